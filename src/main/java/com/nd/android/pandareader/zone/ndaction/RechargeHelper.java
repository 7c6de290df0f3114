package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;

/**
 * Opens the payment screens to top up the account, with no order of the app's own.
 */
public final class RechargeHelper {
    private final Activity activity;

    private RechargeHelper(Activity activity) {
        this.activity = activity;
    }

    public static RechargeHelper with(Activity activity) {
        return new RechargeHelper(activity);
    }

    public void recharge() {
        NdActionHandler.from(activity).handlePayAction(activity, null, null);
    }
}
