/*
 * Static access point for session data. The current and default sessions are loaded from a new
 * SessionStore on every call, the logged-in state and user for this run come from LoginState, and
 * a UserInfo is kept in a static field that callers set.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.content.Context;

import com.nd.android.pandareader.bookshelf.UserInfo;

import java.util.List;

public final class SessionManager
{
    private static UserInfo userInfo;

    public SessionManager()
    {
    }

    public static SessionInfo getCurrentSession(Context context)
    {
        SessionInfo sessionInfo = null;

        SessionStore sesStore = new SessionStore();
        List<SessionInfo> sesList = sesStore.loadSessions(context);
        // Returns the first stored session whose state is 1, so later sessions with state 1 are
        // ignored. An empty list, or one with no such entry, gives null.
        for (int i = 0; i < sesList.size(); i++)
        {
            if (sesList.get(i).getState() == 1)
            {
                sessionInfo = sesList.get(i);
                break;
            }
        }
        return sessionInfo;
    }

    public static SessionInfo getDefaultSession(Context context)
    {
        SessionInfo sessionInfo = null;

        SessionStore sesStore = new SessionStore();
        sessionInfo = sesStore.loadDefaultSession(context);
        return sessionInfo;
    }

    public static boolean isLoggedIn()
    {
        return LoginState.isLoggedIn();
    }

    /** The account logged in this run, or null. */
    public static SessionInfo getSession()
    {
        return LoginState.getCurrentUser();
    }

    public static UserInfo getUserInfo()
    {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info)
    {
        userInfo = info;
    }
}
