/*
 * Holds the single ThreadPoolManager, created when this class is first initialized.
 */
package com.nd.android.pandareader.common.threadpool;

final class ThreadPoolManagerHolder {

    static final ThreadPoolManager instance = new ThreadPoolManager();
}
