/*
 * Downloads pushed app APKs in the background. onStart parses the action url from the start
 * intent. If a non-empty APK for it already exists in the temp directory, it is installed
 * directly; otherwise an ApkDownloadTask is started and stored in downloadTasks under the caller's
 * id. updateProgress, sendDownloadFinished and onDownloadFailed post messages (what 3, 2 and 4,
 * with the id in arg1) to PushAppDownloadHandler on the service's looper. cancelDownload clears an
 * id from the static maps and removes its notification. PackageReceiver opens a follow-up action
 * when the expected package gets installed.
 */
package com.nd.android.pandareader.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.ActionType;
import com.nd.android.pandareader.util.DensityUtils;
import com.nd.android.pandareader.zone.ndaction.ActionUrl;
import com.nd.android.pandareaderlib.util.PathUtils;
import com.nd.android.pandareaderlib.util.encode.FileNameGenerator;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.nd.download.core.DownloadManager;
import com.nd.netprotocol.NdActionData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PushAppDownloadService extends Service {

	/**
	 * Requested with a size value of 20*1024*1024 = 20,971,520; every APK path in onStart is built
	 * under this directory.
	 */
	final String tempDir = StoragePaths.getDirectory("temp", 20*1024*1024L);
	/**
	 * Static so that the static cancelDownload can remove notifications; it is only set in
	 * onCreate, so cancelDownload relies on the service having been created.
	 */
	static NotificationManager notificationManager;
	Notification notification;
	PushAppDownloadHandler handler;
	RemoteViews remoteViews;
	
	/**
	 * 储存每个触发类的下载进度
	 */
	static Map<Integer, Integer> progressMap = new HashMap<Integer, Integer>();
	/**
	 * Static and keyed by the same id as progressMap and downloadIds, so cancelDownload can reach
	 * a task without a service instance.
	 */
	private static Map<Integer, AsyncTask<Void, Void, Integer>> downloadTasks = new HashMap<Integer, AsyncTask<Void, Void, Integer>>();
	
	/**
	 * cancelDownload reads DownloadManager ids from here and removes the entry once it has
	 * cancelled that download.
	 */
	static Map<Integer, Integer> downloadIds = new HashMap<Integer, Integer>(); 
	
	/**
	 * Overwritten by each onStart, so only the package from the most recent start request triggers
	 * PackageReceiver.
	 */
	String packageName;
	private PackageReceiver packageReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// onCreate of a service runs on the main thread, so this handler processes its messages
		// there.
		handler = new PushAppDownloadHandler(this, Looper.myLooper(), this);
		
		packageReceiver = new PackageReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED intents carry package: data URIs, so without this scheme the filter
		// would match none of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}
	
	public void onDestroy() {
		packageName = null;

		// Pairs with the registration in onCreate.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent != null) {
			// Defaults to 0 when absent; the same id keys the task maps and is passed to the
			// download task.
			int id = intent.getIntExtra("key_id", 0);
			String url = intent.getStringExtra("key_url");
			String href = intent.getStringExtra("key_href");
			packageName = intent.getStringExtra("key_package");
			
			ActionUrl action = ActionUrl.parse(url);
			if(action == null) return;
			
			// url to download the apk from
			String downloadUrl = action.getParameter("software_url");
			
			String downloadName = action.getParameter("software_name");
			
			String fileName = PathUtils.resolvePath(tempDir);
			
			// The task receives this path without the extension, while the existence check below
			// looks at the same path plus ".apk".
			fileName += "/" + new FileNameGenerator().generate(downloadUrl);
			
			
			File file = new File(fileName + ".apk");
			// A non-empty existing file is installed and no download starts; an empty file counts
			// as missing.
			if(file.exists() && file.length() > 0) {
				DensityUtils.installApk(this, fileName + ".apk");
				
				return;
			}
			AsyncTask<Void, Void, Integer> task = new ApkDownloadTask(this, id, downloadName, fileName, downloadUrl, href);
			task.execute();
			downloadTasks.put(id, task);
			
		}
	}

	/**
	 * Builds the PendingIntent that opens the cancel dialog. The id serves both as the request
	 * code and as the "id" extra. FLAG_UPDATE_CURRENT replaces the extras of an existing
	 * PendingIntent with the same request code.
	 */
	PendingIntent getCancelIntent(int id) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getPackageName(), DownloadAppDialogActivity.class.getName()));
		intent.putExtra("id", id);
		return PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	void sendDownloadFinished(String result, int id, String name, String href) {
		// Posts what 2 with result as obj, the id in arg1, and name and href in the data bundle.
		Message msg = handler.obtainMessage(2, result);
		msg.arg1 = id;
		Bundle data = new Bundle();
		data.putString("name", name);
		data.putString("href", href);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	void updateProgress(int id, int progress, String name) {
		// Records the latest progress for the id before posting what 3 with the progress boxed as
		// obj.
		progressMap.put(id, progress);
		Message msg = handler.obtainMessage(3, Integer.valueOf(progress));
		Bundle data = new Bundle();
		data.putString("name", name);
		msg.setData(data);
		msg.arg1 = id;
		handler.sendMessage(msg);
	}

	void installApk(String path) {
		DensityUtils.installApk(this, path);
	}

	void requestAction(String param) {
		// Pulls an ACT request for the url built from param, parsing the reply as NdActionData and
		// reporting it to an ActionRequestCallback bound to this service.
		new ActionRequester().pull(ActionType.ACT, 7001, UrlHelper.buildUrl(param), NdActionData.class, null, null,
				new ActionRequestCallback(this), true);
	}
	
	/**
	 * stop download
	 */
	public static void cancelDownload(int id) {
		// Does nothing for ids with no stored task. Otherwise it interrupts the task, cancels its
		// DownloadManager download if one was recorded, drops its progress and removes its
		// notification.
		if(downloadTasks != null && downloadTasks.containsKey(id)) {
			downloadTasks.get(id).cancel(true);
			downloadTasks.remove(id);
			if(downloadIds != null && downloadIds.containsKey(id)) {
				DownloadManager.getInstance();
				DownloadManager.cancel(downloadIds.get(id), null);
				downloadIds.remove(id);
			}
			if(progressMap != null) {
				progressMap.remove(id);
			}
			notificationManager.cancel(id);
		}
	}
	
	/**
	 * report a failed download.
	 * @param id Notification ID
	 * @param appName app name
	 * @param file file to delete
	 */
	public final void onDownloadFailed(int id, String appName, File file) {
		
		if(file != null 
				&& file.exists()
				&& file.isFile()) {
			// Deleting the partial file keeps the existence check in onStart from installing it on
			// a later start.
			file.delete();
		}
		// Posts what 4 with the failure text as obj and the id in arg1.
		Message msg = handler.obtainMessage(4, appName + "下载失败！");
		msg.arg1 = id;
		handler.sendMessage(msg);

		return;
	}

	/**
	 * Fires when packageName is added, and clears the name so it sends once per start.
	 */
	public static class PackageReceiver extends BroadcastReceiver {

		PushAppDownloadService service;
		public PackageReceiver(PushAppDownloadService service) {
			this.service = service;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data URI's scheme-specific part is the added package's name. equals is called on
			// that name, so a null packageName simply fails to match.
			if(intent.getData().getSchemeSpecificPart().equals(service.packageName)) {
				Intent dialogIntent = new Intent(context, PushAppDialogActivity.class);
				if(dialogIntent != null) {
					Bundle extras=new Bundle();
					// PushAppDialogActivity parses this url and fetches it; the url carries the
					// installed package name.
					extras.putString("url", "cma://background?command=startExi&exi_pkg_name=" + service.packageName);
					dialogIntent.putExtras(extras);
					dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	context.startActivity(dialogIntent);
				}
				// Cleared so that later installs of the same package do nothing until another
				// onStart sets it again.
				service.packageName = null;
			}
		}
	}
}
