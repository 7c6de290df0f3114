/*
 * Supplies a book's chapter list for a page, plus the total chapter count.
 */
package com.nd.android.pandareader.zone.novelzone.chaptercache;

import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;

public interface ChapterListSource {
	NovelChapterItem[] queryChapters(String pageUrl, String bookId, String bookName, boolean refresh);

	int getTotalCount();
}
