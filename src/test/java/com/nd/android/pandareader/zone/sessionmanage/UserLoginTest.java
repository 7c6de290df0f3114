/*
 * Drives UserLoginActivity under Robolectric against the AppServer and ReadingServer stubs. The
 * helper fills the account and password fields and taps login, then checks that the screen is
 * waiting. It then waits for the first toast, which marks the end of the background login. On
 * success the tests check the session, the sso request to the reading server, the OK result and
 * the ShakeShareGroup start. On a wrong password they check that the server's text is toasted and
 * that the screen stays open.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import static com.nd.android.pandareader.testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nd.android.pandareader.shakeshare.ShakeShareGroup;
import com.nd.android.pandareader_china_mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubs.AppServer;
import stubs.ReadingServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    private ReadingServer reading;

    @Before
    public void setUp() throws Exception {
        AppServer.start().reset();
        reading = ReadingServer.start();
        // LoginState is static, so it is cleared before each test; otherwise a session left by an
        // earlier test could make this login look already done.
        LoginState.logout();
    }

    @After
    public void tearDown() {
        // setUp starts a new reading server for every test, so each one is stopped here.
        reading.stop();
    }


    private static UserLoginActivity logIn(String password) throws InterruptedException {
        // The randomShareBook extra is set so the success test can check that it is passed on to
        // the ShakeShareGroup start.
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent().putExtra("randomShareBook", true)).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText("reader");
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        // The waiting check comes right after the click and before the toast wait, so it sees the
        // screen while the login is still in flight.
        assertTrue(screen.isWaiting());
        await(() -> ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void aLoginKeepsTheAccountGetsTheTokenAndGoesBack() throws Exception {
        UserLoginActivity screen = logIn("secret");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_message_loginSuccess),
                ShadowToast.getTextOfLatestToast());
        assertTrue(LoginState.isLoggedIn());
        assertEquals("reader", SessionManager.getCurrentSession(screen).getUserName());
        // requests holds what the reading server received, and a path containing /sso/ shows that
        // the login also reached that endpoint.
        assertTrue(reading.requests.toString().contains("/sso/"));
        assertFalse(screen.isWaiting());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShakeShareGroup.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("randomShareBook", false));
    }

    @Test
    public void aWrongPasswordShowsTheServersText() throws Exception {
        UserLoginActivity screen = logIn("nope");
        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginState.isLoggedIn());
        assertFalse(screen.isWaiting());
        assertFalse(screen.isFinishing());
    }
}
