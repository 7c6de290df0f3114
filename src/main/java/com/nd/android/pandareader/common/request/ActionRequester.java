package com.nd.android.pandareader.common.request;

import android.os.Handler;
import android.os.Looper;

import com.nd.android.pandareader.common.threadpool.PrioritizedRunnable;
import com.nd.android.pandareader.common.threadpool.ThreadPoolManager;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.zone.cache.ZoneCache;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Requests to the app's server in its binary protocol (see NetReader). A reply class reads itself
 * from a NetReader in its constructor. QT replies with a cache key are kept in the ZoneCache.
 */
public class ActionRequester {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_DATA = -2;
    private static final int TIMEOUT = 30000;

    private final Handler handler;
    private final List<Future<?>> futures = new ArrayList<Future<?>>();

    public ActionRequester() {
        this(Looper.getMainLooper());
    }

    /** Listeners of pull() are called on the given looper. */
    public ActionRequester(Looper looper) {
        handler = new Handler(looper);
    }

    public static String getCacheKey(ActionType type, int requestCode, String url, Object extra, Class<?> replyClass) {
        return type + "_" + requestCode + "_" + url + "_" + replyClass.getName();
    }

    /** Runs the request on the calling thread and gives the reply, or null. */
    public <T> T request(ActionType type, String url, Class<T> replyClass) {
        return request(type, 0, url, replyClass, null, null, null);
    }

    /**
     * Runs the request on the calling thread, gives the reply, or null, and tells the listener
     * when there is one. extra is not used.
     */
    public <T> T request(ActionType type, int requestCode, String url, Class<T> replyClass, Object extra, String cacheKey,
            PullListener<T> listener) {
        byte[] bytes = HttpFetcher.getInstance().fetch(url, TIMEOUT);
        T data = bytes == null ? null : parse(bytes, replyClass);
        PullResponse response = new PullResponse(url, cacheKey, false);
        if (data != null && type == ActionType.QT && cacheKey != null) {
            ZoneCache.getInstance().put(cacheKey, data);
        }
        if (listener != null) {
            if (data != null) {
                listener.onPulled(requestCode, data, response);
            } else {
                listener.onError(requestCode, bytes == null ? ERROR_NETWORK : ERROR_DATA, response);
            }
        }
        return data;
    }

    /**
     * Runs the request on the data pool and calls the listener on this requester's looper. A QT
     * reply cached under cacheKey is given at once unless refresh is set.
     */
    @SuppressWarnings("unchecked")
    public <T> Future<?> pull(final ActionType type, final int requestCode, final String url, final Class<T> replyClass,
            final Object extra, final String cacheKey, final PullListener<T> listener, boolean refresh) {
        final Object cached = cacheKey == null ? null : ZoneCache.getInstance().get(cacheKey);
        if (!refresh && type == ActionType.QT && replyClass.isInstance(cached)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPulled(requestCode, (T) cached, new PullResponse(url, cacheKey, true));
                }
            });
            return null;
        }
        Future<?> future = ThreadPoolManager.getInstance().getDataExecutor().submit(new PrioritizedRunnable() {
            @Override
            public void run() {
                request(type, requestCode, url, replyClass, extra, cacheKey, listener == null ? null : new PullListener<T>() {
                    @Override
                    public void onPulled(final int code, final T data, final PullResponse response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPulled(code, data, response);
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final int errorCode, final PullResponse response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(code, errorCode, response);
                            }
                        });
                    }
                });
            }
        });
        synchronized (futures) {
            futures.add(future);
        }
        return future;
    }

    /** Cancels the pulls still running; their listeners are not called. */
    public void cancel() {
        synchronized (futures) {
            for (Future<?> future : futures) {
                future.cancel(true);
            }
            futures.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        cancel();
    }

    public void release() {
        cancel();
    }

    private static <T> T parse(byte[] bytes, Class<T> replyClass) {
        try {
            NetReader reader = new NetReader(bytes);
            return reader.headCheck() ? replyClass.getConstructor(NetReader.class).newInstance(reader) : null;
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }
}
