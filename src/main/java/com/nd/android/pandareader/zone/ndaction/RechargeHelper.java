package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.elvedor.android.app.i91PayPhoneCardRechargeActivity;

/**
 * Recharges the user's account through the payment SDK's recharge screen.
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
        activity.startActivity(new Intent(activity, i91PayPhoneCardRechargeActivity.class));
    }
}
