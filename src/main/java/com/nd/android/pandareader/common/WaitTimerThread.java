package com.nd.android.pandareader.common;

/**
 * Looks every interval whether the waiting screen may go: once exit is no longer allowed (the work
 * is done, or back was pressed), or after one interval for a one-time wait, it has it closed.
 */
final class WaitTimerThread extends Thread {
    private final Wait wait;

    WaitTimerThread(Wait wait) {
        this.wait = wait;
    }

    @Override
    public void run() {
        while (!wait.isFinishing()) {
            try {
                Thread.sleep(Wait.intervalMs);
            } catch (InterruptedException e) {
                return;
            }
            if (!Wait.exitAllowed || wait.oneTime) {
                Wait.waitHandler.obtainMessage(0, wait).sendToTarget();
                return;
            }
        }
    }
}
