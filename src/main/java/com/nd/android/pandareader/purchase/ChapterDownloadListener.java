package com.nd.android.pandareader.purchase;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentListener;
import com.nd.android.pandareader.zone.novelzone.ChapterParser;

import java.util.concurrent.CountDownLatch;

/**
 * Puts the outcome of a chapter fetched through the reading SDK in the order: 6 with the title, 12
 * when the file is broken, 8 when the fetch failed; then lets the purchaser go on.
 */
final class ChapterDownloadListener implements PaymentListener {
    final DownloadPurchaser purchaser;
    private final OrderInfo orderInfo;
    private final String localBook;
    private final CountDownLatch latch;

    ChapterDownloadListener(DownloadPurchaser purchaser, PaymentEntity entity, OrderInfo orderInfo, String localBook,
            CountDownLatch latch) {
        this.purchaser = purchaser;
        this.orderInfo = orderInfo;
        this.localBook = localBook;
        this.latch = latch;
    }

    @Override
    public void onPaymentResult(PaymentEntity entity, ResultMessage result) {
        if (result != null && result.getCode() == 0) {
            String title = ChapterParser.parseTitle(localBook, orderInfo.getChapter().getFileName());
            orderInfo.setState(title == null ? 12 : 6);
            orderInfo.setTitle(title);
        } else {
            orderInfo.setState(8);
        }
        latch.countDown();
    }
}
