/*
 * Replays the login of the stored current account off the main thread, then updates the UI.
 * doLogin runs in the background: it reads the current session and calls SessionApi.login. On
 * success it records the user in LoginState, updates the score and sets the BookShopActivity
 * flags. onPostExecute maps the result code to listener callbacks and title and account-tab
 * refreshes, and it loads the decoded web login URL in an unattached WebView.
 */
package com.nd.android.pandareader.zone.sessionmanage.login;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.TextCodec;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.callback.LoginListener;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionApi;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.LogUtils;

public final class LoginTask extends AsyncTask
{
    private Context context;
    private LoginListener listener = null;

    public LoginTask(Context context, LoginListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return doLogin();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        LoginResult loginResult = (LoginResult) result;
        super.onPostExecute(loginResult);

        // Codes 3 (no current account) and 2 (failed) both call onLoginFail. Only 1 reaches the
        // success branch, and any other value does nothing.
        if (loginResult.getResult() == 3 || loginResult.getResult() == 2)
        {
            if (listener != null)
            {
                listener.onLoginFail();
            }
        }
        else if (loginResult.getResult() == 1)
        {
            if (Pandareader.titleView != null)
            {
                LogUtils.error(LoginState.getCurrentUser());

                // Code 1 is set only after doLogin calls LoginState.setLoggedIn, so the current
                // user is set whenever this branch runs.
                String header = context.getString(R.string.session_label_logout, LoginState.getCurrentUser().getUserName());
                Pandareader.titleView.setText(header);
            }
            Pandareader.refreshAccountTab();

            UserGradeActivity.refreshGrade();

            if (listener != null)
            {
                listener.onLoginSuccess();
            }

            // The WebView is built with this task's context and never added to a layout; it only
            // loads the URL.
            WebView webView = new WebView(context);

            // WEB登陆跳转
            String urlString = AppUrls.webLoginUrl;
            urlString = TextCodec.decode(urlString);
            webView.loadUrl(urlString);
        }
    }

    private LoginResult doLogin()
    {
        SessionInfo accInfo = SessionManager.getCurrentSession(context);
        LoginResult result = new LoginResult();
        // 3：没有当前账号，2：登录失败，1：登录成功
        result.setResult(3);
        if (null != accInfo)
        {
            SessionApi sessionApi = new SessionApi();
            try
            {
                // Success needs both a return of 0 and a non-null session id. Any exception,
                // including one from URL encoding, becomes result 2.
                if (sessionApi.login(accInfo.getUserName(), accInfo.getPassword(), accInfo.getPasswordType()) == 0 && sessionApi.getSessionId() != null)
                {
                    String userId = sessionApi.getSessionId();

                    // The user name returned in sessionId is stored as the user id, together with
                    // the stored account.
                    LoginState.setLoggedIn(userId, accInfo);

                    result.setResult(1);

                    String scoreDataUrl = SessionApi.getScoreDataUrl();
                    LoginController.updateScore(scoreDataUrl);

                    // These flags are set only on success, after the score update.
                    BookShopActivity.userChanged = true;

                    BookShopActivity.refreshHome = true;
                    BookShopActivity.refreshList = true;
                    BookShopActivity.refreshWeb = true;

                }
                else
                {
                    result.setResult(2);
                }
            }
            catch (Exception e)
            {
                LogUtils.error(e.toString());
                result.setResult(2);
            }
        }
        // The grade is marked dirty whatever the outcome, including when there is no account.
        UserGradeActivity.markGradeDirty();
        return result;
    }
}
