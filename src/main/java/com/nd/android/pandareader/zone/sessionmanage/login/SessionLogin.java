/*
 * Logs the stored current account in again, synchronously on the calling thread, through a single
 * instance created lazily by the holder class. On success it records the user in LoginState and
 * posts an empty message to a ReloginHandler on the main looper, so that handler runs on the main
 * thread. The grade is marked dirty in every case, and the method returns true only when the login
 * succeeds.
 */
package com.nd.android.pandareader.zone.sessionmanage.login;

import android.content.Context;
import android.os.Looper;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionApi;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.util.LogUtils;

/**
 * session重登陆。
 */
public final class SessionLogin
{
    private static class SessionHolder
    {
        /**
         * Created the first time getInstance touches the holder, and class loading makes that
         * creation thread-safe.
         */
        private static final SessionLogin INSTANCE = new SessionLogin();
    }

    /**
     * Returns the singleton instance of this class.
     * 
     * @return the singleton instance.
     */
    public static SessionLogin getInstance()
    {
        return SessionHolder.INSTANCE;

    }

    private SessionLogin()
    {
    }

    /**
     * Blocks for as long as SessionApi.login takes. With no current session it makes no request
     * and returns false.
     */
    public boolean login()
    {
        Context context = ApplicationInit.applicationContext;
        SessionInfo sessionInfo = SessionManager.getCurrentSession(context);
        LoginResult result = new LoginResult();
        result.setResult(3);
        if (null != sessionInfo)
        {
            SessionApi sessionApi = new SessionApi();
            try
            {
                // Same success rule as LoginTask: a return of 0 plus a non-null session id. Any
                // exception becomes result 2.
                if (sessionApi.login(sessionInfo.getUserName(), sessionInfo.getPassword(), sessionInfo.getPasswordType()) == 0 && sessionApi.getSessionId() != null)
                {
                    LoginState.setLoggedIn(sessionApi.getSessionId(), sessionInfo);
                    result.setResult(1);

                    Looper mainLooper = Looper.getMainLooper();
                    ReloginHandler handler = new ReloginHandler(this, mainLooper);
                    // The message is sent after LoginState is updated, so the handler sees the new
                    // user.
                    handler.sendEmptyMessage(0);
                }
                else
                {
                    result.setResult(2);
                }
            }
            catch (Exception e)
            {
                LogUtils.error(e);
                result.setResult(2);
            }
        }
        UserGradeActivity.markGradeDirty();
        // Only result 1 maps to true; results 2 and 3 both give false.
        return result.getResult() == 1;
    }
}
