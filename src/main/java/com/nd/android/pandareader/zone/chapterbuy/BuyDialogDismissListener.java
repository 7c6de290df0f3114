/*
 * Runs whenever the chapter buy dialog closes, by any path: it finds the option views, taking the
 * stored layout or else searching the dialog window, passes them with docId and resType to
 * ChapterDialogs.saveAutoBuyState, and only then calls the optional callback's onDismiss.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.nd.android.pandareader.common.request.ActionRequester;

/**
 * The chapter buy dialog went away: saves a changed auto-buy state, then tells the callback.
 */
final class BuyDialogDismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;
    private final View optLayout;
    private final ActionRequester requester;
    private final String docId;
    private final int resType;
    private final CancelCallback callback;

    BuyDialogDismissListener(Activity activity, View optLayout, ActionRequester requester, String docId, int resType,
            CancelCallback callback) {
        this.activity = activity;
        this.optLayout = optLayout;
        this.requester = requester;
        this.docId = docId;
        this.resType = resType;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The decor view is the dialog window's root, so OptionLayout.find can look up the option
        // views by id when optLayout was null at construction; the cast requires the listener to
        // be set on a Dialog.
        View content = ((Dialog) dialog).getWindow().getDecorView();
        ChapterDialogs.saveAutoBuyState(activity, OptionLayout.find(optLayout, content), requester, docId, resType);
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
