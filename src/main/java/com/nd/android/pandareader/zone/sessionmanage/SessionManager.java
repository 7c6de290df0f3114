package com.nd.android.pandareader.zone.sessionmanage;

import android.content.Context;

import java.util.List;

public final class SessionManager
{
    public SessionManager()
    {
    }

    public static SessionInfo getCurrentSession(Context context)
    {
        SessionInfo sessionInfo = null;

        SessionStore sesStore = new SessionStore();
        List<SessionInfo> sesList = sesStore.loadSessions(context);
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
}
