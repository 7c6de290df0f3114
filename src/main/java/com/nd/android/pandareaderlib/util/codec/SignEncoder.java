package com.nd.android.pandareaderlib.util.codec;

import java.security.MessageDigest;

/**
 * The request signature: the lower-case hex MD5 of the UTF-8 text.
 */
public final class SignEncoder {
    public String encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
