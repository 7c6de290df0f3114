package com.nd.android.pandareader.zone.chapterbuy;

import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareaderlib.util.file.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of chapter buying, and the progress of the batch download that runs (in percent, -1 when
 * none runs) with the chapters it saved, kept for the screens that show it.
 */
final class ChapterUtil {
    private static int progress = -1;
    private static final List<String> downloaded = new ArrayList<String>();

    private ChapterUtil() {
    }

    /** The chapter buy dialog builds its sale section (kept hidden until a sale is on). */
    static boolean shouldHideSale() {
        return false;
    }

    /** The offset of a chapter on its catalog page: the index of the page's chapters. */
    static int calcPageOffset(int index, int page) {
        return index;
    }

    /** The address that orders the chapters from this one on (its catalog's "payUrl"). */
    static String getPayUrl(NovelChapterItem chapter) {
        return chapter.get("payUrl");
    }

    /** The pay address unescaped; one relative to the app's server made absolute. */
    static String normalizeUrl(String url) {
        url = url.replace("&amp;", "&").trim();
        return url.startsWith("Service/") ? AppUrls.serverUrl + url : url;
    }

    /** Requests are tagged with the pay address they are for. */
    static String getRequestTag(String url) {
        return url;
    }

    /** Where a batch download keeps a chapter: "/download/chapters/<id>.<type>". */
    static String getChapterPath(String id, String type) {
        return FileUtils.getAbsolutePath("/download/chapters/" + id + "." + type);
    }

    static synchronized void markDownloaded(String path) {
        downloaded.add(path);
    }

    static synchronized void updateProgress(int percent) {
        progress = percent;
    }

    static synchronized void clearProgress() {
        progress = -1;
        downloaded.clear();
    }
}
