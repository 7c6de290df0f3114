package com.nd.android.pandareaderlib.text;

/**
 * Turns the markup of a page's content into plain text: line breaks and paragraphs become new
 * lines, the common entities their characters.
 */
public final class TextConverter {
    private TextConverter() {
    }

    public static String convert(String text) {
        return text.replaceAll("(?i)<br\\s*/?>|</?p>", "\n").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
