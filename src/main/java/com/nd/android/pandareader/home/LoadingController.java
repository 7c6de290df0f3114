package com.nd.android.pandareader.home;

import android.view.View;
import android.view.ViewGroup;

import com.nd.android.pandareader_china_mobile.R;

/**
 * The loading screen: it stays until the shell is built and the store configuration has come (or
 * failed), then goes and tells its listener once.
 */
final class LoadingController {
    private final Pandareader owner;
    private ViewGroup view;
    private LoadingListener listener;
    private boolean styleDone;
    private boolean finished;

    LoadingController(Pandareader owner, ViewGroup view) {
        this.owner = owner;
        this.view = view;
    }

    void setListener(LoadingListener listener) {
        this.listener = listener;
    }

    void setLogoShown(boolean shown) {
        view.findViewById(R.id.image_logo).setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    void onStyleLoaded() {
        styleDone = true;
        finish();
    }

    /** Ends the loading once both the shell's menu (message 1100) and the store configuration are there. */
    void finish() {
        if (finished || !styleDone || owner.menuList == null || view == null) {
            return;
        }
        finished = true;
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onLoadingFinished();
        }
    }

    void release() {
        listener = null;
        view = null;
    }
}
