package com.nd.android.pandareader.zone.chapterbuy;

/**
 * Single-method completion callback that ChapterActionListener passes to
 * ChapterPurchaseManager.onActionDone.
 */
public abstract interface ChapterCallback
{
    public abstract void onFinished();
}
