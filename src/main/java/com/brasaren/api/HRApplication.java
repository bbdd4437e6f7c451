/*
 * Sets up the SDK when the app process starts. It publishes itself through a static field that
 * hrsdk reads for context, turns logging on from a marker folder, loads preferences and records
 * the version code. It then loads or creates a guid kept in a private file and reports launch
 * events with it. On API 29 and above it also starts an OAID lookup, and static fields hold OAID
 * support state and an error code for other code to read.
 */
package com.brasaren.api;

import sdk.core.internal.common.UuidConstants;
import sdk.core.internal.common.LaunchParams;
import sdk.core.internal.common.oaid.OaidHelper;
import sdk.core.internal.adv.AdCacheConfig;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import com.prefs.store.PrefsHelper;
import com.brasaren.api.event.HRSdkEvent;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FilesUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;

import java.io.File;

/**
 * Function:用于获取Application Context及错误监听
 */
public class HRApplication extends Application {
    /**
     * Set in onCreate, so it is null until the Application starts; hrsdk.sendHRDataCenterEvent
     * reads config and metadata through it.
     */
    public static HRApplication Application = null;
    public static final String TAG = "HRApplication";
    public static String oaid;
    public static boolean isSupportOaid = true;
    public static int errorCode = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        Application = this;
        // Logging turns on only when a hidden ".ll" folder exists in external storage; if storage
        // is not mounted the flag keeps its prior value.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory(), ".ll");
            KLog.IS_SHOW_LOG = dir.exists();
        }
        // Preferences must load before the launch events below, since sendHRDataCenterEvent reads
        // openid, user_register_time and channel from them.
        PrefsHelper.getInstance(this).load();

        AdCacheConfig.packVersion = ApkUtil.getVersionCode(this);
        KLog.e("PackVersion：" + AdCacheConfig.packVersion);

        // Any failure in this block is only logged, so UuidConstants.guid can stay unset and
        // startup continues.
        try {
            File guidFile = new File(this.getFilesDir(), "hrsdk_files_tool");
            // On first run a random UUID is made, reported and saved; later runs read the file
            // back, so the guid stays the same across launches while the file exists.
            if (!guidFile.exists()) {
                UuidConstants.guid = java.util.UUID.randomUUID().toString();
                HRSdkEvent.sendHRSdkInit(this, UuidConstants.guid);
                FilesUtil.SaveData(this, "hrsdk_files_tool", UuidConstants.guid);
            } else {
                byte[] guidBytes = FilesUtil.getDataByte(this, "hrsdk_files_tool");
                UuidConstants.guid = new String(guidBytes);
            }

            HRSdkEvent.sendAppLaunchEvent(this, UuidConstants.guid);
            LaunchParams launch = new LaunchParams();
            hrsdk.getInstance().sendHRDataCenterEvent(launch);
        } catch (Exception e) {
            HRLogUtil.e("HRSdkIO," + e.getMessage());
        }

        try {
            if (Build.VERSION.SDK_INT >= 29) {
                OaidHelper provider = new OaidHelper(appIdsUpdater);
                provider.initSdk(this);
            }
        } catch (Exception e) {
            HRLogUtil.e("HRApplication," + e.getMessage());
        }
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        HRApplication.isSupportOaid = isSupportOaid;
    }

    /**
     * Stores the error code that getErrorCode later returns as a decimal string.
     */
    public static void setIsSupportOaid(boolean isSupportOaid, int errorCode) {
        HRApplication.isSupportOaid = isSupportOaid;
        HRApplication.errorCode = errorCode;
    }


    /**
     * 监听oaid结果回调
     */
    public OaidHelper.OaidCallback appIdsUpdater = new OaidHelper.OaidCallback() {
    };

}
