/*
 * Computes a 32-character lowercase hex MD5 digest of a string.
 */
package com.brasaren.api.util;

import java.security.MessageDigest;

public class MD5Util {
    /**
     * 获取字符串的md5值,32位16进制小写字符串
     * */
    public static String getStrMD5(String input) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset, UTF-8 on Android, so non-ASCII
            // input is hashed in that encoding.
            byte[] result = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                int v = b & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv);
            }
            md5 = sb.toString();
            md5 = md5.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" if hashing fails, including for null input, whose exception is caught inside
        // the try.
        return md5;
    }
}
