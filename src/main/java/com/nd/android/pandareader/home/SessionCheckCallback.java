package com.nd.android.pandareader.home;

import com.nd.android.pandareader.home.callback.LoginListener;

/**
 * The login at start: without an account to log in with, or when it fails, it is tried again (at most three
 * times).
 */
final class SessionCheckCallback implements LoginListener {
    private final Pandareader owner;

    SessionCheckCallback(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onLoginFail() {
        owner.scheduleRetry();
    }
}
