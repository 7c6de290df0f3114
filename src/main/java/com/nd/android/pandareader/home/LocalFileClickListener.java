/*
 * Menu entry that starts the FileBrowser activity with an explicit intent from the shell; the
 * clicked row, its position and its id are not used.
 */
package com.nd.android.pandareader.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.browser.filebrowser.FileBrowser;

final class LocalFileClickListener implements AdapterView.OnItemClickListener {
    private final Pandareader owner;

    LocalFileClickListener(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.startActivity(new Intent(owner, FileBrowser.class));
    }
}
