/*
 * Blocking HTTP helpers. fetch(url, timeout) opens an HttpURLConnection with the instance's mode
 * as the method and reads a 200 body into memory. fetchDocument parses that body as XML, and
 * download stores a url into a file through a DownloadManager session. Failures are logged and
 * come back as null or code -9 rather than being thrown. The static helpers check connectivity and
 * run a server-pushed action.
 */
package com.nd.android.pandareader.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.zone.ndaction.ActionUrl;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.download.core.DownloadManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Fetches a url over HTTP on the calling thread.
 */
public final class HttpFetcher {
    private static final int TIMEOUT = 30000;
    private final DownloadMode mode;

    private HttpFetcher(DownloadMode mode) {
        this.mode = mode;
    }

    public static HttpFetcher getInstance() {
        return getInstance(DownloadMode.get);
    }

    public static HttpFetcher getInstance(DownloadMode mode) {
        // Each call makes a new instance; its only state is the method.
        return new HttpFetcher(mode);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationInit.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected active network counts; a missing service or no active network gives
        // false.
        return info != null && info.isConnected();
    }

    /**
     * Runs an action the server pushed, with no waiting view and no page (the only action so far
     * is "background" with command "startExi": it starts the installed app exi_pkg_name).
     */
    public static void fetch(Activity activity, ActionUrl action, boolean showWaiting, boolean background) {
        // Any other action name or command does nothing.
        if ("background".equals(action.getActionName()) && "startExi".equals(action.getParameter("command"))) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(action.getParameter("exi_pkg_name"));
            // getLaunchIntentForPackage gives null when the package is not installed or has no
            // launch entry, so nothing starts then.
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }

    /** The body of a 200 reply, or null. */
    public byte[] fetch(String url, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The enum name in upper case is the HTTP method, e.g. get becomes GET.
            connection.setRequestMethod(mode.name().toUpperCase());
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Any other status, e.g. 404 or 204, gives null rather than a body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read gives -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        } finally {
            if (connection != null) {
                // Runs after both the return and the catch, so the connection is released on every
                // path.
                connection.disconnect();
            }
        }
    }

    /** The XML document of a reply, or null. */
    public Document fetchDocument(String url) {
        byte[] bytes = fetch(url, TIMEOUT);
        try {
            // A null body skips parsing; a parse error is logged and also gives null.
            return bytes == null ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }

    /** Saves the reply into the file at path: code 0 when it is there, -9 when the fetch failed. */
    public ResultMessage download(String url, String path) {
        // A null path short-circuits before any session is opened. No listener is passed, so
        // progress is not reported.
        boolean done = path != null && DownloadManager.download(DownloadManager.newSession(), url, path, null);
        // 0 means success; -9 covers both a null path and a failed download.
        return new ResultMessage(done ? 0 : -9);
    }
}
