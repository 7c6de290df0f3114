package com.nd.android.pandareader.home;

import com.nd.android.pandareader.common.threadpool.ThreadPoolQueue;

/**
 * Lets the queued background jobs run.
 */
final class BackgroundStarter {
    private BackgroundStarter() {
    }

    static void start() {
        ThreadPoolQueue.getInstance().start();
    }
}
