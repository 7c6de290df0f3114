package com.nd.android.pandareader.common.request;

/**
 * ACT asks the server to do something; QT queries data, which can be kept under a cache key.
 */
public enum ActionType {
    ACT, QT
}
