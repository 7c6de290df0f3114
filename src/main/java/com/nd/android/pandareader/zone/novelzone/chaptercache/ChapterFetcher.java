/*
 * Common contract for the two ways ChapterLoader.fetchChapter gets a chapter: through the ObleTec
 * SDK or by HTTP download.
 */
package com.nd.android.pandareader.zone.novelzone.chaptercache;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;

public interface ChapterFetcher {
	/**
	 * 获取一章并缓存到 cacheDir。
	 */
	ResultMessage fetch(NovelChapterItem chapter, String novelId, String cacheDir);
}
