package com.nd.android.pandareader.home;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.zone.style.StyleLoader;

/**
 * After the update check: loads the store configuration afresh for the shell's pages.
 */
final class AppInitThread extends Thread {
    private final Pandareader owner;

    AppInitThread(Pandareader owner, ApplicationInit app) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StyleLoader.load(new ActionRequester(), true, new StyleLoadCallback(owner, false));
    }
}
