/*
 * Treats null, "" and whitespace-only text such as "  " as empty.
 */
package com.nd.android.pandareaderlib.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
