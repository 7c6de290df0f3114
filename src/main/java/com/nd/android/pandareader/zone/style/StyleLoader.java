/*
 * Fetches the store's style configuration through the shared requester. It wraps the caller's
 * listener so that a successful pull installs the result as the current config before the caller
 * hears of it. Errors pass straight through unchanged.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResponse;

/**
 * Loads the store's configuration (query 6020) and makes it the current StyleConfig.
 */
public final class StyleLoader {
    static final int QT_STYLE = 6020;

    private StyleLoader() {
    }

    public static String getUrl() {
        return AppUrls.serverUrl + "Service/GetResourceData.aspx?mt=4&qt=" + QT_STYLE;
    }

    /** refresh asks the server even when a config is cached. */
    public static void load(ActionRequester requester, boolean refresh, final PullListener<StyleConfig> listener) {
        // The key is built from the same action type, query number and result class as the pull
        // below, so both name one entry.
        String key = ActionRequester.getCacheKey(ActionType.QT, QT_STYLE, null, null, StyleConfig.class);
        requester.pull(ActionType.QT, QT_STYLE, getUrl(), StyleConfig.class, null, key, new PullListener<StyleConfig>() {
            @Override
            public void onPulled(int requestCode, StyleConfig data, PullResponse response) {
                // setCurrent runs before the caller's onPulled, so the caller already sees the new
                // config as current.
                StyleConfig.setCurrent(data);
                listener.onPulled(requestCode, data, response);
            }

            @Override
            public void onError(int requestCode, int errorCode, PullResponse response) {
                listener.onError(requestCode, errorCode, response);
            }
        }, refresh);
    }
}
