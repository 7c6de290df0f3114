package com.nd.android.pandareader.home;

/**
 * Once the loading screen is gone: opens the first screen and starts the delayed checks.
 */
final class ShellLoadingListener implements LoadingListener {
    private final Pandareader owner;

    ShellLoadingListener(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingFinished() {
        Pandareader.openStartActivity(owner);
        owner.startDelayedCheck();
    }
}
