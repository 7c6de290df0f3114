/*
 * Executor whose submit methods accept only prioritized tasks and wrap each in a
 * PriorityFutureTask before execute, so the PriorityBlockingQueue keeps them in priority order,
 * highest first. The cancel methods walk only the tasks still queued. For each matching task they
 * call its onCancel hook and then remove it from the queue; tasks already running are left alone.
 */
package com.nd.android.pandareader.common.threadpool;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 优先级队列的线程池
 */
public final class PriorityThreadPool extends ThreadPoolExecutor {
    /**
     * Keep-alive is always 10, in the given unit.
     */
    public PriorityThreadPool(int corePoolSize, int maximumPoolSize, TimeUnit unit, PriorityBlockingQueue<Runnable> workQueue,
                              ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, 10, unit, workQueue, threadFactory);
    }

    @Override
    public final Future<?> submit(Runnable runnable) {
        if (runnable == null)
            throw new NullPointerException();
        // Plain Runnables are refused with IllegalArgumentException, because only a
        // PrioritizedRunnable can be wrapped.
        if (!(runnable instanceof PrioritizedRunnable))
            throw new IllegalArgumentException();
        // The returned future yields null on success.
        PriorityFutureTask priotytask = new PriorityFutureTask((PrioritizedRunnable) runnable, null);
        execute(priotytask);
        return priotytask;
    }

    @Override
    public final <T> Future<T> submit(Runnable runnable, T t) {
        if (runnable == null)
            throw new NullPointerException();
        if (!(runnable instanceof PrioritizedRunnable))
            throw new IllegalArgumentException();
        // The future yields the given value once the runnable completes.
        PriorityFutureTask priorityfuturetask = new PriorityFutureTask((PrioritizedRunnable) runnable, t);
        execute(priorityfuturetask);
        return priorityfuturetask;
    }

    @Override
    public final <T> Future<T> submit(Callable<T> callable) {
        if (callable == null)
            throw new NullPointerException();
        // Callables are wrapped directly, and their own return value becomes the future's result.
        if (!(callable instanceof PrioritizedCallable))
            throw new IllegalArgumentException();
        PriorityFutureTask priorityfuturetask = new PriorityFutureTask(
                (PrioritizedCallable) callable);
        execute(priorityfuturetask);
        return priorityfuturetask;
    }

    /**
     * Drops every queued task whose primary priority equals level. Sub-priority is not considered,
     * and a task that has already started is no longer in the queue and keeps running.
     */
    public final void cancelByPriority(int level) {
        BlockingQueue<Runnable> runnableQueue = getQueue();
        if ((runnableQueue != null) && ((runnableQueue instanceof PriorityBlockingQueue))) {

            // The PriorityBlockingQueue iterator walks a snapshot, so removing entries inside the
            // loop does not disturb the iteration.
            Iterator<Runnable> itor = runnableQueue.iterator();
            if (itor != null) {
                while (itor.hasNext()) {

                    Runnable runnable = itor.next();
                    if ((runnable != null) && ((runnable instanceof PriorityFutureTask))) {

                        PriorityFutureTask tmpTask = (PriorityFutureTask) runnable;
                        if (tmpTask.getPriority() == level) {

                            // The hook runs before removal, while the queued task still holds its
                            // task reference.
                            tmpTask.notifyCancel();
                            remove(tmpTask);
                        }
                    }

                }
            }
        }
    }


    /**
     * Same walk as cancelByPriority without the level test, so every queued prioritized task gets
     * its hook called and is removed.
     */
    public final void cancelAll() {

        BlockingQueue<Runnable> runnableQueue = getQueue();
        if ((runnableQueue != null) && ((runnableQueue instanceof PriorityBlockingQueue))) {

            Iterator<Runnable> itor = runnableQueue.iterator();
            if (itor != null) {

                while (itor.hasNext()) {

                    Runnable runnable = itor.next();
                    if ((runnable != null) && ((runnable instanceof PriorityFutureTask))) {

                        PriorityFutureTask tmpTask = (PriorityFutureTask) runnable;
                        tmpTask.notifyCancel();
                        remove(tmpTask);
                    }

                }
            }
        }

    }

}
