/*
 * Dialog click handler that, for any button, dismisses the dialog and opens DownloadPanel from the
 * given activity, passing the download data as an intent extra.
 */
package com.nd.android.pandareader.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class StartDownloadPanelListener implements DialogInterface.OnClickListener
{
	private final Activity activity;

	private final DownloadData downloadData;

	/**
	 * Instantiate an <code>StartDownloadPanelListener</code> with
	 * <code>Activity</code> and <code>DownloadData</code>.
	 */
	StartDownloadPanelListener(Activity activity, DownloadData downloadData)
	{
		super();
		this.activity = activity;
		this.downloadData = downloadData;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Intent intent = new Intent(activity, DownloadPanel.class);
		// DownloadPanel has to read the same "download_data" key, and the data travels inside the
		// Intent rather than by reference.
		intent.putExtra("download_data", downloadData);
		activity.startActivity(intent);
	}
}
