package com.nd.android.pandareader.tab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar of tabs, one per tab type. A tab type the bar lacks maps to the index past its last tab.
 */
public abstract class TabController {
    protected final LinearLayout bar;
    private final int[] types;
    private final int[] icons;
    private final TabListener listener;
    private int current = -1;

    protected TabController(Activity activity, TabListener listener, int[] types, int[] labels, int[] icons) {
        this.listener = listener;
        this.types = types;
        this.icons = icons.clone();
        bar = new LinearLayout(activity);
        for (int i = 0; i < types.length; i++) {
            final int index = i;
            TextView tab = new TextView(activity);
            tab.setText(labels[i]);
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTo(index);
                }
            });
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        refreshSkin();
    }

    /** Puts the bar into the panel. */
    public abstract void attach(LinearLayout panel);

    public int indexOf(int tabType) {
        for (int i = 0; i < types.length; i++) {
            if (types[i] == tabType) {
                return i;
            }
        }
        return types.length;
    }

    public int getCurrentIndex() {
        return current;
    }

    /** Marks the tab selected without telling the listener. */
    public void setSelected(int index) {
        current = index;
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(i == index);
        }
    }

    public void switchTo(int index) {
        setSelected(index);
        listener.onTabSwitched(index);
    }

    /** The tab shown first, until a child screen is shown. */
    public void setInitialTab(int index) {
        setSelected(index);
    }

    public void setTabIcon(int index, int drawableRes) {
        icons[index] = drawableRes;
        ((TextView) bar.getChildAt(index)).setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    /** Loads the tab icons again from the current resources. */
    public void refreshSkin() {
        for (int i = 0; i < icons.length; i++) {
            setTabIcon(i, icons[i]);
        }
    }

    public void showTabs() {
        bar.setVisibility(View.VISIBLE);
    }

    public void hideTabs() {
        bar.setVisibility(View.GONE);
    }
}
