/*
 * Displays the newly issued account id from the "GetResult" extra, formatted into the
 * session_label_new_id string, as the screen's only view.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader_china_mobile.R;

/**
 * Registration: shows the new account id the server handed out ("GetResult").
 */
public class UserRegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView idView = new TextView(this);
        // A missing extra passes null into the format.
        idView.setText(getString(R.string.session_label_new_id, getIntent().getStringExtra("GetResult")));
        setContentView(idView);
    }
}
