package com.nd.android.pandareader.home;

import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.util.GestureListener;

/**
 * On the shelf, a fling to the left opens the menu and a fling to the right closes it.
 */
final class ShellGestureListener implements GestureListener {
    private final Pandareader owner;

    ShellGestureListener(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public boolean onHorizontalFling(boolean toLeft) {
        if (owner.getCurrentActivity() instanceof BookShelfActivity && toLeft != owner.isMenuOpen()) {
            owner.toggleMenu(true);
            return true;
        }
        return false;
    }
}
