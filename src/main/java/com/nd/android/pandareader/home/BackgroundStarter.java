package com.nd.android.pandareader.home;

import com.nd.android.pandareader.common.threadpool.ThreadPoolQueue;
import com.nd.android.pandareader.update.UpdateChecker;

/**
 * Starts the background work: the queued jobs run, the first being a look for a newer version,
 * whose answer the next start's update check reads.
 */
final class BackgroundStarter {
    private BackgroundStarter() {
    }

    static void start() {
        ThreadPoolQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UpdateChecker.refresh();
            }
        });
        ThreadPoolQueue.getInstance().start();
    }
}
