/*
 * Told whether a login attempt succeeded or failed; neither call carries any data.
 */
package com.nd.android.pandareader.home.callback;

public interface LoginListener {
    void onLoginSuccess();

    void onLoginFail();
}
