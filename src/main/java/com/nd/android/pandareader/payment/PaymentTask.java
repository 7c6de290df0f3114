/*
 * Runs one step of a chapter purchase on a background thread and hands the outcome to the listener
 * on the main thread. An ORDER task opens SubscribeActivity with the chapter's ids and fee, and
 * blocks until the latch it handed over is counted down. It then reads the helper's bundle and
 * returns 0 when its success flag is set, -12 when not, and -9 when interrupted. A DOWNLOAD task
 * returns the code from ChapterLoader.fetchChapter. An ORDER task needs setActivity called before
 * it runs.
 */
package com.nd.android.pandareader.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.cmreader.SubscribeActivity;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.zone.novelzone.chaptercache.ChapterLoader;

import java.util.concurrent.CountDownLatch;

/**
 * Pays for a chapter through the reading SDK: an order task opens the SDK's order page and waits
 * until it closes (code 0 when the page reported the order done), a download task then fetches the
 * chapter into the entity's file (the fetch's code).
 */
public class PaymentTask extends AsyncTask<Object, Void, ResultMessage> {
    static final int ORDER = 0;
    static final int DOWNLOAD = 1;
    private final int kind;
    private final PaymentEntity entity;
    private final PaymentListener listener;
    private BaseActivity activity;

    PaymentTask(int kind, PaymentEntity entity, PaymentListener listener) {
        this.kind = kind;
        this.entity = entity;
        this.listener = listener;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultMessage doInBackground(Object... params) {
        // An entity passed to execute is used instead of the constructor's, but onPostExecute
        // still reports the constructor's entity.
        PaymentEntity paid = params.length > 0 && params[0] instanceof PaymentEntity ? (PaymentEntity) params[0] : entity;
        if (kind == DOWNLOAD) {
            return ChapterLoader.fetchChapter(paid.chapter, null, paid.file);
        }
        // The latch has one count and goes to setFinishLatch before the page starts, so await
        // returns only after something counts it down.
        CountDownLatch closed = new CountDownLatch(1);
        SubscribeActivity.setFinishLatch(closed);
        Intent intent = new Intent(activity, SubscribeActivity.class);
        intent.putExtra("flag", "subscribe_chapter");
        intent.putExtra("content_Id", paid.chapter.getChapterId());
        intent.putExtra("chapter_Id", paid.chapter.getChapterIndex());
        intent.putExtra("fee", String.valueOf(paid.chapter.getChargeType()));
        activity.startActivity(intent);
        try {
            closed.await();
        } catch (InterruptedException e) {
            return new ResultMessage(-9);
        }
        Bundle bundle = ObleTecHelper.getInstance().getBundle();
        return new ResultMessage(bundle != null && bundle.getBoolean("success") ? 0 : -12);
    }

    @Override
    protected void onPostExecute(ResultMessage result) {
        listener.onPaymentResult(entity, result);
    }
}
