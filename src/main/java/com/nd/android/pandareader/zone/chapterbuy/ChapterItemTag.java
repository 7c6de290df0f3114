package com.nd.android.pandareader.zone.chapterbuy;

/**
 * Tells the rows of the batch-buy dialog apart: 0 free, 1 charged, 2 the rest of the chapters.
 */
public final class ChapterItemTag {
    public final int type;

    ChapterItemTag(int type) {
        this.type = type;
    }
}
