/*
 * Names each thread of the cache pool Cache Priority #1, #2 and so on; the AtomicInteger keeps the
 * numbers unique when threads are created concurrently.
 */
package com.nd.android.pandareader.common.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class CacheThreadFactory implements ThreadFactory {
    final ThreadPoolManager manager;
    private final AtomicInteger counter;

    CacheThreadFactory(ThreadPoolManager manager) {
        this.manager = manager;
        this.counter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "Cache Priority #" + this.counter.getAndIncrement());
    }
}
