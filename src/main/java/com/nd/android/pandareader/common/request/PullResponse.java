/*
 * Details passed with each reply: the url fetched, its cache key, and whether ZoneCache supplied
 * the data.
 */
package com.nd.android.pandareader.common.request;

public final class PullResponse {
    public final String url;
    public final String cacheKey;
    public final boolean fromCache;

    PullResponse(String url, String cacheKey, boolean fromCache) {
        this.url = url;
        this.cacheKey = cacheKey;
        this.fromCache = fromCache;
    }
}
