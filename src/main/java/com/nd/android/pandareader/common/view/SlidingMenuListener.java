/*
 * Told by SlidingMenu.toggle, after each toggle, whether the menu is now open.
 */
package com.nd.android.pandareader.common.view;

public interface SlidingMenuListener {
    void onMenuToggled(boolean open);
}
