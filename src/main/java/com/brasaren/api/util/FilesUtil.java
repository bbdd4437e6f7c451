/*
 * Writes and reads small files by name in the app's private files directory.
 */
package com.brasaren.api.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Small files kept under the app's files directory.
 */
public class FilesUtil {
    public static void SaveData(Context context, String fileName, String data) {
        // MODE_PRIVATE replaces any earlier content; failures are only logged.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            // Encoded with the platform charset, which is UTF-8 on Android.
            out.write(data.getBytes());
        } catch (Exception e) {
            HRLogUtil.e("FilesUtil," + fileName + ": " + e.getMessage());
        }
    }

    public static byte[] getDataByte(Context context, String fileName) {
        return FileUtil.getFileContent(new File(context.getFilesDir(), fileName));
    }
}
