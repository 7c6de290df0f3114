/*
 * Dismisses the dialog when one of its buttons is clicked; nothing else happens, and the held
 * screen is not touched.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.content.DialogInterface;

/**
 * Closes the photo-source dialog.
 */
final class PhotoCancelListener implements DialogInterface.OnClickListener {
    final UserEditActivity activity;

    PhotoCancelListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which index is ignored, so every button simply closes it.
        dialog.dismiss();
    }
}
