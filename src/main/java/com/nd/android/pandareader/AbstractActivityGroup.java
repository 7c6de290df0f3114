package com.nd.android.pandareader;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

/**
 * A screen that hosts one child screen at a time in its shell panel.
 */
public abstract class AbstractActivityGroup extends ActivityGroup {
    private String currentId;

    /** The panel the current child is shown in. */
    protected abstract ViewGroup getShellPanel();

    public int getTabIndex() {
        return 0;
    }

    public void onSkinChanged(boolean isAuto) {
    }

    /**
     * Called after each child switch with tabChanged false, so the tabs can follow the child.
     */
    public void onTabSwitched(boolean tabChanged, int tabIndex) {
    }

    public void switchActivity(Class<?> activityClass, int flags) {
        startActivityInGroup(null, activityClass, null, flags);
    }

    /**
     * Shows activityClass in the shell panel, started with the extras and intent flags given.
     * from is the child that asks for it, or null. A child that holds other extras is made anew with these.
     */
    public void startActivityInGroup(Activity from, Class<?> activityClass, Bundle extras, int flags) {
        Intent intent = new Intent(this, activityClass);
        intent.addFlags(flags);
        if (extras != null) {
            intent.putExtras(extras);
            Activity child = getLocalActivityManager().getActivity(activityClass.getName());
            if (child != null && !sameExtras(child.getIntent().getExtras(), extras)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        show(activityClass.getName(), intent);
    }

    private static boolean sameExtras(Bundle shown, Bundle asked) {
        if (shown == null || !shown.keySet().equals(asked.keySet())) {
            return false;
        }
        for (String key : asked.keySet()) {
            if (!Objects.deepEquals(shown.get(key), asked.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Activity getCurrentActivity() {
        return currentId == null ? null : getLocalActivityManager().getActivity(currentId);
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public void resumeCurrentActivity() {
        show(currentId, getCurrentActivity().getIntent());
    }

    private void show(String id, Intent intent) {
        View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
        ViewGroup panel = getShellPanel();
        panel.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        panel.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentId = id;
        onTabSwitched(false, getTabIndex());
    }
}
