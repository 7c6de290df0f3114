/*
 * Holds one priority thread pool each for cache, data and drawable work, all created when the
 * single instance is built. It forwards cancel requests to these pools, either by priority level
 * or for everything. Callers take the pool they need from the getters and submit prioritized tasks
 * to it.
 */
package com.nd.android.pandareader.common.threadpool;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务管理器
 */
public final class ThreadPoolManager {

    /**
     * 缓存任务线程池
     */
    private PriorityThreadPool cacheExecutor;

    /**
     * 数据任务线程池
     */
    private PriorityThreadPool dataExecutor;

    /**
     * 图片任务线程池
     */
    private PriorityThreadPool drawableExecutor;

    /**
     * The instance is built lazily on the first call, when the JVM initializes
     * ThreadPoolManagerHolder.
     */
    public final static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.instance;
    }

    ThreadPoolManager() {

        // Core threads are 3, 5 and 5, maximum threads 15, 15 and 128, and keep-alive is 10
        // seconds. The 10 passed to each PriorityBlockingQueue is its initial capacity, not a
        // bound.
        this.cacheExecutor = new PriorityThreadPool(3, 15, TimeUnit.SECONDS, new PriorityBlockingQueue(10), new CacheThreadFactory(this));
        this.dataExecutor = new PriorityThreadPool(5, 15, TimeUnit.SECONDS, new PriorityBlockingQueue(10), new DataThreadFactory(this));
        this.drawableExecutor = new PriorityThreadPool(5, 128, TimeUnit.SECONDS, new PriorityBlockingQueue(10), new DrawableThreadFactory(this));
    }

    public final PriorityThreadPool getCacheExecutor() {
        return this.cacheExecutor;
    }

    public final PriorityThreadPool getDataExecutor() {
        return this.dataExecutor;
    }

    public final PriorityThreadPool getDrawableExecutor() {
        return this.drawableExecutor;
    }

    public final void cancelCacheTasks(int priority) {
        if (this.cacheExecutor != null) {
            this.cacheExecutor.cancelByPriority(priority);
        }
    }

    public final void cancelDataTasks(int priority) {
        if (this.dataExecutor != null) {
            this.dataExecutor.cancelByPriority(priority);
        }
    }

    public final void cancelDrawableTasks(int priority) {
        if (this.drawableExecutor != null) {
            this.drawableExecutor.cancelByPriority(priority);
        }
    }

    /**
     * Only queued tasks are dropped; threads and running tasks remain.
     */
    public final void cancelAll() {
        if (this.cacheExecutor != null) {
            this.cacheExecutor.cancelAll();
        }
        if (this.dataExecutor != null) {
            this.dataExecutor.cancelAll();
        }
        if (this.drawableExecutor != null)
            this.drawableExecutor.cancelAll();
    }

}
