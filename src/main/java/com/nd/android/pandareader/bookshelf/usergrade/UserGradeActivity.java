package com.nd.android.pandareader.bookshelf.usergrade;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader_china_mobile.R;

/**
 * The account tab. It shows its title; the account's own content is not part of the shell.
 */
public class UserGradeActivity extends BaseActivity {
    /** Set when the account changed and the tab must load it again. */
    static boolean gradeDirty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.shell_tab_account);
        setContentView(title);
    }

    public static void markGradeDirty() {
        gradeDirty = true;
    }

    /** Reloads the account now; the tab shows no account content yet, so only the mark is cleared. */
    public static void refreshGrade() {
        gradeDirty = false;
    }
}
