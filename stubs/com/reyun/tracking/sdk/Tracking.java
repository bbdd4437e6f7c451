// Stand-in for the Reyun tracking SDK, an outside tracking service that is not rebuilt (see README).
package com.reyun.tracking.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Reyun tracking SDK (a tracking service, not rebuilt): each call is logged
 * with its arguments under the tag "Tracking", and the device id is derived from the device.
 */
public class Tracking {
    public static final String TAG = "Tracking";

    public Tracking() {
    }

    public static String getDeviceId() {
        String device = Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }

    /**
     * Only logs; the Reyun SDK sends these calls to its tracking service.
     */
    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setEvent(String eventName) {
        Log.i(TAG, "setEvent " + eventName);
    }

    public static void setAdShow(String adPlatform, String adType, String success) {
        Log.i(TAG, "setAdShow " + adPlatform + " " + adType + " " + success);
    }

    public static void setAdClick(String adPlatform, String adType) {
        Log.i(TAG, "setAdClick " + adPlatform + " " + adType);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }
}
