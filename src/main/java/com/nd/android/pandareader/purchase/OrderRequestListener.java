/*
 * Ends a purchaser's wait when an order task reports back. It logs the result code and counts the
 * shared latch down, whatever the code.
 */
package com.nd.android.pandareader.purchase;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentListener;
import com.nd.android.pandareaderlib.util.LogUtils;

import java.util.concurrent.CountDownLatch;

/**
 * Lets the purchaser go on once the reading SDK's order page has closed, whatever it reported.
 */
final class OrderRequestListener implements PaymentListener {
    final DownloadPurchaser purchaser;
    private final CountDownLatch latch;

    /**
     * The entity is not kept, and the order's outcome is only logged, not stored.
     */
    OrderRequestListener(DownloadPurchaser purchaser, PaymentEntity entity, CountDownLatch latch) {
        this.purchaser = purchaser;
        this.latch = latch;
    }

    @Override
    public void onPaymentResult(PaymentEntity entity, ResultMessage result) {
        LogUtils.info("order code " + result.getCode());
        latch.countDown();
    }
}
