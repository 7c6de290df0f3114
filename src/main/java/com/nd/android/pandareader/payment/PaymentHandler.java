package com.nd.android.pandareader.payment;

import java.text.MessageFormat;

/**
 * Fills the pay addresses a catalog gives as templates.
 */
public final class PaymentHandler {
    private PaymentHandler() {
    }

    /** The template with the chapter's pay parameter in place of "{0}"; null without a template. */
    public static String formatTemplate(String template, String payParam) {
        return template == null ? null : MessageFormat.format(template, payParam);
    }
}
