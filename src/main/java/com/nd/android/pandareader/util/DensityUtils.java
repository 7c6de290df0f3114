package com.nd.android.pandareader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.nd.android.pandareader.AppConfig;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;

import java.io.File;

/**
 * Screen sizes and the small shared helpers of the shell.
 */
public final class DensityUtils {
    private static final SparseArray<Long> lastTimes = new SparseArray<Long>();
    private static boolean ready;

    private DensityUtils() {
    }

    /** Lets the window's own content draw its background. */
    public static void setupDecorView(View decorView) {
        decorView.setBackgroundDrawable(null);
    }

    public static void setupWindow(Window window) {
        window.setFormat(PixelFormat.RGBA_8888);
        ready = true;
    }

    /** Whether a window has been set up, so sizes can be worked out. */
    public static boolean isReady() {
        return ready;
    }

    /** Hands the apk at path to the system's installer. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int dipToPx(float dip) {
        return Math.round(dip * ApplicationInit.applicationContext.getResources().getDisplayMetrics().density);
    }

    /**
     * True when at least ms milliseconds have passed since the last call that returned true for
     * the same key.
     */
    public static synchronized boolean isIntervalPassed(int key, int ms) {
        long now = SystemClock.uptimeMillis();
        Long last = lastTimes.get(key);
        if (last != null && now - last < ms) {
            return false;
        }
        lastTimes.put(key, now);
        return true;
    }

    /** The shelf menu offers an exit entry on every device. */
    public static boolean showsExitButton() {
        return true;
    }

    /** The name of the account logged in, or null. */
    public static String getAccountId() {
        SessionInfo user = LoginState.getCurrentUser();
        return user == null ? null : user.getUserName();
    }

    /** The session id of the login, or "". */
    public static String getSid() {
        String sid = LoginState.getUserId();
        return sid == null ? "" : sid;
    }

    /** The screen that shows a page at url: the store's page screen. */
    public static Class<?> parseUrl(String url) {
        return StyleActivity.class;
    }

    /** Converts a size in the given TypedValue unit to pixels. */
    public static float applyDimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, ApplicationInit.applicationContext.getResources().getDisplayMetrics());
    }

    /** Hides the soft keyboard from the screen's focused view. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The client's token in signed requests. */
    public static String getSignToken() {
        return "!!)@)^@$";
    }

    public static float dipToPxExact(float dip) {
        return dip * ApplicationInit.applicationContext.getResources().getDisplayMetrics().density;
    }

    /** Whether a charged chapter is bought on the pay page of its catalog (AppConfig.paidDownload). */
    public static boolean isPaidDownloadEnabled() {
        return AppConfig.getInstance().paidDownload;
    }
}
