package com.nd.android.pandareader.common;

/**
 * Runs the work of Wait.showAndRun; when it is done the waiting screen may close.
 */
final class BackgroundRunThread extends Thread {
    private final Runnable runnable;

    BackgroundRunThread(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            Wait.disableExit();
        }
    }
}
