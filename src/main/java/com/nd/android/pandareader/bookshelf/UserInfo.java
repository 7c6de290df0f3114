package com.nd.android.pandareader.bookshelf;

/**
 * What the server tells about the user of this device.
 */
public final class UserInfo {
    public String accountId;

    public UserInfo(String accountId) {
        this.accountId = accountId;
    }
}
