/*
 * Adapts a NovelChapterCallback to ChapterListSource so ChapterLoader can query the chapter list
 * and the total count through one interface.
 */
package com.nd.android.pandareader.zone.novelzone.chaptercache;

import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;

/**
 * 章节列表代理。
 */
public final class ChapterListProxy implements ChapterListSource {
	private NovelChapterCallback source;

	public ChapterListProxy(NovelChapterCallback source) {
		this.source = source;
	}

	@Override
	public final NovelChapterItem[] queryChapters(String pageUrl, String bookId, String bookName, boolean refresh) {
		// Returns null when no callback was given, so callers must handle a null array.
		NovelChapterItem[] chapters = null;
		if (this.source != null) {
			chapters = this.source.queryChapters(pageUrl, bookId, bookName, refresh);
		}
		return chapters;
	}

	@Override
	public final int getTotalCount() {
		return this.source.getTotalCount();
	}
}
