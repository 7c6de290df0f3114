/*
 * Serializes jobs. post appends to a waiting list, and runNext hands at most one job at a time to
 * the data pool. While a job is out, running stays set; the job's finally block clears the flag
 * and pulls the next job. Nothing is submitted until start is called.
 */
package com.nd.android.pandareader.common.threadpool;

import java.util.ArrayList;
import java.util.List;

/**
 * Small background jobs run one after another on the data pool. Jobs posted before start() wait
 * for it; clear() drops the waiting ones.
 */
public final class ThreadPoolQueue {
    private static final ThreadPoolQueue instance = new ThreadPoolQueue();
    private final List<Runnable> waiting = new ArrayList<Runnable>();
    private boolean started;
    private boolean running;

    private ThreadPoolQueue() {
    }

    public static ThreadPoolQueue getInstance() {
        return instance;
    }

    public synchronized void post(Runnable job) {
        waiting.add(job);
        runNext();
    }

    public synchronized void start() {
        started = true;
        runNext();
    }

    public synchronized void clear() {
        waiting.clear();
        started = false;
        running = false;
    }

    private synchronized void runNext() {
        // Submits nothing if the queue is not started, a job is already out, or nothing is
        // waiting.
        if (!started || running || waiting.isEmpty()) {
            return;
        }
        running = true;
        final Runnable job = waiting.remove(0);
        ThreadPoolManager.getInstance().getDataExecutor().submit(new PrioritizedRunnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } finally {
                    // Takes the queue's lock because this runs on a pool thread. The finally block
                    // keeps the chain going even when the job throws.
                    synchronized (ThreadPoolQueue.this) {
                        running = false;
                        runNext();
                    }
                }
            }
        });
    }
}
