package com.nd.android.pandareader;

import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;

/**
 * Clears what a session leaves in memory when the user exits, so the next start logs in afresh.
 */
public final class ExitCleaner {
    private ExitCleaner() {
    }

    public static void clean() {
        LoginState.logout();
        SessionManager.setUserInfo(null);
    }
}
