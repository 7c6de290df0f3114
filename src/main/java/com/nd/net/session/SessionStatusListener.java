package com.nd.net.session;

/**
 * Hears whether a download session reached its server: status 0 when it did, 1 when it did not.
 */
public interface SessionStatusListener {
    void onConnectStatusChanged(int sessionId, int status);

    /** Hears, on the downloading thread, each new percentage of the reply's length read so far. */
    default void onProgress(int sessionId, int percent) {
    }
}
