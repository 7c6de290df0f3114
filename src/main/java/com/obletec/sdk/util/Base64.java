/*
 * Thin wrapper over android.util.Base64 with the NO_WRAP flag, so encoded output contains no line
 * breaks.
 */
package com.obletec.sdk.util;

import java.io.IOException;

/**
 * Standard Base64 with padding and no line breaks.
 */
public class Base64 {

    public static String encode(byte[] data, int offset, int length) {
        return android.util.Base64.encodeToString(data, offset, length, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data, int offset, int length) throws IOException {
        try {
            // Only the substring from offset spanning length characters is decoded, and malformed
            // Base64 surfaces as an IOException instead of IllegalArgumentException.
            return android.util.Base64.decode(data.substring(offset, offset + length), android.util.Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
