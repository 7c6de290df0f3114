/*
 * Dismisses the recharge dialog and starts recharging from the activity that owns it.
 */
package com.nd.android.pandareader.purchase;

import android.app.Dialog;
import android.content.DialogInterface;

import com.nd.android.pandareader.zone.ndaction.RechargeHelper;

/**
 * The recharge button of the recharge dialog: opens the recharge screens.
 */
final class RechargeListener implements DialogInterface.OnClickListener {
    final DownloadPurchaser purchaser;

    RechargeListener(DownloadPurchaser purchaser) {
        this.purchaser = purchaser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The cast needs a Dialog, and RechargeHelper is built with the owner activity set on that
        // dialog.
        RechargeHelper.with(((Dialog) dialog).getOwnerActivity()).recharge();
    }
}
