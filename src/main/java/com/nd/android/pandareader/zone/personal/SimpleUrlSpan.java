package com.nd.android.pandareader.zone.personal;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a page's text that tells its listener which url was clicked.
 */
public class SimpleUrlSpan extends ClickableSpan {
    public interface OnUrlClickListener {
        void onClick(String url, View widget);
    }

    private final String url;
    private final OnUrlClickListener listener;

    public SimpleUrlSpan(String url, OnUrlClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(url, widget);
    }
}
