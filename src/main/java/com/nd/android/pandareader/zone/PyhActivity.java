/*
 * The screen for the Pyh tab; its whole content is one text view showing the tab's label.
 */
package com.nd.android.pandareader.zone;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader_china_mobile.R;

/**
 * The shell's Pyh tab.
 */
public class PyhActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.shell_tab_pyh);
        setContentView(title);
    }
}
