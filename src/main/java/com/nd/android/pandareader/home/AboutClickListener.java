/*
 * Menu entry that opens the page the store configuration names for "about", through
 * MenuItemClickListener.openMenuPage; the clicked row is not used.
 */
package com.nd.android.pandareader.home;

import android.view.View;
import android.widget.AdapterView;

final class AboutClickListener implements AdapterView.OnItemClickListener {
    private final Pandareader owner;

    AboutClickListener(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItemClickListener.openMenuPage(owner, "about");
    }
}
