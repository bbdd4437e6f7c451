/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, exchanging Base64 text.
 * createKey hashes the password's UTF-8 bytes with SHA-256 into a 256-bit key. Both directions
 * call createKey, so the same password always yields the same key.
 */
package com.brasaren.api.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static SecretKeySpec createKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] data;
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        data = password.getBytes("UTF-8");
        md.update(data, 0, data.length);
        byte[] key = md.digest();
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Any failure, such as a wrong password, bad Base64 or bad padding, returns an empty string
     * instead of throwing, so callers cannot tell an error from an empty plaintext.
     */
    public static String decrypt(String password, String encrypted) {
        SecretKeySpec key;
        try {
            key = createKey(password);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] cleartext = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] result = cipher.doFinal(cleartext);
            return new String(result, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String encrypt(String password, String clear) {
        SecretKeySpec key;
        try {
            key = createKey(password);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypt = cipher.doFinal(clear.getBytes("UTF-8"));
            // Base64.DEFAULT inserts line breaks into long output; the DEFAULT decode in decrypt
            // accepts them.
            return Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }
}
