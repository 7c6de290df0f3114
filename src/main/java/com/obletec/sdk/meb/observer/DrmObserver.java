package com.obletec.sdk.meb.observer;

/**
 * Told when a DRM request (registration code, content key) fails.
 */
public interface DrmObserver {
    void handleError(int code);
}
