package com.nd.android.pandareader.zone.chapterbuy;

/**
 * Hears the user confirm the chapter buy dialog; the caller closes the dialog it was given.
 */
public interface ConfirmCallback {
    void onConfirm();
}
