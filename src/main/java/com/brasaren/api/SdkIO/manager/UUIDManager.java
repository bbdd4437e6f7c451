package com.brasaren.api.SdkIO.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.HRLogUtil;

import java.io.File;
import java.io.FileOutputStream;

import sdk.core.internal.common.UuidConstants;

/**
 * The SDK's GUID, kept on external storage so that it outlives a reinstall.
 */
public class UUIDManager {
    public static String uuid;

    /**
     * Reads the GUID from external storage; where none is there, the install GUID is taken and
     * written there when storage is mounted.
     */
    public static void SaveSdcard() {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File file = new File(Environment.getExternalStorageDirectory(), ".hrsdk/guid");
        // Unmounted storage is treated like a missing file.
        byte[] stored = mounted ? FileUtil.getFileContent(file) : null;
        if (stored != null && stored.length > 0) {
            // A stored GUID wins over the install GUID; the bytes are decoded with the platform
            // charset.
            uuid = new String(stored);
            return;
        }
        uuid = UuidConstants.guid;
        // An empty GUID is not written, so a later call can still store one.
        if (mounted && !TextUtils.isEmpty(uuid)) {
            // Creates the .hrsdk directory when it doesn't exist yet.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(uuid.getBytes());
            } catch (Exception e) {
                HRLogUtil.e("UUIDManager," + e.getMessage());
            }
        }
    }
}
