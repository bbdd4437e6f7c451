// Stand-in for the MSA OAID SDK, an outside device identifier service (see README).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

/**
 * Stand-in for the MSA OAID helper, a device identifier service that is not rebuilt. It answers
 * the listener at once with an OAID derived from the device's Android id and reports success (0).
 */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(("oaid" + androidId).getBytes()).toString();
        listener.OnSupport(true, () -> oaid);
        return 0;
    }
}
