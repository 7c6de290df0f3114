/*
 * URL-encodes text in the given charset and turns null into "", so appending the result never
 * writes "null".
 */
package com.nd.android.pandareaderlib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return text == null ? "" : URLEncoder.encode(text, charset);
    }
}
