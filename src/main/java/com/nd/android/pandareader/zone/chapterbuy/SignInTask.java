/*
 * Performs the sign-in request off the main thread. doInBackground builds the act 7001 address
 * through UrlHelper with the session id and fetches it as NdActionData. onPostExecute, back on the
 * main thread, toasts success or failure. It then hands activity, dialog and callback to
 * ChapterPurchaseManager.onActionDone, which hides the waiting state, dismisses the dialog and
 * calls onFinished.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import android.app.Activity;
import android.os.AsyncTask;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlHelper;
import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.common.widget.dialog.CommonDialog;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.netprotocol.NdActionData;

/**
 * The daily sign-in of a purchase dialog's row: reports it to the app's server (act 7001, acttype
 * signin, with the session), toasts how it went and closes the dialog.
 */
final class SignInTask extends AsyncTask<String, Void, NdActionData> {
    final ChapterPurchaseManager manager;
    private final Activity activity;
    private final CommonDialog dialog;
    private final ChapterCallback callback;

    SignInTask(ChapterPurchaseManager manager, Activity activity, CommonDialog dialog,
            ChapterCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    protected NdActionData doInBackground(String... params) {
        return new ActionRequester().request(ActionType.ACT,
                UrlHelper.buildUrl("Service/Api.ashx?act=7001&acttype=signin&sid=" + DensityUtils.getSid()), NdActionData.class);
    }

    @Override
    protected void onPostExecute(NdActionData result) {
        // A null result from the request and any resultState other than 10000 both count as
        // failure.
        if (result != null && result.resultState == 10000) {
            ToastHelper.show(R.string.sign_in_success);
        } else {
            // A missing or empty errMsg falls back to the network error string, so the toast never
            // shows blank text.
            ToastHelper.show(result == null || result.errMsg == null || result.errMsg.length() == 0
                    ? activity.getString(R.string.network_error) : result.errMsg);
        }
        // This runs on both outcomes, so the waiting state shown when the row was tapped is
        // cleared either way.
        ChapterPurchaseManager.onActionDone(activity, dialog, callback);
    }
}
