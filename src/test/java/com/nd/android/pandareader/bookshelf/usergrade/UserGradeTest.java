/*
 * Robolectric tests of the user-grade tab, run against a local AppServer stub. Before each test,
 * setUp resets the stub and logs out, and logIn can then create a real session before
 * UserGradeActivity is built. Logged out, the tab offers only an account row, which starts the
 * login screen for a result. Logged in, a background pull fills the nickname, balance and entry
 * rows, and dragging the refresh view repeats that pull. The error case points the static
 * AppUrls.serverUrl at a closed port and restores it in finally, because later tests share that
 * field.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import static com.nd.android.pandareader.testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.pandareader.AppUrls;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.personal.MetaDetailActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionApi;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader_china_mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UserGradeTest {
    /**
     * Fresh stub for each test; requests() reads its request log to count pulls.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // Reset and logout run before every test so no state carries over; logIn has to run after
        // this and before the activity is built, or the activity sees no session.
        server.reset();
        LoginState.logout();
    }

    /**
     * Logs in for real against the stub and requires return code 0, then stores the session in
     * LoginState so an activity built afterwards takes the logged-in path.
     */
    static void logIn(String user, String password) throws Exception {
        SessionApi api = new SessionApi();
        assertEquals(0, api.login(user, password, 0));
        LoginState.setLoggedIn(api.getSessionId(), new SessionInfo(user, password, 0, 1));
    }

    /**
     * Returns each child's text in child order and an empty list for an empty layout; every child
     * must be a TextView or the cast throws ClassCastException.
     */
    static List<String> rows(ViewGroup layout) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            rows.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Counts log entries that contain part, for example "qt=1001" for pulls. Each matching entry
     * counts once, and it loops over a copy of the log so entries added during the count cannot
     * disturb it.
     */
    private static int requests(AppServer server, String part) {
        int n = 0;
        for (String r : new ArrayList<String>(server.requests)) {
            n += r.contains(part) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void loggedOutTheAccountEntryAsksForALogin() throws Exception {
        UserGradeActivity tab = Robolectric.buildActivity(UserGradeActivity.class).setup().get();
        // Logged out, the only row is the account entry, and the empty view is shown.
        assertEquals(List.of("My account"), rows(tab.entryLayout));
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
        tab.entryLayout.getChildAt(0).performClick();
        // The login screen is started for a result with request code 1100, so the tab can react
        // when it returns.
        ShadowActivity.IntentForResult login = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1100, login.requestCode);
    }

    @Test
    public void loggedInThePullShowsTheUserAndItsEntriesOpenTheirPages() throws Exception {
        logIn("reader", "secret");
        UserGradeActivity tab = Robolectric.buildActivity(UserGradeActivity.class).setup().get();
        // The user data and the avatar arrive asynchronously, so the test polls until both are set
        // before reading any view.
        await(() -> tab.userData != null && tab.avatarBitmap != null);
        assertEquals("Reader One", tab.nickView.getText().toString());
        assertEquals("Balance: 120 beans", tab.balanceView.getText().toString());
        assertEquals(tab.getString(R.string.usergrade_not_signed_in), UserEditTest.text(tab, R.id.sign_in));
        assertEquals(View.VISIBLE, tab.loadingView.getVisibility());
        // The rows come from the pulled data: the message row carries the count of new messages,
        // and the third row opens a page.
        assertEquals(List.of("My account", "Messages (2 new)", "Read by the byte"), rows(tab.entryLayout));
        ShadowActivity shadow = shadowOf(tab);

        tab.balanceView.performClick();
        Intent balance = shadow.getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), balance.getComponent().getClassName());
        // The balance link opens the in-app browser on the server's balance page, passed in the
        // "code_visit_url" extra.
        assertEquals(server.baseUrl() + "/page/balance", balance.getStringExtra("code_visit_url"));

        tab.entryLayout.getChildAt(2).performClick();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/readbyte", page.getStringExtra("code_visit_url"));
        // A boolean extra tells the style page that it was opened from this tab.
        assertTrue(page.getBooleanExtra("param_key_from_usergrade", false));

        // Clicking the message row drops its "(2 new)" suffix at once and starts SmsDetailActivity
        // for a result.
        tab.entryLayout.getChildAt(1).performClick();
        assertEquals("Messages", rows(tab.entryLayout).get(1));
        assertEquals(SmsDetailActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        tab.entryLayout.getChildAt(0).performClick();
        // Once logged in, the account row opens MetaDetailActivity with request code 1000 instead
        // of the login screen.
        ShadowActivity.IntentForResult meta = shadow.getNextStartedActivityForResult();
        assertEquals(MetaDetailActivity.class.getName(), meta.intent.getComponent().getClassName());
        assertEquals(1000, meta.requestCode);

        // Takes a baseline count so that the final assertion counts only the request made by the
        // drag.
        int pulls = requests(server, "qt=1001");
        View group = tab.refreshView;
        // Synthetic drag on the refresh view: down at y=10, then moves to 200 and 300 within 60
        // ms. Before release, the moves must push the title down by a positive top margin.
        long t = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 10, 300, 0));
        assertTrue(((FrameLayout.LayoutParams) tab.titleLayout.getLayoutParams()).topMargin > 0);
        // Releasing after a 290-pixel pull starts the header refresh. The refresh ends once the
        // repeated pull finishes, which adds exactly one qt=1001 request.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
        assertTrue(tab.refreshView.isHeaderViewRefresh());
        await(() -> !tab.refreshView.isHeaderViewRefresh());
        assertEquals(pulls + 1, requests(server, "qt=1001"));
    }

    @Test
    public void aNetworkErrorShowsTheErrorView() throws Exception {
        logIn("reader", "secret");
        // Saves the static URL so that finally restores it even when an assertion fails; loopback
        // port 1 normally refuses connections, so the pull fails.
        String server = AppUrls.serverUrl;
        AppUrls.serverUrl = "http://127.0.0.1:1/";
        try {
            UserGradeActivity tab = Robolectric.buildActivity(UserGradeActivity.class).setup().get();
            // The failure arrives asynchronously as a network-error toast. The title is then
            // hidden but keeps its space (INVISIBLE), and the entries are removed from layout
            // (GONE).
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(tab.getString(R.string.meta_network_error), ShadowToast.getTextOfLatestToast());
            assertTrue(tab.refreshView.isErrorViewShow());
            assertEquals(View.INVISIBLE, tab.titleLayout.getVisibility());
            assertEquals(View.GONE, tab.entryLayout.getVisibility());
        } finally {
            AppUrls.serverUrl = server;
        }
    }
}
