package com.nd.android.pandareader.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Closes the waiting screen a message carries, on the main thread (so it may be made on any thread).
 */
final class WaitHandler extends Handler {
    WaitHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        ((Activity) msg.obj).finish();
    }
}
