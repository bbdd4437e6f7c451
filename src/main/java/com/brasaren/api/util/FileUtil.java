/*
 * Static file helpers for cache directories, existence checks and deletion, reading a file into
 * memory, MD5 checks of local files, and loading an image file into an ImageView. Most methods
 * absorb errors: I/O problems are printed or logged and turned into null or false instead of being
 * thrown. getFileMD5 and bytesToHexString together produce a lowercase hex digest, which
 * checkLocalVideoIsExistByMD5 compares case-insensitively with an expected value.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

public final class FileUtil {

    /**
     * Only regular files are deleted; a directory or a missing path is left alone.
     */
    public static void DeleteFile(File file) {
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static File createFile(String dirPath, String cacheFileName) {
        return new File(dirPath, cacheFileName);
    }

    public static RandomAccessFile createRAFile(String dirPath, String cacheFileName) {
        try {
            // Mode "rwd" opens the file for reading and writing and syncs content writes to
            // storage. Returns null when the file cannot be opened.
            return new RandomAccessFile(createFile(dirPath, cacheFileName), "rwd");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null if the file does not exist or an error occurs. Otherwise the buffer is sized
     * from available() and filled by a single read call.
     */
    public static byte[] getFileContent(File file) {
        byte[] buffer = null;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                buffer = new byte[fis.available()];
                fis.read(buffer);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return buffer;
    }

    public static boolean checkLocalVideoIsExistByMD5(String md5, String filePath) {
        File file = new File(filePath);
        return checkLocalVideoIsExistByMD5(md5, file);
    }

    /**
     * Returns false when the path is missing or is not a regular file. It also returns false when
     * getFileMD5 yields null, because equalsIgnoreCase(null) is false.
     */
    public static boolean checkLocalVideoIsExistByMD5(String md5, File file) {
        boolean ret = false;
        if (file.exists() && file.isFile()) {
            String fileMD5 = getFileMD5(file);
            ret = md5.equalsIgnoreCase(fileMD5);
        }
        return ret;
    }

    /**
     * Feeds the file to an MD5 digest in 1024-byte chunks. Returns null for a missing or non-file
     * path or for any read error.
     */
    public static String getFileMD5(File file) {

        if (!file.isFile()||!file.exists()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;

        byte[] buffer = new byte[1024];

        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * Each byte is masked to 0..255 and padded to two hex digits, so byte -1 becomes "ff" and byte
     * 10 becomes "0a". Null or empty input returns null rather than "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {// 判断文件目录是否存在
            dir.mkdirs();
        }
    }

    public static boolean fileExists(String dirPath, String cacheFileName) {
        return new File(dirPath, cacheFileName).exists();
    }

    public static boolean delete(String dirPath, String cacheFileName) {
        return new File(dirPath, cacheFileName).delete();
    }

    /**
     * Uses the external app cache when storage is mounted, even if it is read-only, and the
     * internal cache otherwise. Creates the uniqueName subdirectory if it is absent.
     */
    public static File getCacheDir(Context context, String uniqueName) {
        String state = Environment.getExternalStorageState();
        final File cachePath;
        if (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            cachePath = new File(context.getExternalCacheDir(), uniqueName);
        } else {
            cachePath = new File(context.getCacheDir(), uniqueName);
        }
        if (!cachePath.exists()) {
            cachePath.mkdirs();
        }
        return cachePath;
    }

    /**
     * 获取缓存目录
     */
    public static File getCacheDirectory(Context context) {
        // Falls back from the external cache to the internal cache, then to a fixed
        // /data/data/<package>/cache/ path, taking each only when the one before it is null.
        // Unlike getCacheDir, this method does not create the directory.
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName()
                    + "/cache/";
            cacheDir = new File(cacheDirPath);
        }
        return cacheDir;
    }

    public static void setImgByLocalFile(ImageView imageView, File localFile) {
        try (InputStream in = new FileInputStream(localFile)) {
            // BitmapFactory returns null for an undecodable file, which leaves the view with no
            // image. Only IOException is caught and logged.
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            HRLogUtil.e("setImgByLocalFile:" + localFile.getPath() + ",exception:" + e.getMessage());
        }
    }

}
