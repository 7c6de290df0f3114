/*
 * Exercises SessionApi against the AppServer stub. The calls covered are the new-id fetch, a plain
 * login that also writes nickname and token into the USER_INFO preferences, and the signed
 * password login. It also covers the mobile-key name lookup and a score request made while
 * LoginState holds a session. Each test starts from a reset stub, and the last test reads the
 * stub's recorded requests to check the ts parameter of the signed login.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.download.HttpFetcher;
import com.nd.android.pandareaderlib.util.XmlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SessionApiTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // reset runs right after start so each test sees the stub's initial state, which the fixed
        // expected ids and names in these tests depend on.
        server.reset();
    }

    @Test
    public void newIdLoginSignedLoginDeviceNameAndScore() throws Exception {
        SessionApi api = new SessionApi();
        // The session id slot holds whatever the last call produced: the new id here, the sid
        // after a login, and the server's error text after a failed login, as the second test
        // shows.
        assertEquals(0, api.fetchUserInfo());
        assertEquals("900003", api.getSessionId());

        assertEquals(0, api.login("Reader", "secret", 0));
        String sid = api.getSessionId();
        assertEquals("sid-reader-1", sid);
        SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        assertEquals("Reader One", info.getString("USER_NICKNAME", null));
        assertEquals("token-" + sid, info.getString("USER_LOGINTOKEN", null));

        assertEquals(0, api.loginWithPassword("reader", "secret"));
        assertEquals("reader", api.getSessionId());
        assertEquals(0, api.fetchUserNameByMobileKey());
        assertEquals("reader", api.getSessionId());

        // The score request is made while LoginState holds this session, and logout afterwards
        // keeps that static state from leaking into later tests.
        LoginState.setLoggedIn(sid, new SessionInfo("reader", "secret", 0, 1));
        assertEquals("0", XmlUtils.getNodeText(HttpFetcher.getInstance().fetchDocument(SessionApi.getScoreDataUrl())
                .getDocumentElement(), "resultState/code"));
        LoginState.logout();
    }

    @Test
    public void aWrongPasswordGivesTheServersError() throws Exception {
        SessionApi api = new SessionApi();
        // The two login paths report failure differently: login returns -1 with the bare server
        // text, while loginWithPassword returns 1 and prefixes the text with "login failed.".
        assertEquals(-1, api.login("reader", "nope", 0));
        assertEquals("wrong user name or password", api.getSessionId());
        assertEquals(1, api.loginWithPassword("reader", "nope"));
        assertEquals("login failed.wrong user name or password", api.getSessionId());
        assertEquals(1, api.fetchUserNameByMobileKey());
    }

    @Test
    public void theSignedLoginCarriesTheTimeItIsMade() throws Exception {
        long before = System.currentTimeMillis();
        assertEquals(0, new SessionApi().loginWithPassword("reader", "secret"));
        // The regex keeps only the digits of the ts parameter of the last recorded request, so
        // "...&ts=12345&..." gives "12345". Comparing it with currentTimeMillis taken before the
        // call requires ts in milliseconds and made no earlier than the call.
        String ts = server.requests.get(server.requests.size() - 1).replaceAll(".*&ts=(\\d+).*", "$1");
        assertTrue(ts, Long.parseLong(ts) >= before);
    }
}
