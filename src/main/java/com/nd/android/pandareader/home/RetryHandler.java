/*
 * The handler is bound to the main looper, so checkSession runs on the UI thread; a message with
 * any code other than 10000 is ignored.
 */
package com.nd.android.pandareader.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 10000 tries the login at start again.
 */
final class RetryHandler extends Handler {
    private final Pandareader owner;

    RetryHandler(Pandareader owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10000) {
            owner.checkSession();
        }
    }
}
