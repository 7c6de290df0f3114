/*
 * Callable with a priority and a sub-priority; it is the only Callable type
 * PriorityThreadPool.submit accepts.
 */
package com.nd.android.pandareader.common.threadpool;

import java.util.concurrent.Callable;

/**
 * 带优先级的可调用异步线程
 */
public abstract class PrioritizedCallable<V> extends Prioritized implements Callable<V> {
    public PrioritizedCallable() {
    }
    public PrioritizedCallable(int priority, int subPriority) {
        super(priority, subPriority);
    }
}
