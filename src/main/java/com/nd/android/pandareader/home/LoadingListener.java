package com.nd.android.pandareader.home;

interface LoadingListener {
    /** The loading screen is gone and the shell is ready. */
    void onLoadingFinished();
}
