package com.nd.android.pandareaderlib.util.storage;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: under its folder on the external storage. Paths like
 * "/download/<book>/<chapter>.txt" are relative to that folder.
 */
public final class StoragePaths {
    public static final String ROOT_NAME = "pandareader";

    private StoragePaths() {
    }

    /** The app's folder on the external storage. */
    public static String getRoot() {
        return new File(Environment.getExternalStorageDirectory(), ROOT_NAME).getAbsolutePath();
    }

    /**
     * The absolute path of a storage path, its folder made, or null when the storage has less
     * than minFreeBytes free.
     */
    public static String resolve(String path, long minFreeBytes) {
        String root = getRoot();
        File file = new File(path.startsWith(root) ? path : root + (path.startsWith("/") ? "" : "/") + path);
        file.getParentFile().mkdirs();
        return file.getParentFile().getUsableSpace() < minFreeBytes ? null : file.getAbsolutePath();
    }

    /** The absolute path of a storage folder, ending in "/" and made, or null as in resolve. */
    public static String getDirectory(String dir, long minFreeBytes) {
        String path = resolve(dir + "/.", minFreeBytes);
        if (path == null) {
            return null;
        }
        File folder = new File(path).getParentFile();
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }
}
