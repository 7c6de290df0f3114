package com.nd.android.pandareader;

/**
 * Where the app's server lives.
 */
public final class AppUrls {
    /** The app's server; every Service/ path is relative to it. */
    public static String serverUrl = "http://app.example/";
    /** The web page that picks up the login for the app's web pages. */
    public static String webLoginUrl = serverUrl + "Service/WebLogin.aspx";

    private AppUrls() {
    }
}
