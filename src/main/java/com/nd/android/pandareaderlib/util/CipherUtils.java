package com.nd.android.pandareaderlib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text with DES under the given key (its UTF-8 bytes, cut or padded with zeros to
 * eight) and gives it as Base64.
 */
public final class CipherUtils {
    private static final CipherUtils INSTANCE = new CipherUtils();

    private CipherUtils() {
    }

    public static CipherUtils getInstance() {
        return INSTANCE;
    }

    public String encrypt(String key, String text) throws UnsupportedEncodingException {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES"));
            return Base64.encodeToString(cipher.doFinal(text == null ? new byte[0] : text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
