package com.nd.android.pandareader.update;

/**
 * How urgent an update is; the server gives the level of the newest version.
 */
public enum UpdateLevel {
    NORMAL, NECESSARY
}
