package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.common.ResultMessage;

/**
 * Hears how a PaymentTask ended, on the main thread.
 */
public interface PaymentListener {
    void onPaymentResult(PaymentEntity entity, ResultMessage result);
}
