/*
 * Puts HTML text into a TextView with tappable links. It either keeps Html's default URLSpans or
 * swaps each one for a SimpleUrlSpan that reports clicks to a listener.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.nd.android.pandareader.zone.personal.SimpleUrlSpan;

/**
 * Shows a text of HTML links ("<a href=...>label</a>") in a TextView with clickable links.
 */
public final class UrlSpanUtils {
    private UrlSpanUtils() {
    }

    public static void setUrlSpan(Context context, TextView textView, String text) {
        textView.setText(Html.fromHtml(text));
        // LinkMovementMethod routes taps on the text to its link spans; without it the links show
        // but do not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The same, with each link's click going to the listener. */
    public static void setUrlSpanWithListener(Context context, TextView textView, String text,
            SimpleUrlSpan.OnUrlClickListener listener) {
        // Copied into a SpannableString so that spans can be added and removed.
        Spannable spannable = new SpannableString(Html.fromHtml(text));
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            // The replacement keeps the original span's start, end and flags, so the same
            // characters stay linked.
            spannable.setSpan(new SimpleUrlSpan(span.getURL(), listener), spannable.getSpanStart(span),
                    spannable.getSpanEnd(span), spannable.getSpanFlags(span));
            // Removing the old URLSpan leaves only the listener's span on that range.
            spannable.removeSpan(span);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
