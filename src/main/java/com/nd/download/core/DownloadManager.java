package com.nd.download.core;

import android.os.Handler;
import android.os.Looper;

import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.net.session.SessionStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs file downloads, one session each: a session copies a url into "<path>.temp" and renames it
 * to path once complete, so a stopped or failed download leaves only the temp file.
 */
public final class DownloadManager {
    public static final int STATUS_CONNECTED = 0;
    public static final int STATUS_FAILED = 1;
    private static final int TIMEOUT = 30000;
    private static final DownloadManager instance = new DownloadManager();
    private static final AtomicInteger lastSession = new AtomicInteger();
    private static final Map<Integer, Boolean> stopped = new ConcurrentHashMap<Integer, Boolean>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public static int newSession() {
        int id = lastSession.incrementAndGet();
        stopped.put(id, false);
        return id;
    }

    /**
     * Downloads url into path on the calling thread; the listener hears on the main thread whether
     * the server answered, and while bytes arrive, the percentage read of a reply with a length.
     * True when the file is complete, false when it failed or the session (made by newSession) was
     * stopped.
     */
    public static boolean download(int sessionId, String url, String path, SessionStatusListener listener) {
        HttpURLConnection connection = null;
        File temp = new File(path + ".temp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            report(listener, sessionId, ok ? STATUS_CONNECTED : STATUS_FAILED);
            if (!ok) {
                return false;
            }
            temp.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[4096];
            long length = connection.getContentLengthLong();
            long read = 0;
            int percent = -1;
            for (int n; !isStopped(sessionId) && (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
                read += n;
                if (listener != null && length > 0 && read * 100 / length != percent) {
                    percent = (int) (read * 100 / length);
                    listener.onProgress(sessionId, percent);
                }
            }
            out.close();
            in.close();
            return !isStopped(sessionId) && temp.renameTo(new File(path));
        } catch (Exception e) {
            LogUtils.error(e);
            report(listener, sessionId, STATUS_FAILED);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            stopped.remove(sessionId);
        }
    }

    private static void report(final SessionStatusListener listener, final int sessionId, final int status) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectStatusChanged(sessionId, status);
                }
            });
        }
    }

    private static boolean isStopped(int sessionId) {
        return !Boolean.FALSE.equals(stopped.get(sessionId));
    }

    /** Stops the session's download; the listener hears no more from it. */
    public static void cancel(int sessionId, SessionStatusListener listener) {
        stopped.put(sessionId, true);
    }
}
