/*
 * The index is compared with Pandareader.tabIndexOf for the kinds 0 to 3 rather than with fixed
 * numbers; an index that matches none of them only updates tabIndex.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.tab.TabListener;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.PyhActivity;

/**
 * Shows the child screen of the chosen tab. The store tab opens a pending url instead.
 */
final class ShellTabListener implements TabListener {
    /** FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_REORDER_TO_FRONT: a tab keeps its screen. */
    static final int TAB_FLAGS = 537001984;
    private final Pandareader owner;

    ShellTabListener(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSwitched(int index) {
        // Set before the switch, so tabIndex follows every switch, including one that matches no
        // kind.
        owner.tabIndex = index;
        if (index == Pandareader.tabIndexOf(owner, 0)) {
            owner.switchActivity(BookShelfActivity.class, TAB_FLAGS);
        } else if (index == Pandareader.tabIndexOf(owner, 1)) {
            // A pending url is used once: its flag is cleared before the start screen opens, so
            // the next switch to this tab shows BookShopActivity.
            if (owner.urlPending) {
                Pandareader.clearUrlPending(owner);
                Pandareader.openStartActivity(owner);
            } else {
                owner.switchActivity(BookShopActivity.class, TAB_FLAGS);
            }
        } else if (index == Pandareader.tabIndexOf(owner, 2)) {
            owner.switchActivity(PyhActivity.class, TAB_FLAGS);
        } else if (index == Pandareader.tabIndexOf(owner, 3)) {
            owner.switchActivity(UserGradeActivity.class, TAB_FLAGS);
        }
    }
}
