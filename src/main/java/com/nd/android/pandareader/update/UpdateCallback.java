package com.nd.android.pandareader.update;

public interface UpdateCallback {
    /** The user was offered the update at url and accepted (true) or declined it. */
    void onUpdateChosen(String url, boolean accepted);
}
