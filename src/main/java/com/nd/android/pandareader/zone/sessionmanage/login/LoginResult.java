package com.nd.android.pandareader.zone.sessionmanage.login;

/**
 * The outcome of a login: 1 logged in, 2 failed, 3 no stored account; with the server's text.
 */
public final class LoginResult {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
