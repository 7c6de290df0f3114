package com.nd.android.pandareader.purchase;

import android.content.DialogInterface;

/**
 * The cancel button of the recharge dialog: the order stays unpaid and fails (state 10).
 */
final class RechargeErrorListener implements DialogInterface.OnClickListener {
    final DownloadPurchaser purchaser;
    private final OrderInfo orderInfo;

    RechargeErrorListener(DownloadPurchaser purchaser, OrderInfo orderInfo) {
        this.purchaser = purchaser;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        orderInfo.setState(10);
        dialog.dismiss();
    }
}
