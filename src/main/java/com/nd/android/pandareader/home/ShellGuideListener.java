/*
 * Clears the shell's show-guide flag whenever a guide closes, whatever its type, so the start-up
 * guide is no longer due.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.common.guide.GuideListener;
import com.nd.android.pandareader.common.guide.GuideType;

final class ShellGuideListener implements GuideListener {
    private final Pandareader owner;

    ShellGuideListener(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onGuideClosed(GuideType type) {
        Pandareader.clearShowGuide(owner);
    }
}
