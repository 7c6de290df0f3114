/*
 * Callback contract for receiving a chapter list, one chapter's info, or an error with its type,
 * code and message.
 */
package com.obletec.sdk.meb.observer;

import com.obletec.sdk.presenter.model.ChapterInfo;

import java.util.List;

public interface MebObserver {
    void notifyChapterList(List<ChapterInfo> chapterList);
    
    void notifyChapterInfo(ChapterInfo chapterInfo);
    
    void handleError(int errorType, int what, String msg);
}
