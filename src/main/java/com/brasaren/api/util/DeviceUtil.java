/*
 * Reads device identifiers and build details for the SDK. The telephony ids are returned only when
 * READ_PHONE_STATE is granted.
 */
package com.brasaren.api.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brasaren.api.HRApplication;

public class DeviceUtil {
    /**
     * Null without READ_PHONE_STATE, or where the system refuses the id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (!canReadPhoneState(context)) return null;
        // getDeviceId can still throw, for example a SecurityException on Android 10 and later for
        // apps without privileged access, so any exception answers null.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        if (!canReadPhoneState(context)) return null;
        try {
            // Follows the same permission rule and failure handling as getImei.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean canReadPhoneState(Context context) {
        // checkCallingOrSelfPermission also passes when an IPC caller holds the permission, not
        // only this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getOaid() {
        return HRApplication.getOaid();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Can be null. On Android 8 and later the value differs per app signing key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
