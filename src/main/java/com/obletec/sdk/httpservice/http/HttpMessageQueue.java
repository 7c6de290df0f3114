/*
 * Runs requests one at a time on a single background thread: addMsgToQueue queues a task, and send
 * opens the connection, applies the headers and any POST body, reads the reply, writes it to the
 * cache file and then calls the callback. With one thread, requests complete in the order they
 * were added and never overlap, so two requests sharing a cache file cannot write it at once. The
 * callback runs on that worker thread.
 */
package com.obletec.sdk.httpservice.http;

import android.os.Bundle;

import com.obletec.sdk.httpservice.aidl.ICallBack;
import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.obletec.sdk.presenter.NetWorkResponseCode;
import com.obletec.sdk.presenter.nativerequest.NativeRequest;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.PhysicalStorage;
import com.obletec.sdk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests one after another on a worker thread. The reply body is stored in the cache file
 * the presenter reads (request class name [+ "_" + suffix] + ".json"), and the server's result
 * code, from the "result-code" header (else the HTTP status), goes to the callback. A failed
 * connection reports code -1 with netWorkResponseCode connect_failed.
 */
public class HttpMessageQueue {
    private static final String TAG = "HttpMessageQueue";
    public static final String RESULT_CODE = "result-code";

    private static HttpMessageQueue mInstance;

    /**
     * Its single thread means a slow request, up to 20 s to connect and 30 s per read, holds back
     * every later one.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized HttpMessageQueue Instance() {
        if (mInstance == null) {
            mInstance = new HttpMessageQueue();
        }
        return mInstance;
    }

    public void addMsgToQueue(final NativeRequest request, final ICallBack callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(request, callback);
            }
        });
    }

    private void send(NativeRequest request, ICallBack callback) {
        String code;
        Bundle extras = new Bundle();
        // Starts empty so a request that fails before its body is read writes an empty cache file,
        // replacing any older reply.
        byte[] body = new byte[0];
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getRequestURL()).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            for (Map.Entry<String, String> header : request.getReqHeader().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getRequestType() == CM_HttpRequestType.HTTP_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // The body is the first non-null of the JSON, XML and post entity parameters; if
                // all three are null, an empty POST body is sent.
                String param = request.getJSONParam();
                if (param == null) {
                    param = request.getXMLParam();
                }
                if (param == null) {
                    param = request.getPostEntity();
                }
                OutputStream out = conn.getOutputStream();
                if (param != null) {
                    out.write(param.getBytes("utf-8"));
                }
                out.close();
            }
            int status = conn.getResponseCode();
            // The result-code header wins over the HTTP status; e.g. a 200 reply without the
            // header reports "200".
            code = conn.getHeaderField(RESULT_CODE);
            if (code == null) {
                code = String.valueOf(status);
            }
            // Statuses of 400 and above are read from the error stream, which may be null, so such
            // replies can leave the body empty.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                body = readAll(in);
            }
            conn.disconnect();
        } catch (Exception e) {
            NLog.e(TAG, "request failed: " + e);
            // Any exception from connecting through reading lands here and reports "-1", with
            // connect_failed and the exception text in the extras.
            code = "-1";
            extras.putInt("netWorkResponseCode", NetWorkResponseCode.connect_failed);
            extras.putString("errorMsg", e.toString());
            extras.putString("detail", e.getMessage());
        }
        try {
            // The file is written before the callback so that a reader of the cache finds this
            // reply when told; if writing fails, the callback is not called at all.
            FileOutputStream fos = new FileOutputStream(getCachePath(request));
            fos.write(body);
            fos.close();
            callback.onComplete(request.getClass().getSimpleName(), code, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * E.g. a request class named Req with suffix "rr" gives "<cache>Req_rr.json"; with no suffix
     * it gives "<cache>Req.json".
     */
    private static String getCachePath(NativeRequest request) {
        StringBuilder path = new StringBuilder(PhysicalStorage.getCachedFilePath());
        path.append(request.getClass().getSimpleName());
        if (!StringUtil.isNullOrEmpty(request.getCustomSuffix())) {
            path.append("_").append(request.getCustomSuffix());
        }
        return path.append(".json").toString();
    }
}
