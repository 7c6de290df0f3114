package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareaderlib.util.file.FileUtils;

/**
 * Where a book's catalog pages are and where its chapters are kept.
 */
public final class NovelPathHelper {
    private NovelPathHelper() {
    }

    /** The address of the catalog's page (from 1), with the session it is asked for. */
    public static String buildCatalogPath(String title, String coverUrl, String bookId, String bookName, String catalogUrl,
            int page) {
        return catalogUrl + (catalogUrl.indexOf('?') < 0 ? "?" : "&") + "pi=" + page + "&sid=" + DensityUtils.getSid();
    }

    /** The storage path of the chapter's file: "/download/<dirName>/<fileName><fileExt>". */
    private static String getChapterPath(NovelChapterItem chapter) {
        return "/download/" + chapter.getDirName() + "/" + chapter.getFileName() + chapter.getFileExt();
    }

    /** The chapter's file when it is on the storage, else null. */
    public static String findLocalChapter(NovelChapterItem chapter) {
        String path = getChapterPath(chapter);
        return FileUtils.exists(path) ? FileUtils.getAbsolutePath(path) : null;
    }
}
