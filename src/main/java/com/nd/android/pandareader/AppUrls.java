package com.nd.android.pandareader;

/**
 * Where the app's server lives.
 */
public final class AppUrls {
    /** The app's server; every Service/ path is relative to it. */
    public static String serverUrl = "http://app.example/";
    /** The web page that picks up the login for the app's web pages. */
    public static String webLoginUrl = serverUrl + "Service/WebLogin.aspx";
    /** Shake-to-share: shares near the user, the user's own shares and the nearby list. */
    public static String shakeShareUrl = serverUrl + "Service/GetResourceData.aspx?mt=4&qt=6061";
    public static String myShareUrl = serverUrl + "Service/GetResourceData.aspx?mt=4&qt=6062";
    public static String nearbyShareUrl = serverUrl + "Service/GetResourceData.aspx?mt=4&qt=6063";

    private AppUrls() {
    }
}
