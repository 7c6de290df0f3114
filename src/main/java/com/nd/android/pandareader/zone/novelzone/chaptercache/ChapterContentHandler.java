/*
 * Turns a chapter reply from the ObleTec helper into a cached text file. ObletecChapterFetcher
 * creates one handler per request with a one-count latch and passes it to requestChapterInfo. When
 * a message arrives on the main looper, handleMessage reads the helper's current chapter info,
 * cleans the text, saves it and then releases the latch so the waiting fetcher can read
 * getContentPath.
 */
package com.nd.android.pandareader.zone.novelzone.chaptercache;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.presenter.model.ChapterInfo;
import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.cmreader.handler.ChapterHandler;
import com.nd.android.pandareader.util.file.TextFileHelper;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.nd.android.pandareaderlib.text.TextConverter;

import java.util.concurrent.CountDownLatch;

final class ChapterContentHandler extends ChapterHandler {
	private CountDownLatch doneLatch;
	private String cacheDir;
	private String contentPath;

	ChapterContentHandler(String cacheDir, CountDownLatch latch) {
		super(Looper.getMainLooper());
		this.cacheDir = cacheDir;
		this.doneLatch = latch;
	}

	/**
	 * Stays null unless handleMessage saved non-empty content; the fetcher treats an empty path as
	 * failure.
	 */
	public final String getContentPath() {
		return this.contentPath;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		ChapterInfo info = ObleTecHelper.getInstance().getChapterInfo();
		if (info != null) {
			String content = info.getPageContent();
			if (!TextUtils.isEmpty(content)) {
				String text = TextConverter.convert(content);
				if (text.endsWith("]]>")) {
					text = text.substring(0, text.length() - 3);
				}
				// 去掉正文中插入的推广语
				int idx = text.indexOf("【感谢使用中国移动手机阅读飞悦版】");
				while (idx >= 0) {
					text = text.substring(0, idx) + (idx + "【感谢使用中国移动手机阅读飞悦版】".length() < text.length() ? text.substring(idx + "【感谢使用中国移动手机阅读飞悦版】".length()) : "");
					idx = text.indexOf("【感谢使用中国移动手机阅读飞悦版】");
				}
				this.contentPath = TextFileHelper.saveText(text, StoragePaths.resolve(this.cacheDir, 20971520L)).getAbsolutePath();
			}
		}
		// Counted down on every path, so the waiter is released even when no content was saved.
		if (this.doneLatch != null) {
			this.doneLatch.countDown();
		}
	}
}
