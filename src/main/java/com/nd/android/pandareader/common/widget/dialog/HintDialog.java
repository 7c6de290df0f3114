package com.nd.android.pandareader.common.widget.dialog;

import android.content.Context;

/**
 * A dialog that only tells the user something.
 */
public class HintDialog extends CommonDialog {
    public HintDialog(Context context) {
        super(context);
    }
}
