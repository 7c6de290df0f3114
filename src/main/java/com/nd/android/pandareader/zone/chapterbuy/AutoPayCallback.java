package com.nd.android.pandareader.zone.chapterbuy;

/**
 * Hears the auto-pay option of the chapter buy dialog change.
 */
public interface AutoPayCallback {
    void onAutoPayChanged(boolean autoPay);
}
