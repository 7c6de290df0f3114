package com.nd.android.pandareader.home;

import android.widget.AdapterView;

/**
 * An entry of the shelf menu: its title, icon and what a click does.
 */
final class ShelfMenuItem {
    final String title;
    final int iconRes;
    final byte type;
    AdapterView.OnItemClickListener clickListener;

    ShelfMenuItem(Pandareader owner, String title, int iconRes, byte type) {
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
    }
}
