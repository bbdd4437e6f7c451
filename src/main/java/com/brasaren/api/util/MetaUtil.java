/*
 * Lazily created singleton that reads typed values from manifest meta-data at application or
 * activity level. Each getter asks PackageManager for the component's info with GET_META_DATA and
 * reads the key from its metaData bundle. The declared defaults (false, 0, "" or "-1") are
 * returned only when the lookup throws NameNotFoundException; a key missing from the bundle gets
 * the Bundle default instead. Two keys are special: PackVersion is served from
 * AdCacheConfig.packVersion, and HRChannel prefers the APK's META-INF identifier over the
 * manifest.
 */
package com.brasaren.api.util;

import sdk.core.internal.adv.AdCacheConfig;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

public class MetaUtil {

    public volatile static MetaUtil instance;

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads after the first creation.
     */
    public static MetaUtil getInstance() {
        if (instance == null) {
            synchronized (MetaUtil.class) {
                if (instance == null) {
                    instance = new MetaUtil();
                }
            }
        }
        return instance;
    }

    public boolean getMetaBoolOfApplication(Context context, String key) {
        boolean value = false;
        PackageManager pack = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pack.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Only NameNotFoundException is caught, so other exceptions from this read reach the
            // caller. A key absent from the bundle reads as false.
            value = applicationInfo.metaData.getBoolean(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads the given activity's own meta-data through its component name; context only supplies
     * the PackageManager.
     */
    public boolean getMetaBoolOfActivity(Context context, Activity activity, String key) {
        boolean value = false;
        PackageManager pack = context.getPackageManager();
        try {
            ActivityInfo activityInfo = pack.getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            value = activityInfo.metaData.getBoolean(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getMetaIntOfApplication(Context context, String key) {
        // PackVersion never reads the manifest; the AdCacheConfig value is returned for any
        // context.
        if ("PackVersion".equals(key)) {
            return AdCacheConfig.packVersion;
        }
        int value = 0;
        PackageManager pack = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pack.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getInt(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getMetaIntOfActivity(Context context, Activity activity, String key) {
        int value = 0;
        PackageManager pack = context.getPackageManager();
        try {
            ActivityInfo activityInfo = pack.getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            value = activityInfo.metaData.getInt(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Read as a float and widened to double on return, whereas the activity variant returns float.
     */
    public double getMetaFloatOfApplication(Context context, String key) {
        float value = 0;
        PackageManager pack = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pack.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getFloat(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public float getMetaFloatOfActivity(Context context, Activity activity, String key) {
        float value = 0;
        PackageManager pack = context.getPackageManager();
        try {
            ActivityInfo activityInfo = pack.getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            value = activityInfo.metaData.getFloat(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getMetaStrOfApplication(Context context, String key) {
        // Opens and scans the APK zip on every call, whatever the key, although the result is used
        // only for HRChannel.
        String identifier = MetaInfUtil.GetIdentifierFromProperties(context);
        if("HRChannel".equals(key) && !TextUtils.isEmpty(identifier))
            return identifier;
        // "-1" survives only when the package lookup fails; a key missing from the bundle yields
        // null.
        String value = "-1";
        PackageManager pack = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pack.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getMetaStrOfActivity(Context context, Activity activity, String key) {
        // The activity variant defaults to "" rather than "-1".
        String value = "";
        PackageManager pack = context.getPackageManager();
        try {
            ActivityInfo activityInfo = pack.getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            value = activityInfo.metaData.getString(key);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
