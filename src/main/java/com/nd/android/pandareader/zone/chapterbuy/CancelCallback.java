package com.nd.android.pandareader.zone.chapterbuy;

/**
 * Hears the chapter buy dialog's cancel button, and the dialog going away however it was closed.
 */
public interface CancelCallback {
    void onCancel();

    void onDismiss();
}
