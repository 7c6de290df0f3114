/*
 * Compares a version string with the installed package's version name, read through the context
 * held by ApplicationInit.
 */
package com.nd.android.pandareaderlib.util;

import android.content.Context;

import com.nd.android.pandareader.ApplicationInit;

public final class VersionUtils {
    private VersionUtils() {
    }

    /** Whether the given version is the version name of the installed package. */
    public static boolean matches(String version) {
        Context context = ApplicationInit.applicationContext;
        // A missing context or version gives false, and any failure of the package lookup is
        // logged and also gives false.
        try {
            return context != null && version != null
                    && version.equals(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            LogUtils.error(e);
            return false;
        }
    }
}
