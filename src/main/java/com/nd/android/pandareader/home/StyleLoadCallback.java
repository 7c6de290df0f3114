package com.nd.android.pandareader.home;

import android.app.Activity;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResponse;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.style.StyleConfig;

/**
 * The store configuration came or failed: the loading screen may end and a shown store shows it.
 */
final class StyleLoadCallback implements PullListener<StyleConfig> {
    private final Pandareader owner;

    /** logoShown tells whether the loading screen shows the logo meanwhile. */
    StyleLoadCallback(Pandareader owner, boolean logoShown) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int requestCode, StyleConfig data, PullResponse response) {
        done();
    }

    @Override
    public void onError(int requestCode, int errorCode, PullResponse response) {
        done();
    }

    private void done() {
        if (owner.loadingController != null) {
            owner.loadingController.onStyleLoaded();
        }
        Activity current = owner.getCurrentActivity();
        if (current instanceof BookShopActivity) {
            ((BookShopActivity) current).refresh();
        }
    }
}
