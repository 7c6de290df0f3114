/*
 * Entry points for a book's chapter list and for fetching one chapter. loadChapters reads the list
 * through ChapterListProxy, retags payment-channel chapters as text and reports the total and page
 * count back to the callback. fetchChapter chooses the fetcher by whether the chapter has a
 * download URL.
 */
package com.nd.android.pandareader.zone.novelzone.chaptercache;

import android.text.TextUtils;

import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;

public final class ChapterLoader {
	public static NovelChapterItem[] loadChapters(NovelChapterCallback callback, String pageUrl, String bookId, String bookName, String divideTitle, boolean refresh) {
		if (ObleTecHelper.isPaymentChannel(divideTitle)) {
			ObleTecHelper.isTrialMode();
		}
		ChapterListSource cloudChapterListProxy = new ChapterListProxy(callback);
		NovelChapterItem[] chapters = cloudChapterListProxy.queryChapters(pageUrl, bookId, bookName, refresh);
		// Null entries are skipped; every other entry gets the same format id and a .txt
		// extension.
		if (ObleTecHelper.isPaymentChannel(divideTitle) && chapters != null) {
			for (int i = 0; i < chapters.length; i++) {
				if (chapters[i] != null) {
					chapters[i].setFormatId("28");
					chapters[i].setFileExtension(".txt");
				}
			}
		}
		// Example: 41 chapters give (41 + 19) / 20 = 3 pages, 40 give 2 and 0 give 0.
		if (callback != null) {
			callback.setTotalCount(cloudChapterListProxy.getTotalCount());
			// 每页 20 章，向上取整
			callback.setPageCount((cloudChapterListProxy.getTotalCount() + 20 - 1) / 20);
		}
		return chapters;
	}

	public static ResultMessage fetchChapter(NovelChapterItem chapter, String novelId, String cacheDir) {
		ChapterFetcher fetcher;
		// A chapter without a download URL goes through the SDK; otherwise it is fetched over
		// HTTP. Without a chapter there is nothing to fetch.
		if (chapter == null) {
			// Code -9 is also the starting code that ObletecChapterFetcher returns when no content
			// was saved.
			return new ResultMessage(-9);
		}
		if (TextUtils.isEmpty(chapter.getDownloadUrl())) {
			fetcher = new ObletecChapterFetcher();
		} else {
			fetcher = new DownloadChapterFetcher();
		}
		return fetcher.fetch(chapter, novelId, cacheDir);
	}
}
