package com.nd.android.pandareader.common.threadpool;

/**
 * 带优先级的异步线程
 */
public abstract class PrioritizedRunnable extends Prioritized implements Runnable {
}
