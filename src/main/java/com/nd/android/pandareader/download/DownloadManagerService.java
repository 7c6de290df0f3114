/*
 * Runs downloads through DownloadManager sessions. startDownload with queue set marks the data as
 * waiting (state 4, also stored through DownloadDbHelper) while any session is in sessionMap.
 * Otherwise it opens a session and downloads on a new thread. The result is posted to the main
 * looper, where onSessionEnd records completion or cancellation. It then starts the earliest
 * waiting entry in downloadList.
 */
package com.nd.android.pandareader.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nd.android.pandareader.bookread.ndb.download.DownloadDbHelper;
import com.nd.download.core.DownloadManager;
import com.nd.net.session.SessionStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the app's downloads one at a time: a download added while another runs waits (state 4)
 * and starts when that one ends. Bound screens get a DownloadServiceBinder.
 */
public class DownloadManagerService extends Service {
    /** The download of each running session. */
    static final Map<Integer, DownloadData> sessionMap = new ConcurrentHashMap<Integer, DownloadData>();

    /**
     * onSessionEnd scans this list in order to pick the next waiting download.
     */
    final List<DownloadData> downloadList = new ArrayList<DownloadData>();
    DownloadCallback downloadCallback;
    /** Why the running session was stopped: 1 cancelled, 3 paused. */
    int stopReason;
    final SessionStatusListener sessionListener = new DownloadSessionListener(this);
    /**
     * Main-looper handler, so onSessionEnd and its changes to downloadList run on the main thread,
     * not the download thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadServiceBinder(this);
    }

    /**
     * Linear search by id; gives the first match, or null. Every entry must have a non-null id.
     */
    static DownloadData findDownloadData(String id, List<DownloadData> list) {
        for (DownloadData data : list) {
            if (data.getId().equals(id)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Starts the download on its own thread, or with queue set lets it wait while another one
     * runs.
     */
    void startDownload(Context context, List<DownloadData> list, final SessionStatusListener listener, final DownloadData data, boolean queue) {
        if (data == null) {
            return;
        }
        // Waits only if some session is running; with sessionMap empty, a queued download starts
        // at once.
        if (queue && !sessionMap.isEmpty()) {
            data.setState(4);
            DownloadDbHelper.updateState(context, data.getType(), data.getId(), "4");
            return;
        }
        final int session = DownloadManager.newSession();
        data.setSessionId(session);
        sessionMap.put(session, data);
        // Reset for the new session so that the stop reason of an earlier session does not decide
        // how this one ends.
        stopReason = 0;
        new Thread() {
            @Override
            public void run() {
                // Blocks this thread until the session ends; true is recorded as done (state 2).
                final boolean done = DownloadManager.download(session, data.getUrl(), data.getPath(), listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSessionEnd(data, done);
                    }
                });
            }
        }.start();
    }

    private void onSessionEnd(DownloadData data, boolean done) {
        // Removed first so that later queued adds no longer see this session as running.
        sessionMap.remove(data.getSessionId());
        if (done) {
            data.setState(2);
            DownloadDbHelper.updateDownload(this, data);
        } else if (stopReason == 1) {
            downloadList.remove(data);
            DownloadDbHelper.deleteDownloadBook(this, data.getType(), data.getId(), data.getPath());
            new File(data.getPath() + ".temp").delete();
            if (downloadCallback != null) {
                downloadCallback.onDownloadDelete(data.getType(), data.getId());
            }
        }
        // Runs after every outcome. Only the first state-4 entry starts, with queue off; the rest
        // wait for that one to end.
        for (DownloadData waiting : downloadList) {
            if (waiting.getState() == 4) {
                startDownload(this, downloadList, sessionListener, waiting, false);
                break;
            }
        }
    }
}
