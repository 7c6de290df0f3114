package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareaderlib.util.file.FileUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Reads a chapter file's title: its first line that is not blank, or for a picture chapter (a
 * ".gif") its file name.
 */
public final class ChapterParser {
    private ChapterParser() {
    }

    /** The title, or null when the file is missing or empty: then it is broken. */
    public static String parseTitle(String path, String fileName) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(FileUtils.getAbsolutePath(path)), "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null;) {
                    if (fileName != null && fileName.endsWith(".gif")) {
                        return fileName;
                    }
                    if (line.trim().length() > 0) {
                        return line.trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
