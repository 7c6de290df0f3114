package com.nd.android.pandareaderlib.util.file;

import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

/**
 * Files under the app's storage folder, named by storage paths (see StoragePaths); a path already
 * under the folder is taken as it is.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static String getAbsolutePath(String path) {
        String root = StoragePaths.getRoot();
        if (path == null || path.startsWith(root)) {
            return path;
        }
        return root + (path.startsWith("/") ? "" : "/") + path;
    }

    public static boolean exists(String path) {
        return path != null && new File(getAbsolutePath(path)).exists();
    }

    /** The file's name without its folder and extension. */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
