package com.obletec.sdk.httpservice.util;

import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for locally stored texts: the key's bytes are zero-padded (or cut) to 16 bytes, and the
 * cipher text is kept in Base64.
 */
public class AesEncryptReader {

    public static String encrypt(String text, byte[] key) {
        try {
            byte[] data = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("utf-8"));
            return Base64.encode(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String text, byte[] key) {
        try {
            byte[] data = Base64.decode(text, 0, text.length());
            return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(data), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts with the client password as key.
     */
    public static String decrypt(String text) {
        return decrypt(text, BPlusCApp.getPassword().getBytes());
    }

    private static Cipher getCipher(int mode, byte[] key) throws Exception {
        byte[] aesKey = new byte[16];
        System.arraycopy(key, 0, aesKey, 0, Math.min(key.length, aesKey.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"));
        return cipher;
    }
}
