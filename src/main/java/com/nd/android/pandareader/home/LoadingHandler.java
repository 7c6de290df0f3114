package com.nd.android.pandareader.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 on a fresh start: builds the shell under the loading screen (the tab index follows
 * the first tab it picks), then lets the loading end.
 */
final class LoadingHandler extends Handler {
    private final Pandareader owner;

    LoadingHandler(Pandareader owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && owner.loadingController != null) {
            Pandareader.handleInitMessage(owner, 1100);
            owner.tabIndex = owner.tabManager.getCurrentIndex();
            owner.loadingController.finish();
        }
    }
}
