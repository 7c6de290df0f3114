package com.nd.android.pandareader.zone.sessionmanage.login;

/**
 * What a login's caller may leave to be told of the account it logged in with.
 */
public interface LoginCallback {
}
