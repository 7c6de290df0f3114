package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.zone.cache.ZoneCache;

/**
 * The zone data of the user logged in; a new login resets it.
 */
public final class ZoneState {
    private static final ZoneState instance = new ZoneState();

    private ZoneState() {
    }

    public static ZoneState getInstance() {
        return instance;
    }

    /** Drops the cached zone data, which belonged to the earlier user. */
    public void reset() {
        ZoneCache.getInstance().clear();
    }
}
