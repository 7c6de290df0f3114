/*
 * Cancel button handler: a tap finishes the ReZineDialogActivity it was built with, so the dialog
 * screen closes and nothing else opens.
 */
package com.nd.android.pandareader.common;

import android.view.View;

final class ZineDialogCancelClickListener implements View.OnClickListener {
    private final ReZineDialogActivity activity;

    ZineDialogCancelClickListener(ReZineDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
