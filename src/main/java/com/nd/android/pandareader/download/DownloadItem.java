package com.nd.android.pandareader.download;

import android.os.Parcelable;

/**
 * What the download service is handed to download.
 */
public interface DownloadItem extends Parcelable {
}
