package com.nd.android.pandareader.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 ends the start-up state: a pending url is taken as handled and the start time is
 * cleared; with arg1 1 the start-up guide is no longer due either.
 */
final class PauseHandler extends Handler {
    private final Pandareader owner;

    PauseHandler(Pandareader owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Pandareader.clearUrlPending(owner);
            Pandareader.resetStartTime(owner);
            if (msg.arg1 == 1) {
                Pandareader.clearShowGuide(owner);
            }
        }
    }
}
