package com.nd.android.pandareader.util;

/**
 * Tells numbers in text.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** Whether the text is a whole number, with an optional leading "-". */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+");
    }
}
