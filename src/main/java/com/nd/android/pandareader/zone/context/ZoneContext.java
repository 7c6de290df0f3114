package com.nd.android.pandareader.zone.context;

import android.app.Activity;

/**
 * The shell screen the zone pages belong to, while it lives.
 */
public final class ZoneContext {
    private static Activity shell;

    private ZoneContext() {
    }

    public static void attach(Activity activity) {
        shell = activity;
    }

    public static void detach() {
        shell = null;
    }

    public static Activity getShell() {
        return shell;
    }
}
