package com.nd.android.pandareader.page;

import android.view.animation.Animation;

/**
 * The listener a page keeps for its show and hide animations; they need no step of their own.
 */
final class PageAnimationListener implements Animation.AnimationListener {
    PageAnimationListener(BasePage page) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
