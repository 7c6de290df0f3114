package com.nd.android.pandareader.zone.chapterbuy;

import android.view.View;

/**
 * Finds the option views of the chapter buy dialog (id 19890713) when the dialog is built before
 * them.
 */
final class OptionLayout {
    private OptionLayout() {
    }

    static View find(View optLayout, View inDialog) {
        return optLayout != null || inDialog == null ? optLayout : inDialog.getRootView().findViewById(19890713);
    }
}
