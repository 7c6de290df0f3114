/*
 * Fetches pictures over HTTP on the drawable thread pool, keeps them in a map and delivers them on
 * the main thread. loadDrawable is the raw path. loadImage adds a scaled copy under a separate key
 * and sets it on a list row only while that row's position is still on screen. Pool threads and
 * the main thread both write the map, so every access holds the instance lock.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.AvatarSize;
import com.nd.android.pandareader.common.data.OnDrawablePulledListener;
import com.nd.android.pandareader.common.threadpool.PrioritizedRunnable;
import com.nd.android.pandareader.common.threadpool.ThreadPoolManager;
import com.nd.android.pandareader.download.HttpFetcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Pulls pictures by url on the drawable pool and keeps them by url.
 */
final class ImageLoader {
    /**
     * Holds two kinds of keys: the bare url for unscaled pulls and "tag:url" for scaled copies.
     */
    private final Map<String, Drawable> cache = new HashMap<String, Drawable>();
    /**
     * Posting through the main looper makes listener callbacks, and the view updates they make,
     * run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    synchronized Drawable getCachedDrawable(String url) {
        return cache.get(url);
    }

    /** The listener gets the picture, or the placeholder (none for 0) when it cannot be had. */
    void loadDrawable(final String url, final int placeholderRes, final OnDrawablePulledListener listener) {
        ThreadPoolManager.getInstance().getDrawableExecutor().submit(new PrioritizedRunnable() {
            @Override
            public void run() {
                Drawable pulled = pull(url);
                // When the pull fails and placeholderRes is 0, the listener receives null.
                final Drawable drawable = pulled != null || placeholderRes == 0 ? pulled
                        : ApplicationInit.applicationContext.getResources().getDrawable(placeholderRes);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDrawablePulled(drawable, url);
                    }
                });
            }
        });
    }

    /**
     * Shows the picture at url, scaled to size, in the row's view while the list still shows
     * the row at position. tag names the kind of picture in the cache.
     */
    void loadImage(final AbsListView list, final int position, final ImageView view, String tag, String url,
            final AvatarSize size) {
        // Keying by tag, a colon and the url keeps a scaled copy apart from the unscaled picture
        // cached under the bare url.
        final String key = tag + ":" + url;
        Drawable cached = getCachedDrawable(key);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        loadDrawable(url, 0, new OnDrawablePulledListener() {
            @Override
            public void onDrawablePulled(Drawable drawable, String pulledUrl) {
                // A failed pull arrives as null here, and the view keeps whatever image it already
                // shows.
                if (!(drawable instanceof BitmapDrawable)) {
                    return;
                }
                Drawable scaled = new BitmapDrawable(view.getResources(), Bitmap.createScaledBitmap(
                        ((BitmapDrawable) drawable).getBitmap(), size.width, size.height, true));
                synchronized (ImageLoader.this) {
                    cache.put(key, scaled);
                }
                // Rows are recycled while a fetch is running, so the picture is set only when
                // position is still between the first and last visible positions.
                if (position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition()) {
                    view.setImageDrawable(scaled);
                }
            }
        });
    }

    private Drawable pull(String url) {
        byte[] bytes = HttpFetcher.getInstance().fetch(url, 30000);
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Missing bytes or data that does not decode as a bitmap both end here with null.
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(ApplicationInit.applicationContext.getResources(), bitmap);
        synchronized (this) {
            cache.put(url, drawable);
        }
        return drawable;
    }
}
