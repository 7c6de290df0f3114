package com.nd.android.pandareader.home;

import com.nd.android.pandareader.common.view.SlidingMenuListener;

/**
 * Keeps the shell's menuOpen in step with the menu, however it was toggled.
 */
final class ShellSlidingMenuListener implements SlidingMenuListener {
    private final Pandareader owner;

    ShellSlidingMenuListener(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuToggled(boolean open) {
        owner.menuOpen = open;
    }
}
