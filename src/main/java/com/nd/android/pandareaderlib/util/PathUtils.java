package com.nd.android.pandareaderlib.util;

/**
 * Folder paths ready to have a file name appended with "/".
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** The folder path without its trailing "/". */
    public static String resolvePath(String path) {
        return path != null && path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
