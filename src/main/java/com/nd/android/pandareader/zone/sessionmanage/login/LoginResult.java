package com.nd.android.pandareader.zone.sessionmanage.login;

/**
 * The outcome of a login: 1 logged in, 2 failed, 3 no stored account.
 */
public final class LoginResult {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
