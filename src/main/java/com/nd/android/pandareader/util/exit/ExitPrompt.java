/*
 * isEnabled reads the quit setting, false when it is unset; show puts the exit dialog on the top
 * activity of ActivityStack, and its exit button finishes the screens, then runs
 * ExitCleaner.clean.
 */
package com.nd.android.pandareader.util.exit;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ExitCleaner;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.setting.SettingsStore;
import com.nd.android.pandareader_china_mobile.R;

/**
 * Asks before the app is left from the shelf, when the setting "shelf_code_is_quit" is on; yes
 * closes every screen and clears the session.
 */
public final class ExitPrompt {
    private ExitPrompt() {
    }

    public static boolean isEnabled() {
        return SettingsStore.getSettingContent().getBoolean("shelf_code_is_quit", false);
    }

    public static void show() {
        BaseActivity top = ActivityStack.getTopActivity();
        // With no activity on the stack there is nothing to show the dialog on, so nothing
        // happens.
        if (top == null) {
            return;
        }
        new AlertDialog.Builder(top).setMessage(R.string.exit_prompt)
                .setPositiveButton(R.string.button_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The count is read once before the loop, and each pass finishes whatever
                        // getTopActivity returns at that moment; a stack of three gets three
                        // finish calls.
                        for (int i = ActivityStack.getInstance().size(); i > 0; --i) {
                            ActivityStack.getTopActivity().finish();
                        }
                        ExitCleaner.clean();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
