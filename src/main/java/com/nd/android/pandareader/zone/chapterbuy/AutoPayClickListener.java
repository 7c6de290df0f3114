package com.nd.android.pandareader.zone.chapterbuy;

import android.view.View;

/**
 * The auto-pay check box: a tap flips it, the first one keeps its former state on it (AutoBuyTag),
 * and the callback hears the new state.
 */
final class AutoPayClickListener implements View.OnClickListener {
    private final AutoPayCallback callback;

    AutoPayClickListener(AutoPayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (!(view.getTag() instanceof AutoBuyTag)) {
            view.setTag(new AutoBuyTag(view.isSelected()));
        }
        view.setSelected(!view.isSelected());
        if (callback != null) {
            callback.onAutoPayChanged(view.isSelected());
        }
    }
}
