package com.nd.android.pandareader.home;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The shell's set-up messages 1100 to 1104 (see Pandareader.handleInitMessage). After 1100 the tab
 * index follows the first tab it picks.
 */
final class InitHandler extends Handler {
    private final Pandareader owner;

    InitHandler(Pandareader owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Pandareader.handleInitMessage(owner, msg.what);
        if (msg.what == 1100 && owner.loadingController != null) {
            owner.tabIndex = owner.tabManager.getCurrentIndex();
            owner.loadingController.finish();
        }
    }
}
