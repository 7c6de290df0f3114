/*
 * The shell's bottom tab bar: the constructor hands TabController the four tab types with their
 * labels and icons, which it builds into tabs, then colours the bar; attach adds the bar to a
 * panel at full width.
 */
package com.nd.android.pandareader.tab;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.android.pandareader_china_mobile.R;

/**
 * The shell's tabs (shelf, store, Pyh, account: tab types 0 to 3) in a bar at the bottom.
 */
public final class BottomTabController extends TabController {

    public BottomTabController(Activity activity, TabListener listener) {
        // The three arrays are read by position, so type i gets label i and icon i; they must stay
        // the same length and order.
        super(activity, listener, new int[] { 0, 1, 2, 3 },
                new int[] { R.string.shell_tab_shelf, R.string.shell_tab_store, R.string.shell_tab_pyh, R.string.shell_tab_account },
                new int[] { R.drawable.tab_shelf_selector, R.drawable.tab_store_selector, R.drawable.tab_pyh_selector, R.drawable.tab_accout_selector });
        bar.setBackgroundResource(R.color.shell_tab_bar);
    }

    @Override
    public void attach(LinearLayout panel) {
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
