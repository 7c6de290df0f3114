/*
 * Persists accounts as a JSON array of objects with userName, password, passwordType and state
 * under one shared-preferences key, rewriting the whole array on each save. Saving drops any entry
 * with the same name and appends the new one at the end. A save with state 1 resets every other
 * entry to state 0.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareaderlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stored accounts: a JSON array in prefs "SESSION", key "sessions".
 */
public final class SessionStore {

    public List<SessionInfo> loadSessions(Context context) {
        List<SessionInfo> sessions = new ArrayList<SessionInfo>();
        try {
            // A missing key reads as "[]", giving an empty list. An entry without userName throws,
            // and since the catch is outside the loop, entries read before it are kept and the
            // rest skipped.
            JSONArray array = new JSONArray(prefs(context).getString("sessions", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                sessions.add(new SessionInfo(item.getString("userName"), item.optString("password"),
                        item.optInt("passwordType"), item.optInt("state")));
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return sessions;
    }

    /** The account stored first, or null. */
    public SessionInfo loadDefaultSession(Context context) {
        List<SessionInfo> sessions = loadSessions(context);
        // This is the first array entry, the oldest one kept, whatever its state.
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    /** Stores the account in place of one with the same name; a current one (state 1) is the only one. */
    public void saveSession(Context context, SessionInfo session) {
        JSONArray array = new JSONArray();
        try {
            for (SessionInfo other : loadSessions(context)) {
                if (!other.getUserName().equals(session.getUserName())) {
                    // Example: with [a state 1, b state 0] stored, saving b with state 1 writes [a
                    // state 0, b state 1], while saving c with state 0 writes [a state 1, b state
                    // 0, c state 0].
                    array.put(toJson(other, session.getState() == 1 ? 0 : other.getState()));
                }
            }
            array.put(toJson(session, session.getState()));
        } catch (Exception e) {
            LogUtils.error(e);
        }
        prefs(context).edit().putString("sessions", array.toString()).commit();
    }

    private static JSONObject toJson(SessionInfo session, int state) throws Exception {
        return new JSONObject().put("userName", session.getUserName()).put("password", session.getPassword())
                .put("passwordType", session.getPasswordType()).put("state", state);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
    }
}
