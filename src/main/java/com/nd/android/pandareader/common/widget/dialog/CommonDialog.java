package com.nd.android.pandareader.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's dialog: a title, a message or a view, and up to two buttons.
 */
public class CommonDialog extends AlertDialog {
    public CommonDialog(Context context) {
        super(context);
    }
}
