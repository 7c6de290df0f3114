/*
 * Turns the ObleTec SDK's asynchronous chapter reply into a blocking call. A ChapterContentHandler
 * is registered with the request, and the calling thread waits on its latch until the handler has
 * saved the text and counted down.
 */
package com.nd.android.pandareader.zone.novelzone.chaptercache;

import android.text.TextUtils;

import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;

import java.util.concurrent.CountDownLatch;

/**
 * Loads a chapter through the ObleTec SDK and waits for the reply before returning.
 */
public final class ObletecChapterFetcher implements ChapterFetcher {
	@Override
	public final ResultMessage fetch(NovelChapterItem chapter, String novelId, String cacheDir) {
		return loadChapterContent(chapter.getChapterId(), chapter.getChapterIndex(), cacheDir);
	}

	public final ResultMessage loadChapterContent(String chapterId, String chapterIndex, String cacheDir) {
		// Stays -9 unless the handler reports a non-empty saved path, which switches the code to
		// 0.
		ResultMessage result = new ResultMessage(-9);
		CountDownLatch doneSignal = new CountDownLatch(1);
		ChapterContentHandler handler = new ChapterContentHandler(cacheDir, doneSignal);
		ObleTecHelper.getInstance().requestChapterInfo(chapterId, chapterIndex, handler);
		// 等待 handler 把章节内容写入缓存
		try {
			doneSignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The interrupt flag is restored and the path check still runs, so an interrupted wait
			// returns -9 unless the handler had already saved content.
			Thread.currentThread().interrupt();
		}
		if (!TextUtils.isEmpty(handler.getContentPath())) {
			result.setCode(0);
		}
		return result;
	}
}
