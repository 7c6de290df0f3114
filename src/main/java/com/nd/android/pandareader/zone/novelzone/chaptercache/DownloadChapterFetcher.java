/*
 * Fetches a chapter over HTTP in GET mode. It hands novelId and the cache directory resolved by
 * StoragePaths to HttpFetcher and returns that result unchanged.
 */
package com.nd.android.pandareader.zone.novelzone.chaptercache;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.DownloadMode;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

public final class DownloadChapterFetcher implements ChapterFetcher {
	@Override
	public final ResultMessage fetch(NovelChapterItem chapter, String novelId, String cacheDir) {
		return HttpFetcher.getInstance(DownloadMode.get).download(novelId, StoragePaths.resolve(cacheDir, 20971520L));
	}
}
