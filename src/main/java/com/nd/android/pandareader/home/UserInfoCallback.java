package com.nd.android.pandareader.home;

import com.nd.android.pandareader.bookshelf.UserInfo;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;

/**
 * Keeps the user info the server gave for the account tab.
 */
public final class UserInfoCallback {
    public void onUserInfo(UserInfo info) {
        if (info != null) {
            SessionManager.setUserInfo(info);
        }
    }
}
