package com.nd.android.pandareader.tab;

public interface TabListener {
    /** The user or the app switched to the tab at index. */
    void onTabSwitched(int index);
}
