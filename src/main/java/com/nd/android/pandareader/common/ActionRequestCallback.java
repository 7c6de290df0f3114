package com.nd.android.pandareader.common;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResponse;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.netprotocol.NdActionData;

/**
 * The answer to a pushed app's action report: only logged, the download is done either way.
 */
final class ActionRequestCallback implements PullListener<NdActionData> {
    ActionRequestCallback(PushAppDownloadService service) {
    }

    @Override
    public void onPulled(int requestCode, NdActionData data, PullResponse response) {
        LogUtils.debug("action reported: " + data.resultState);
    }

    @Override
    public void onError(int requestCode, int errorCode, PullResponse response) {
        LogUtils.debug("action report failed: " + errorCode);
    }
}
