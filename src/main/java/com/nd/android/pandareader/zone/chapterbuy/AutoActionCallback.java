/*
 * Listens for the request that saves the auto-buy state: onPulled logs the result state the server
 * sent, and onError logs the error code, so the outcome shows only in the log.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResponse;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.netprotocol.NdActionData;

/**
 * Logs how the server took the auto-buy state.
 */
final class AutoActionCallback implements PullListener<NdActionData> {
    @Override
    public void onPulled(int requestCode, NdActionData data, PullResponse response) {
        LogUtils.info("auto-buy state saved: " + data.resultState);
    }

    @Override
    public void onError(int requestCode, int errorCode, PullResponse response) {
        LogUtils.error("auto-buy state not saved: " + errorCode);
    }
}
