// Stand-in for an obfuscated outside helper (see README).
package com.c.a;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for an obfuscated outside helper whose answer goes into the rewarded-video callback
 * key. It answers a value derived from the device: its Android id.
 */
public class a_2 {
    public static String c(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
