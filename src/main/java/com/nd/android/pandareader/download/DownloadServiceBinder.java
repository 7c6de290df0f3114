/*
 * Serves download requests by working on the shared state of the owning DownloadManagerService:
 * its downloadList, downloadCallback, stopReason and sessionListener. Each request looks up its
 * record with findDownloadData, changes the record's state, saves that change through
 * DownloadDbHelper, and reports it to the registered callback when one is set. Transfers start
 * through service.startDownload and stop through DownloadManager.cancel, using the record's
 * session id. addTask is the only method here that holds the list's monitor.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.download.DownloadDbHelper;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.download.core.DownloadManager;

import java.io.File;

final class DownloadServiceBinder extends DownloadServiceStub
{
	// ///////////////////////////////////////////////////////////
	//
	// Instances
	//
	// ///////////////////////////////////////////////////////////

	final DownloadManagerService service;

	// ///////////////////////////////////////////////////////////
	//
	// Constructs
	//
	// ///////////////////////////////////////////////////////////

	/**
	 * Instantiate an <code>DownloadServiceBinder</code>.
	 * 
	 */
	DownloadServiceBinder(DownloadManagerService service)
	{
		super();
		this.service = service;
	}

	// ///////////////////////////////////////////////////////////
	//
	// Methods of "DownloadServiceStub"
	//
	// ///////////////////////////////////////////////////////////

	@Override
	public final boolean isDownloading(String bookID)
	{
		// A null list means nothing has been queued yet, so no book can be downloading.
		if (service.downloadList == null)
		{
			return false;
		}
		for (int iIndex = 0; iIndex < service.downloadList.size(); iIndex++)
		{
			// States 0, 1, 3 and 4 all count as active. That includes 1, which pauseTask stores,
			// so a paused book still reports true. Any other state, such as the -1 handled in
			// addTask, is skipped.
			if ((service.downloadList.get(iIndex).getState() == 0)
					|| (service.downloadList.get(iIndex).getState() == 4)
					|| (service.downloadList.get(iIndex).getState() == 1)
					|| (service.downloadList.get(iIndex).getState() == 3))
			{
				if (service.downloadList.get(iIndex).getBookId().equals(
						bookID))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final void setDownloadCallback(DownloadCallback downLoadListener)
	{
		// Replaces any earlier callback. Passing null turns notifications off, because every
		// notify site checks for null first.
		service.downloadCallback = downLoadListener;
	}

	@Override
	public final void pauseTask(int iType, String sBookID) throws RemoteException
	{
		DownloadData dataRecord = DownloadManagerService.findDownloadData(sBookID,
				service.downloadList);

		if (dataRecord != null)
		{
			// Value 3 is stored for a pause. cancelTask stores 1 when it stops a running task.
			service.stopReason = 3;
			// The returned instance is not used; cancel is called statically.
			DownloadManager.getInstance();
			DownloadManager.cancel(dataRecord.getSessionId(), service.sessionListener);

			// State 1 is saved before the callback fires, so the database already shows the pause
			// when listeners react.
			dataRecord.setState(1);
			DownloadDbHelper.updateDownload(ApplicationInit.applicationContext,
					dataRecord);

			if (service.downloadCallback != null)
			{
				service.downloadCallback.onDownloadPause(dataRecord.getType(),
						dataRecord.getId());
			}
		}
	}

	@Override
	public final void restartTask(int iType, String sBookID, String sUserID, String sDownName)
	{
		DownloadData dataRecord = DownloadManagerService.findDownloadData(sBookID,
				service.downloadList);
        
		// Restarts with the flag false, where addTask passes true. The iType, sUserID and
		// sDownName arguments play no part.
		service.startDownload(ApplicationInit.applicationContext,service.downloadList,service.sessionListener,dataRecord,false);
		
	}

	@Override
	public final void notifyWaitTask(int iType, String sBookID)
	{
		DownloadData dataRecord;
		LogUtils.getInstance();
		LogUtils.error("notifyWaitTask");

		dataRecord = DownloadManagerService.findDownloadData(sBookID, service.downloadList);
		
		// Does the same as restartTask: a lookup by book id, then startDownload with the flag
		// false.
		service.startDownload(ApplicationInit.applicationContext,service.downloadList,service.sessionListener,dataRecord,false);

	}

	@Override
	public final void cancelTask(int iType, String sBookID) throws RemoteException
	{
		DownloadData dataRecord = DownloadManagerService.findDownloadData(sBookID,
				service.downloadList);
		if (dataRecord != null)
		{
			// A running task (state 0) is only stopped at the session, with stopReason 1, and its
			// list entry and database row stay in place. A task in any other state is removed from
			// the list and the database, its partial file is deleted, and the callback is told.
			if (dataRecord.getState() == 0)
			{
				service.stopReason = 1;
				DownloadManager.getInstance();
				DownloadManager.cancel(dataRecord.getSessionId(), service.sessionListener);
			}
			else
			{
				service.downloadList.remove(dataRecord);
				DownloadDbHelper.deleteDownloadBook(ApplicationInit.applicationContext,
						dataRecord.getType(), dataRecord.getId(),dataRecord.getPath());
				// The partial download sits next to the target path with ".temp" appended. The
				// delete result is ignored, so a missing file is not an error.
				new File(dataRecord.getPath() + ".temp").delete();
				if (service.downloadCallback != null)
				{
					service.downloadCallback.onDownloadDelete(dataRecord.getType(),
							dataRecord.getId());
				}
			}
		}
	}

	@Override
	public final void addTask(DownloadItem item)
	{
		// The duplicate check and the insert run under the list's monitor, so two callers holding
		// this lock cannot add the same id twice.
		synchronized (service.downloadList)
		{
			if (item == null)
			{
				return;
			}
			// The item must be a DownloadData; any other DownloadItem throws ClassCastException
			// here.
			DownloadData data = (DownloadData)item;
			// An id that is already listed is only started again. Nothing is inserted into the
			// database and no second entry is added.
			if (DownloadManagerService.findDownloadData(
					data.getId(), service.downloadList) != null)
			{
				service.startDownload(ApplicationInit.applicationContext,service.downloadList,service.sessionListener,data,true);
				return;
			}
			String localName = data.getPath();
			// An empty path falls back to the default path. That path is written back to the item
			// so the database row and the ".temp" name use it too.
			if (TextUtils.isEmpty(localName))
			{
				localName = data.getDefaultPath();
				data.setPath(localName);
			}
			// Only state -1 writes to the database here. Any stale row for the same type and id is
			// deleted, then a fresh row is inserted with the current time in milliseconds.
			if (data.getState() == -1)
			{
				LogUtils.info("addTask where type="
						+ data.getType() + ""
						+ data.getId());
				DownloadDbHelper.deleteDownloadBook(ApplicationInit.applicationContext,
						data.getType(), data.getId(),data.getPath());
				DownloadDbHelper.insertDownload(
						ApplicationInit.applicationContext,
						data.getType(),
						data.getId(),
						localName,
						data.getUrl(),
						"",
						"",
						String.valueOf(System
								.currentTimeMillis()),
						data.getName(), data.getBookId(),data.getFormat(),data.getExtra());
			}
			
			// startDownload is given the list before this item has been added to it; the item is
			// appended only afterwards.
			service.startDownload(ApplicationInit.applicationContext,service.downloadList,service.sessionListener,data,true);
			
			service.downloadList.add(data);
		}
	}
}
