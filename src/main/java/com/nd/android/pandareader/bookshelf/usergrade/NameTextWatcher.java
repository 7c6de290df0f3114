package com.nd.android.pandareader.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the nickname as it is typed: the saved name is read from the field when saving, so no
 * keystroke needs handling.
 */
final class NameTextWatcher implements TextWatcher {
    final UserEditActivity activity;

    NameTextWatcher(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
