/*
 * The other button of the cancel dialog: it closes the dialog screen and lets the download run on.
 */
package com.nd.android.pandareader.common;

import android.content.DialogInterface;

final class CancelDownloadDismissListener implements DialogInterface.OnClickListener {
    private final DownloadAppDialogActivity activity;

    CancelDownloadDismissListener(DownloadAppDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
