/*
 * Service task that hands one DownloadData to the download service's addTask when it runs. A
 * RemoteException from the call is logged and the item is not submitted.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;

import com.nd.android.pandareaderlib.util.LogUtils;

final class SubmitDownloadTask extends DownloadServiceTask
{
	private final DownloadData downloadData;

	/**
	 * Instantiate an <code>SubmitDownloadTask</code> with
	 * <code>DownloadData</code>.
	 */
	SubmitDownloadTask(DownloadData downloadData)
	{
		super();
		this.downloadData = downloadData;
	}

	@Override
	public final void doTask()
	{
		try
		{
			getService().addTask(downloadData);
		}
		catch (RemoteException e)
		{
			LogUtils.error(e);
		}
	}
}
