package com.nd.android.pandareader.download;

/**
 * Hears the download service's tasks start, pause and go, each named by its type and id.
 */
public interface DownloadCallback {
    void onDownloadStart(int type, String id);

    void onDownloadPause(int type, String id);

    void onDownloadDelete(int type, String id);
}
