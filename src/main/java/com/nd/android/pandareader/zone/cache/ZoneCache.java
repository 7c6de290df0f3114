/*
 * Holds one shared map from key to value; get, put and clear all lock the instance, so threads can
 * share it. A missing key gives null, a put on an existing key replaces its value, and
 * ZoneState.reset empties it all.
 */
package com.nd.android.pandareader.zone.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Data pulled from the app's server, kept in memory by cache key.
 */
public final class ZoneCache {
    private static final ZoneCache instance = new ZoneCache();
    private final Map<String, Object> entries = new HashMap<String, Object>();

    private ZoneCache() {
    }

    public static ZoneCache getInstance() {
        return instance;
    }

    public synchronized Object get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }

    public synchronized void clear() {
        entries.clear();
    }
}
