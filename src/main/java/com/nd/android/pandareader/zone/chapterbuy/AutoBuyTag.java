package com.nd.android.pandareader.zone.chapterbuy;

/**
 * Kept on the auto-buy check box: the state it had before the user changed it.
 */
final class AutoBuyTag {
    final boolean autoBuy;

    AutoBuyTag(boolean autoBuy) {
        this.autoBuy = autoBuy;
    }
}
