package com.nd.android.pandareader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a page screen: inside the shell when the asking screen is one of its children,
 * otherwise as a screen of its own.
 */
public final class PageLauncher {
    private PageLauncher() {
    }

    public static void launch(Activity activity, Class<?> page, Bundle extras, int flags) {
        if (activity.getParent() instanceof AbstractActivityGroup) {
            ((AbstractActivityGroup) activity.getParent()).startActivityInGroup(activity, page, extras, flags);
        } else {
            activity.startActivity(new Intent(activity, page).putExtras(extras).addFlags(flags));
        }
    }
}
