/*
 * Keeps one static list of screens, oldest first, behind static synchronized methods so any thread
 * may push, remove and look up. push puts a screen at the end even if it was already listed.
 * getTopActivity reads the end, and findActivity walks from the oldest.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live screens in the order they were created; a screen leaves when it finishes.
 */
public final class ActivityStack {
    public interface Filter {
        boolean accept(BaseActivity activity);
    }

    private static final ActivityStack instance = new ActivityStack();
    private static final List<BaseActivity> activities = new ArrayList<BaseActivity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized int size() {
        return activities.size();
    }

    public static synchronized void push(BaseActivity activity) {
        // Removing first keeps each screen in the list once; pushing a screen that is already
        // listed moves it to the top.
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    public static synchronized BaseActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static synchronized BaseActivity getActivity(int index) {
        // An out-of-range index gives null rather than an exception.
        return index >= 0 && index < activities.size() ? activities.get(index) : null;
    }

    public static synchronized BaseActivity findActivity(Filter filter) {
        for (BaseActivity activity : activities) {
            if (filter.accept(activity)) {
                return activity;
            }
        }
        return null;
    }
}
