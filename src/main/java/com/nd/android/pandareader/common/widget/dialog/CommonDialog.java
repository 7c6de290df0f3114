package com.nd.android.pandareader.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's dialog: a title, a message or a view, and up to two buttons. One made on a screen
 * knows it as its owner.
 */
public class CommonDialog extends AlertDialog {
    public CommonDialog(Context context) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }
}
