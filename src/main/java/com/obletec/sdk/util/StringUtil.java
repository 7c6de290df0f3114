package com.obletec.sdk.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * -1 when the text is null or not a number.
     */
    public static int parseInt(String str) {
        return parseInt(str, -1);
    }

    public static int parseInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Turns the entities left in a text (e.g. "&amp;lt;" read from XML as "&lt;") into their
     * characters.
     */
    public static String convertEscapeSequence(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
