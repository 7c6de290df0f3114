/*
 * Stores the picked index on the activity, shows the entry of R.array.gender at that index, then
 * closes the dialog.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import android.content.DialogInterface;

import com.nd.android.pandareader_china_mobile.R;

/**
 * Takes the gender picked in the dialog and shows it.
 */
final class GenderSelectListener implements DialogInterface.OnClickListener {
    final UserEditActivity activity;

    GenderSelectListener(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same index is used to look up the text, so the stored gender and the shown text stay
        // in step.
        activity.genderIndex = which;
        activity.genderText.setText(activity.getResources().getStringArray(R.array.gender)[which]);
        dialog.dismiss();
    }
}
