package com.nd.android.pandareader.home;

/**
 * Once the loading screen is gone: opens the first screen, shows the guide when one is due and
 * starts the delayed checks (which wait for the guide).
 */
final class ShellLoadingListener implements LoadingListener {
    private final Pandareader owner;

    ShellLoadingListener(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingFinished() {
        Pandareader.openStartActivity(owner);
        if (owner.guideShown) {
            Pandareader.handleInitMessage(owner, 1103);
        }
        owner.startDelayedCheck();
    }
}
