package com.nd.android.pandareader.common.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.android.pandareader_china_mobile.R;

/**
 * Shows a guide once: a dialog with the guide's text; the listener hears when it is closed. The
 * shelf's guide first opens the upgrade guide while this version's is still due (request 1220,
 * whose result asks for the shelf's guide again).
 */
public final class GuideHelper {
    private GuideHelper() {
    }

    public static void show(Activity activity, GuideType type) {
        show(activity, type, null);
    }

    public static void show(Activity activity, final GuideType type, final GuideListener listener) {
        if (activity != null && type == GuideType.shelf && GuidePreferences.getInstance().isGuideNeeded()) {
            activity.startActivityForResult(new Intent(activity, ShelfGuideActivity.class), 1220);
            return;
        }
        if (activity == null || activity.isFinishing() || GuideManager.getInstance().isShown(type)) {
            return;
        }
        GuideManager.getInstance().setShown(type);
        int text = type == GuideType.shelf ? R.string.shell_guide_shelf : R.string.shell_guide_comment;
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onGuideClosed(type);
                        }
                    }
                }).show();
    }
}
