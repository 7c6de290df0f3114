/*
 * Keeps the activity, requester, document id and resource type it is built with. On dismissal it
 * hands them to ChapterDialogs.saveAutoBuyState with null in the second place, so the state is
 * saved however the dialog closes.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import android.app.Activity;
import android.content.DialogInterface;

import com.nd.android.pandareader.common.request.ActionRequester;

/**
 * The batch-buy dialog went away: saves the auto-buy state as its close button does.
 */
final class BatchDialogDismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;
    private final ActionRequester requester;
    private final String docId;
    private final int resType;

    BatchDialogDismissListener(Activity activity, ActionRequester requester, String docId, int resType) {
        this.activity = activity;
        this.requester = requester;
        this.docId = docId;
        this.resType = resType;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ChapterDialogs.saveAutoBuyState(activity, null, requester, docId, resType);
    }
}
