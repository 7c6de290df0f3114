/*
 * Receives an ActionRequester reply or failure, tagged with the caller's request code and response
 * details.
 */
package com.nd.android.pandareader.common.request;

public interface PullListener<T> {
    void onPulled(int requestCode, T data, PullResponse response);

    /** errorCode is ActionRequester.ERROR_NETWORK or ERROR_DATA. */
    void onError(int requestCode, int errorCode, PullResponse response);
}
