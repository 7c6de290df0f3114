package com.nd.android.pandareader;

/**
 * The build's switches for the shell's start-up and menu.
 */
public final class AppConfig {
    private static final AppConfig instance = new AppConfig();

    /** A necessary-update check runs before the deferred start-up work. */
    public boolean updateCheck = false;
    public boolean background = true;
    public boolean skipDeferredStart = false;
    public boolean guide = false;
    /** Calls wireless transfer "WLAN" rather than "Wi-Fi". */
    public boolean wlanTitle = false;
    public boolean appRecommend = true;
    /** Charged chapters are bought on their catalog's pay page rather than from the account. */
    public boolean paidDownload = false;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean needsUpdateCheck() {
        return updateCheck;
    }

    public boolean isBackgroundEnabled() {
        return background;
    }

    public boolean skipsDeferredStart() {
        return skipDeferredStart;
    }

    public boolean isGuideEnabled() {
        return guide;
    }

    public boolean usesWlanTitle() {
        return wlanTitle;
    }

    public boolean isAppRecommendEnabled() {
        return appRecommend;
    }
}
