package com.nd.android.pandareader.bookshelf;

import android.os.AsyncTask;

import com.nd.android.pandareader.home.UserInfoCallback;
import com.nd.android.pandareader.zone.sessionmanage.SessionApi;

/**
 * Asks the server which account this device belongs to and hands the answer, or null, to the
 * callback.
 */
public final class UserInfoTask extends AsyncTask<String, Void, UserInfo> {
    private final UserInfoCallback callback;

    public UserInfoTask(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected UserInfo doInBackground(String... params) {
        SessionApi api = new SessionApi();
        return api.fetchUserNameByMobileKey() == 0 ? new UserInfo(api.getSessionId()) : null;
    }

    @Override
    protected void onPostExecute(UserInfo info) {
        callback.onUserInfo(info);
    }
}
