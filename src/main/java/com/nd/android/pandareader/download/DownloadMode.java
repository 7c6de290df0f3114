package com.nd.android.pandareader.download;

/**
 * The HTTP method a fetch uses.
 */
public enum DownloadMode {
    get
}
