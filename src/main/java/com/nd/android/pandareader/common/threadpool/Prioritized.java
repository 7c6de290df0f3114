/*
 * Base type for pool tasks that carry a priority and a sub-priority, ordered so that higher values
 * reach the head of a priority queue first. onCancel is a hook that PriorityThreadPool triggers
 * when it drops a queued task.
 */
package com.nd.android.pandareader.common.threadpool;

public class Prioritized implements Comparable {

    /**
     * 优先级
     */
    private int priority;

    /**
     * 优先级比较
     */
    @Override
    public int compareTo(Object other) {
        // Casts the argument, so comparing with anything other than a Prioritized throws
        // ClassCastException.
        return comparePriority((Prioritized) other);

    }

    public Prioritized() {
        this(0,0);
    }

    public Prioritized(int priority, int subPriority) {
            this.priority = priority;
            this.subPriority = subPriority;

    }

    /***
     * 次级优先级
     */
    private int subPriority;

    public final int getPriority() {
        return this.priority;
    }

    public void onCancel() {
    }

    /**
     * Returns -1 when this task should run first. For example, (5,0) against (3,9) gives -1, and
     * (3,9) against (3,2) gives -1. A null argument also returns -1, so null sorts last.
     */
    public final int comparePriority(Prioritized prio) {
        int i = -1;
        if (this != prio) {
            if (prio == null) {
                return i;
            }

            if (this.priority > prio.priority) {
                return i;
            }

            if (this.priority < prio.priority) {
                return 1;
            }

            if (this.subPriority > prio.subPriority) {
                return i;
            }

            if (this.subPriority < prio.subPriority) {
                return 1;
            }

            return 0;
        }
        return 0;
    }
}
