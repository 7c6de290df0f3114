/*
 * Covers the background login paths against the AppServer stub. These are SessionLogin re-logging
 * in with the account stored by SessionStore, and LoginTask telling its LoginListener about a
 * refused login. They also include RegisterIdTask fetching a new id and opening
 * UserRegisterActivity after a Wait screen. The last test points SessionApi's static serviceUrl at
 * a closed port through reflection to make the id fetch fail. It restores the field in finally.
 */
package com.nd.android.pandareader.zone.sessionmanage.login;

import static com.nd.android.pandareader.testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.pandareader.common.Wait;
import com.nd.android.pandareader.home.callback.LoginListener;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionApi;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.android.pandareader.zone.sessionmanage.SessionStore;
import com.nd.android.pandareader.zone.sessionmanage.UserRegisterActivity;
import com.nd.android.pandareader_china_mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SilentLoginTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.reset();
        // LoginState is static and shared by all tests, so it starts logged out here.
        LoginState.logout();
    }


    @Test
    public void reLoginWithTheStoredAccountThenTheWebLoginPage() throws Exception {
        SessionStore store = new SessionStore();
        // SessionLogin.login reads the stored account, so a wrong stored password must give false
        // and leave LoginState logged out; the second save overwrites it with the right password.
        store.saveSession(RuntimeEnvironment.getApplication(), new SessionInfo("reader", "nope", 0, 1));
        assertFalse(SessionLogin.getInstance().login());
        assertFalse(LoginState.isLoggedIn());

        store.saveSession(RuntimeEnvironment.getApplication(), new SessionInfo("reader", "secret", 0, 1));
        assertTrue(SessionLogin.getInstance().login());
        assertEquals("sid-reader-1", LoginState.getUserId());
        // Idling the main looper runs any work the login queued on the main thread before the test
        // ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRefusedLoginTellsItsListener() throws Exception {
        new SessionStore().saveSession(RuntimeEnvironment.getApplication(), new SessionInfo("reader", "nope", 0, 1));
        // A one-element array lets the anonymous listener set a flag that the await lambda can
        // read, since captured locals must be effectively final.
        boolean[] failed = new boolean[1];
        new LoginTask(RuntimeEnvironment.getApplication(), new LoginListener() {
            public void onLoginSuccess() {
            }

            public void onLoginFail() {
                failed[0] = true;
            }
        }).execute();
        await(() -> failed[0]);
    }

    @Test
    public void registerShowsWaitThenOpensRegistrationWithTheNewId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RegisterIdTask(activity, true).execute();
        // getNextStartedActivityForResult removes the Wait start, so the later peek only turns
        // true once the registration screen is started.
        assertEquals(Wait.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UserRegisterActivity.class.getName(), next.getComponent().getClassName());
        // GetResult carries the new id, the same 900003 that the stub gives to fetchUserInfo.
        assertEquals("900003", next.getStringExtra("GetResult"));
        assertTrue(next.getBooleanExtra("loginAtRegister", false));
    }

    @Test
    public void withoutTheServerRegistrationToastsItsFailure() throws Exception {
        Field url = SessionApi.class.getDeclaredField("serviceUrl");
        url.setAccessible(true);
        Object was = url.get(null);
        // Nothing is expected to listen on port 1 of the loopback address, so the id fetch fails
        // and the task must toast the get91IdFail message.
        url.set(null, "http://127.0.0.1:1/");
        try {
            new RegisterIdTask(Robolectric.buildActivity(Activity.class).setup().get(), false).execute();
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_message_get91IdFail),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            // serviceUrl is static, so it is put back even when an assertion fails; otherwise
            // later tests would call the dead address.
            url.set(null, was);
        }
    }
}
