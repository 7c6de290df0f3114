package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.style.StyleConfig;

/**
 * A click on a shelf menu row runs its entry, then closes the menu (message 1102).
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private final Pandareader owner;

    MenuItemClickListener(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.menuItems.get(position).clickListener.onItemClick(parent, view, position, id);
        Pandareader.handleInitMessage(owner, 1102);
    }

    /** Opens the page the store configuration names under "menu" for the entry. */
    static void openMenuPage(Pandareader owner, String entry) {
        owner.startActivity(new Intent(owner, StyleActivity.class)
                .putExtra("code_visit_url", StyleConfig.resolveUrl(StyleConfig.getConfig("menu", entry))));
    }
}
