package com.nd.android.pandareader.zone.search;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader_china_mobile.R;

/**
 * The store's search screen; the shell counts it as part of the store tab.
 */
public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.shell_search);
        setContentView(title);
    }
}
