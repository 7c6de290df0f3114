/*
 * Handles a tap on the dialog's cancel button: the tapped view's root is searched for the option
 * views when none were passed in, the auto-buy state is saved for docId and resType, and only
 * after that does the optional callback hear onCancel.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.common.request.ActionRequester;

/**
 * The cancel button of the chapter buy dialog: saves a changed auto-buy state, then tells the
 * callback.
 */
final class CancelClickListener implements View.OnClickListener {
    private final Activity activity;
    private final View optLayout;
    private final ActionRequester requester;
    private final String docId;
    private final int resType;
    private final CancelCallback callback;

    CancelClickListener(Activity activity, View optLayout, ActionRequester requester, String docId, int resType,
            CancelCallback callback) {
        this.activity = activity;
        this.optLayout = optLayout;
        this.requester = requester;
        this.docId = docId;
        this.resType = resType;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        ChapterDialogs.saveAutoBuyState(activity, OptionLayout.find(optLayout, view), requester, docId, resType);
        // The callback may be null; the tap then only saves the state.
        if (callback != null) {
            callback.onCancel();
        }
    }
}
