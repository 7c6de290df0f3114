package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;

/**
 * One chapter to pay for through the reading SDK: the chapter, the file it is saved to, the kind of
 * payment and whether it is bought without asking.
 */
public final class PaymentEntity {
    final NovelChapterItem chapter;
    final String file;
    final int type;
    final boolean autoBuy;

    public PaymentEntity(NovelChapterItem chapter, String file, int type, boolean autoBuy) {
        this.chapter = chapter;
        this.file = file;
        this.type = type;
        this.autoBuy = autoBuy;
    }
}
