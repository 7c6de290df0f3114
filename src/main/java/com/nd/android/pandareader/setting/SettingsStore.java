/*
 * Gives the app's private preferences named SYSTEM_SETTING through the application context.
 */
package com.nd.android.pandareader.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;

/**
 * The user's settings: prefs file "SYSTEM_SETTING".
 */
public final class SettingsStore {
    private SettingsStore() {
    }

    /**
     * ApplicationInit.applicationContext must be set before the first call.
     */
    public static SharedPreferences getSettingContent() {
        return ApplicationInit.applicationContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
    }
}
