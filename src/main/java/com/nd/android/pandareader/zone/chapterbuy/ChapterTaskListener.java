package com.nd.android.pandareader.zone.chapterbuy;

import com.nd.android.pandareader.common.ResultMessage;

/**
 * Hears a batch download: each chapter saved, the progress in percent and how the task ended.
 */
public interface ChapterTaskListener {
    void onChapterDownloaded(String name, String path);

    void onProgress(int percent);

    /** The order or purchase failed (its result), or the chapters are all saved (code 0). */
    void onResult(ResultMessage result);
}
