package com.nd.android.pandareader.zone;

/**
 * Turns a book's title into a key that can name its files: characters that a file name cannot hold
 * become "_".
 */
public final class BookKeyUtils {
    private BookKeyUtils() {
    }

    public static String toKey(String title) {
        return title == null ? "" : title.trim().replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
