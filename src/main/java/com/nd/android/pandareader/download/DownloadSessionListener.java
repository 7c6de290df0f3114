/*
 * Reacts to connection status changes of download sessions. It maps the session id to its
 * DownloadData through the static sessionMap, saves the new state, and either tells the service's
 * callback that the download started or shows a network-failure toast.
 */
package com.nd.android.pandareader.download;

import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.download.DownloadDbHelper;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.net.session.SessionStatusListener;

final class DownloadSessionListener implements SessionStatusListener
{

	final DownloadManagerService service;

	DownloadSessionListener(DownloadManagerService service)
	{
		super();
		this.service = service;
	}

	public final void onConnectStatusChanged(int iSessionID, int iConnectStatus)
	{
		LogUtils.info("sessionId=" + iSessionID + ",connectStatus="
				+ iConnectStatus);
		// Sessions that are not in sessionMap are ignored without any state change.
		DownloadData dataRecord = DownloadManagerService.sessionMap
				.get(iSessionID);
		if (dataRecord != null)
		{
			// Status 0 counts as connected and every other status as a failure. On failure the
			// record gets state 1, the same value pauseTask stores, so a failed connection looks
			// like a paused task.
			if (iConnectStatus == 0)
			{
				dataRecord.setState(0);
				DownloadDbHelper.updateState(ApplicationInit.applicationContext,
						dataRecord.getType(),
						dataRecord.getId(),
						String.valueOf(dataRecord.getState()));
				if (service.downloadCallback != null)
				{
					// Callback exceptions are logged and swallowed so they do not escape into the
					// session's notifier.
					try
					{
						service.downloadCallback.onDownloadStart(dataRecord.getType(), dataRecord.getId());
					}
					catch (Exception e)
					{
						LogUtils.error(e);
					}
				}
			}
			else
			{
				dataRecord.setState(1);
				DownloadDbHelper.updateState(ApplicationInit.applicationContext,
						dataRecord.getType(),
						dataRecord.getId(),
						String.valueOf(dataRecord.getState()));
				// The toast uses the service's base context because a service has no window of its
				// own.
				Toast.makeText(service.getBaseContext(),
						service.getText(R.string.common_message_netConnectFail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
