package com.nd.android.pandareader.zone.sessionmanage;

/**
 * The login of this run: the session id the server gave and the account logged in.
 */
public final class LoginState {
    private static String userId;
    private static SessionInfo currentUser;

    private LoginState() {
    }

    public static synchronized void setLoggedIn(String sessionId, SessionInfo user) {
        userId = sessionId;
        currentUser = user;
    }

    public static synchronized void logout() {
        userId = null;
        currentUser = null;
    }

    public static synchronized boolean isLoggedIn() {
        return currentUser != null;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized SessionInfo getCurrentUser() {
        return currentUser;
    }
}
