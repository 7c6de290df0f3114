package com.nd.android.pandareader.zone.sessionmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.zone.sessionmanage.login.RegisterIdTask;
import com.nd.android.pandareader.zone.sessionmanage.login.LoginController;
import com.nd.android.pandareader_china_mobile.R;

/**
 * The login screen: logs in with the account and password typed, or gets a new account id to
 * register. After a login it goes back to its caller with the extras it was started with.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            new LoginController(this, getIntent(), true).login(accountEdit.getText().toString().trim(),
                    passwordEdit.getText().toString());
        } else {
            new RegisterIdTask(this, true).execute();
        }
    }
}
