/*
 * Future that wraps a prioritized callable or runnable, so the pool's PriorityBlockingQueue can
 * order it by the wrapped task's priorities and run its cancel hook.
 */
package com.nd.android.pandareader.common.threadpool;

import java.util.concurrent.FutureTask;

/**
 * 带优先级的异步任务
 */
public final class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {

    /**
     * 关联的优先级任务，完成后置空
     */
    private Prioritized task;

    @Override
    public final int compareTo(Object object) {
        PriorityFutureTask other = (PriorityFutureTask) object;
        int i = 0;
        if (this != other) {
            if (other == null) {
                i = -1;

            } else if ((this.task != null) && (other.task != null)) {
                i = this.task.comparePriority(other.task);
            }
        }
        return i;
    }

    public PriorityFutureTask(PrioritizedCallable<V> prioritizedCallable) {
        super(prioritizedCallable);
        this.task = prioritizedCallable;
    }

    public PriorityFutureTask(PrioritizedRunnable prioritizedRunnable, V result) {
        super(prioritizedRunnable, result);
        this.task = prioritizedRunnable;
    }

    public final int getPriority() {
        return this.task != null ? this.task.getPriority() : 0;
    }

    public final void notifyCancel() {
        if (this.task != null) {
            this.task.onCancel();
        }
    }

    @Override
    protected final void done() {
        super.done();
        // Dropping the reference on completion makes getPriority report 0 and notifyCancel do
        // nothing.
        this.task = null;
    }
}
