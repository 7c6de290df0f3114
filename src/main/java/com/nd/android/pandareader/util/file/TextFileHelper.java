package com.nd.android.pandareader.util.file;

import com.nd.android.pandareaderlib.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves text as a UTF-8 file.
 */
public final class TextFileHelper {
    private TextFileHelper() {
    }

    /** The file written at path, or null when there is no path or the write failed. */
    public static File saveText(String text, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
            return file;
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }
}
