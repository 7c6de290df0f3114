package com.nd.android.pandareader.common.view;

import android.view.View;

/**
 * A menu lying under the right edge of the content: opening slides the content left by the menu's
 * width and shows the menu.
 */
public final class SlidingMenu {
    private final View content;
    private final View menu;
    private SlidingMenuListener listener;
    private boolean open;

    public SlidingMenu(View content, View menu) {
        this.content = content;
        this.menu = menu;
        menu.setVisibility(View.INVISIBLE);
    }

    public void setListener(SlidingMenuListener listener) {
        this.listener = listener;
    }

    /** Opens a closed menu or closes an open one; gives whether it is open now. */
    public boolean toggle(boolean animated) {
        open = !open;
        float x = open ? -menu.getLayoutParams().width : 0;
        menu.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
        if (animated) {
            content.animate().translationX(x);
        } else {
            content.animate().cancel();
            content.setTranslationX(x);
        }
        if (listener != null) {
            listener.onMenuToggled(open);
        }
        return open;
    }
}
