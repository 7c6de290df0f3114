package com.nd.android.pandareader.home;

import android.content.Intent;
import android.net.Uri;

import com.nd.android.pandareader.update.UpdateCallback;

/**
 * A necessary update: the app cannot go on with this version. Accepted, the update's page opens;
 * either way the app exits.
 */
final class ForceUpdateCallback implements UpdateCallback {
    private final Pandareader owner;

    ForceUpdateCallback(Pandareader owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateChosen(String url, boolean accepted) {
        if (accepted) {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        owner.logout();
    }
}
