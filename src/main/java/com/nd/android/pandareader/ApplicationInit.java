package com.nd.android.pandareader;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nd.android.pandareader_china_mobile.R;

/**
 * The app: keeps its context and the client facts every request to the app's server carries.
 */
public class ApplicationInit extends Application {
    public static Context applicationContext;
    /** True on the first launch after install; the shell sets it. */
    public static boolean isFirstInstall;
    /** The host of the app's action api (Service/Api.ashx). */
    public static String apiUrl = "http://app.example/";
    public static String clientVersion;
    public static String channel;
    public static String resolution;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        initServices();
    }

    public void initServices() {
        clientVersion = getString(R.string.version);
        channel = getString(R.string.channel);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        resolution = metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
