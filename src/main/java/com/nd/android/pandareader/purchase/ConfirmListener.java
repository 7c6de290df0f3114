package com.nd.android.pandareader.purchase;

import android.content.DialogInterface;

/**
 * The confirm button of a purchase error: closes it.
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
    final DownloadPurchaser purchaser;

    ConfirmListener(DownloadPurchaser purchaser) {
        this.purchaser = purchaser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
