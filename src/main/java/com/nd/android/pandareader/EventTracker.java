package com.nd.android.pandareader;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareaderlib.util.LogUtils;

/**
 * Counts usage events in the preferences "stat" (key "event_<id>"), as StatProxy does for
 * listeners.
 */
public final class EventTracker {
    private EventTracker() {
    }

    public static void onEvent(Context context, int eventId, String label) {
        SharedPreferences stats = context.getApplicationContext().getSharedPreferences("stat", Context.MODE_PRIVATE);
        String key = "event_" + eventId;
        stats.edit().putInt(key, stats.getInt(key, 0) + 1).commit();
        LogUtils.debug(label);
    }
}
