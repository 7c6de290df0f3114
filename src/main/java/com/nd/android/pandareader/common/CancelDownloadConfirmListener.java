/*
 * The confirm button of the cancel dialog: it stops the download for the dialog screen's id
 * through PushAppDownloadService.cancelDownload, then closes that screen.
 */
package com.nd.android.pandareader.common;

import android.content.DialogInterface;

final class CancelDownloadConfirmListener implements DialogInterface.OnClickListener {
    private final DownloadAppDialogActivity activity;

    CancelDownloadConfirmListener(DownloadAppDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PushAppDownloadService.cancelDownload(activity.downloadId);
        activity.finish();
    }
}
