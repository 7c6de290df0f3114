package com.nd.android.pandareader.common.view;

/**
 * Hears a pull-to-refresh header: how far it is pulled, and when a pull asks for a refresh.
 */
public interface HeaderRefreshListener {
    void onRefresh();

    void onScrollChanged(int currentScrollPos);
}
