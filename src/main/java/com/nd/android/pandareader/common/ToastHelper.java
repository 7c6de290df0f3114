/*
 * Short-hand toasts on the application context, so they need no screen; the resource form defaults
 * to the short length.
 */
package com.nd.android.pandareader.common;

import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        Toast.makeText(ApplicationInit.applicationContext, resId, duration).show();
    }

    public static void show(String text) {
        Toast.makeText(ApplicationInit.applicationContext, text, Toast.LENGTH_SHORT).show();
    }
}
