/*
 * Keeps one shown flag per guide type in the app's private SYSTEM_SETTING preferences. GuideHelper
 * checks isShown before it shows a dialog and calls setShown right away, so each guide appears
 * once.
 */
package com.nd.android.pandareader.common.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;

/**
 * Which guides the user has seen (prefs "SYSTEM_SETTING", key "guide_" + type).
 */
public final class GuideManager {
    private static final GuideManager instance = new GuideManager();

    private GuideManager() {
    }

    public static GuideManager getInstance() {
        return instance;
    }

    /**
     * True while any guide type has no shown flag yet; once all are set, false.
     */
    public boolean hasPendingGuide() {
        for (GuideType type : GuideType.values()) {
            if (!isShown(type)) {
                return true;
            }
        }
        return false;
    }

    boolean isShown(GuideType type) {
        // The key uses the constant's name, e.g. "guide_shelf"; a missing key counts as not shown.
        return prefs().getBoolean("guide_" + type, false);
    }

    void setShown(GuideType type) {
        // commit writes synchronously, so the flag is stored before the dialog appears.
        prefs().edit().putBoolean("guide_" + type, true).commit();
    }

    private SharedPreferences prefs() {
        return ApplicationInit.applicationContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
    }
}
