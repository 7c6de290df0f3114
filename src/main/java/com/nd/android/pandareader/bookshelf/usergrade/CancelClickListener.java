/*
 * Dismisses the gender dialog for any button index it is given, leaving the chosen gender as it
 * was.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.content.DialogInterface;

/**
 * Closes the gender dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final UserEditActivity activity;

    CancelClickListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
