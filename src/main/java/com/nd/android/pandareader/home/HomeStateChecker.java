package com.nd.android.pandareader.home;

/**
 * Screens shown over the shell look whether the shell is still there when they come up.
 */
public final class HomeStateChecker {
    private HomeStateChecker() {
    }

    public static boolean check() {
        return Pandareader.instance != null;
    }
}
