package com.nd.android.pandareader.zone.sessionmanage.login;

import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.cmreader.ObleTecHelper;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionApi;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.android.pandareader.zone.sessionmanage.SessionStore;
import com.nd.android.pandareader_china_mobile.R;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.XmlUtils;

import org.w3c.dom.Document;

/**
 * A login from a screen: logs in with the account given, keeps it as the current account, tells
 * the score service, then asks the reading SDK for its token; the token's LoginSuccessHandler
 * ends the login on the screen. A failed login shows the server's text. Also tells the score
 * service about a login on its own (updateScore).
 */
public final class LoginController {
    final BaseActivity activity;
    final Intent resultIntent;
    final boolean finishAfterLogin;
    boolean showWaiting;
    LoginCallback callback;
    SessionInfo sessionInfo;

    /** resultIntent goes back to the screen's caller when finishAfterLogin is set. */
    public LoginController(BaseActivity activity, Intent resultIntent, boolean finishAfterLogin) {
        this.activity = activity;
        this.resultIntent = resultIntent;
        this.finishAfterLogin = finishAfterLogin;
    }

    /** Runs on the calling thread; logs the service's result code. */
    static void updateScore(String url) {
        Document doc = HttpFetcher.getInstance().fetchDocument(url);
        if (doc != null) {
            LogUtils.debug("score: " + XmlUtils.getNodeText(doc.getDocumentElement(), "resultState/code"));
        }
    }

    /** Logs in on a background thread, showing the screen's waiting view until it ends. */
    public void login(final String userName, final String password) {
        showWaiting = true;
        activity.showWaiting(0);
        new Thread() {
            @Override
            public void run() {
                SessionApi sessionApi = new SessionApi();
                int code;
                try {
                    code = sessionApi.login(userName, password, 0);
                } catch (Exception e) {
                    LogUtils.error(e);
                    code = -1;
                }
                if (code == 0 && sessionApi.getSessionId() != null) {
                    sessionInfo = new SessionInfo(userName, password, 0, 1);
                    new SessionStore().saveSession(activity, sessionInfo);
                    LoginState.setLoggedIn(sessionApi.getSessionId(), sessionInfo);
                    updateScore(SessionApi.getScoreDataUrl());
                    final String userId = sessionApi.getSessionId();
                    final String nickname = activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USER_NICKNAME", null);
                    // the SDK starts up on the main thread the first time it is asked
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ObleTecHelper.getInstance().requestAccessToken(userId, nickname, new LoginSuccessHandler(LoginController.this, null));
                        }
                    });
                } else {
                    final String message = sessionApi.getSessionId();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoginDone();
                            activity.hideWaiting();
                            ToastHelper.show(message != null ? message : activity.getString(R.string.network_slow));
                        }
                    });
                }
            }
        }.start();
    }

    void onLoginDone() {
        showWaiting = false;
    }
}
