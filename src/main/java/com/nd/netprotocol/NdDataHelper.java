package com.nd.netprotocol;

public final class NdDataHelper {
    private NdDataHelper() {
    }

    /** Whether the client offers the daily sign-in; it does, so the server's state tells it. */
    public static boolean needSignIn() {
        return true;
    }
}
