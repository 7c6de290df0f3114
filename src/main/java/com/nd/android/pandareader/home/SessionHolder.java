package com.nd.android.pandareader.home;

import android.webkit.CookieManager;

/**
 * The web session of the shell's pages (the cookies of the web login); kept on disk when the shell goes.
 */
final class SessionHolder {
    void release() {
        CookieManager.getInstance().flush();
    }
}
