package com.nd.android.pandareader.common;

/**
 * The codec the app hides some of its strings with. It is not rebuilt here: values pass through
 * unchanged, so only plain values work.
 */
public final class TextCodec {
    private TextCodec() {
    }

    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
