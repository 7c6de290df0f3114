/*
 * Fetches user info in the background while a wait dialog is shown. It then either opens
 * UserRegisterActivity for result with the returned text or shows an error toast. fetchAccountId
 * sets result 1 when fetchUserInfo returns 0 and a non-null sessionId, and 2 otherwise. In both
 * cases it passes sessionId as the message, which onPostExecute uses as the register screen's
 * input or as the error to show.
 */
package com.nd.android.pandareader.zone.sessionmanage.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nd.android.pandareader.common.Wait;
import com.nd.android.pandareader.zone.sessionmanage.SessionApi;
import com.nd.android.pandareader.zone.sessionmanage.UserRegisterActivity;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.LogUtils;

public final class RegisterIdTask extends AsyncTask
{
    private Activity activity;
    private boolean showWait;
    private boolean loginAtRegister = false;

    public RegisterIdTask(Activity activity, boolean loginAtRegister)
    {
        this.activity = activity;
        // This constructor always sets showWait to true, so onPreExecute always shows the wait
        // dialog.
        this.showWait = true;
        this.loginAtRegister = loginAtRegister;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if (showWait)
        {
            Wait.show(activity);
        }
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return fetchAccountId();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        LoginResult loginResult = (LoginResult) result;
        super.onPostExecute(loginResult);
        // disableExit runs again here on the main thread, after the background call in
        // fetchAccountId.
        Wait.disableExit();

        if (loginResult.getResult() == 3)
        {
            Toast.makeText(activity, R.string.session_message_get91IdFail, Toast.LENGTH_LONG).show();
            return;
        }

        if (loginResult.getResult() == 1)
        {
            String strResult = loginResult.getMessage();
            Intent intent = new Intent(activity, UserRegisterActivity.class);
            intent.putExtra("GetResult", strResult);
            intent.putExtra("loginAtRegister", loginAtRegister);
            // The register screen's result returns to this activity under request code 1.
            activity.startActivityForResult(intent, 1);
        }
        else
        {
            // On failure the server's error text is shown when present; otherwise the generic
            // message is shown. An exception thrown before setMessage leaves the message null.
            if (loginResult.getMessage() != null)
            {
               Toast.makeText(activity, loginResult.getMessage(), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(activity, R.string.session_message_get91IdFail, Toast.LENGTH_LONG).show();
            }
        }
    }

    private LoginResult fetchAccountId()
    {
        SessionApi sessionApi = new SessionApi();
        LoginResult result = new LoginResult();
        result.setResult(3);
        try
        {
            if (sessionApi.fetchUserInfo() == 0 && sessionApi.getSessionId() != null)
            {
                result.setResult(1);
            }
            else
            {
                result.setResult(2);
            }
            // The message is set in both cases, so a failure carries the server's error text.
            result.setMessage(sessionApi.getSessionId());
        }
        catch (Exception e)
        {
            LogUtils.error(e.toString());
            result.setResult(2);
        }
        Wait.disableExit();
        return result;
    }
}
