/*
 * Runs one app download off the main thread and reports its progress as the download manager calls
 * back. It then passes the outcome to the service on the main thread. The service's downloadIds
 * map links the download's id to its session from the start of the work until onPostExecute.
 */
package com.nd.android.pandareader.common;

import android.os.AsyncTask;

import com.nd.download.core.DownloadManager;
import com.nd.net.session.SessionStatusListener;

import java.io.File;

/**
 * Downloads a pushed app into fileName + ".apk" through a DownloadManager session, which
 * PushAppDownloadService.cancelDownload can stop, handing the service its progress; then tells the
 * service it finished or failed.
 */
final class ApkDownloadTask extends AsyncTask<Void, Void, Integer> implements SessionStatusListener {
    private final PushAppDownloadService service;
    private final int id;
    private final String name;
    private final String fileName;
    private final String downloadUrl;
    private final String href;

    ApkDownloadTask(PushAppDownloadService service, int id, String name, String fileName, String downloadUrl, String href) {
        this.service = service;
        this.id = id;
        this.name = name;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.href = href;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Registered before the transfer starts, so a cancel can find the session for the whole
        // download.
        int session = DownloadManager.newSession();
        PushAppDownloadService.downloadIds.put(id, session);
        service.updateProgress(id, 0, name);
        // The manager's boolean becomes 1 or 0 for onPostExecute.
        return DownloadManager.download(session, downloadUrl, fileName + ".apk", this) ? 1 : 0;
    }

    @Override
    public void onConnectStatusChanged(int sessionId, int status) {
    }

    @Override
    public void onProgress(int sessionId, int percent) {
        service.updateProgress(id, percent, name);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread; the id's entry is removed whatever the outcome.
        PushAppDownloadService.downloadIds.remove(id);
        if (result == 1) {
            service.sendDownloadFinished(fileName + ".apk", id, name, href);
        } else {
            // A failure hands the service the ".apk.temp" path of the same name.
            service.onDownloadFailed(id, name, new File(fileName + ".apk.temp"));
        }
    }
}
