package com.nd.android.pandareader.common;

import android.os.Bundle;

import com.nd.android.pandareader.BaseActivity;

/**
 * A screen that sets its content, then its views, as it is created.
 */
public abstract class MagazineBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        setupViews();
    }

    protected abstract void setupContentView();

    protected abstract void setupViews();
}
