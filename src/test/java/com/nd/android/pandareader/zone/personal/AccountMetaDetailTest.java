/*
 * Opens the account detail page the way the account tab does and checks it as a logged-in user, a
 * guest and a logged-out user. It tests what the page shows and what its rows open. setUp starts
 * both stub servers and logs out, and tearDown stops the reading server. open does the optional
 * login, follows the tab's intent and builds the page. requests() counts the account pulls
 * (qt=1002) in the app server's request log, so the test can check that a pause and resume pulls
 * again.
 */
package com.nd.android.pandareader.zone.personal;

import static com.nd.android.pandareader.testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.cmreader.SubscribeActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionApi;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.android.pandareader_china_mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import stubs.AppServer;
import stubs.ReadingServer;

@RunWith(RobolectricTestRunner.class)
public class AccountMetaDetailTest {
    private AppServer server;
    private ReadingServer reading;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.reset();
        reading = ReadingServer.start();
        // Login state is global; clearing it lets open(null, null) run with no session at all.
        LoginState.logout();
    }

    @After
    public void tearDown() {
        reading.stop();
    }


    /** Logs the user in (when given) and opens the account page the way the account tab does. */
    static ActivityController<MetaDetailActivity> open(String user, String password) throws Exception {
        if (user != null) {
            SessionApi api = new SessionApi();
            assertEquals(0, api.login(user, password, 0));
            LoginState.setLoggedIn(api.getSessionId(), new SessionInfo(user, password, 0, 1));
        }
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        MetaDetailHelper.toMetaDeatil(tab, MetaDetailHelper.getMetadatas(null).get(0), new Bundle(), 1000);
        Intent intent = shadowOf(tab).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MetaDetailActivity.class, intent).setup();
    }

    private int requests() {
        int n = 0;
        // Counts over a copy of the request log, so the count comes from a fixed snapshot of it.
        for (String r : new ArrayList<String>(server.requests)) {
            n += r.contains("qt=1002") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void showsTheUserIdAndPhoneAndOpensTheBindingPages() throws Exception {
        ActivityController<MetaDetailActivity> controller = open("reader", "secret");
        MetaDetailActivity page = controller.get();
        // sv_more becomes visible once the account data has loaded; fields are read only after
        // that.
        await(() -> page.findViewById(R.id.sv_more).getVisibility() == View.VISIBLE);
        assertEquals(LoginState.getUserId(), ((TextView) page.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("13800000000", ((TextView) page.findViewById(R.id.tv_bind_phone)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_bottom).getVisibility());
        // For a user with a bound phone the second account row opens the unbind page, and its URL
        // starts at the reading server's unbindMsisdn path.
        page.findViewById(R.id.usergrade_my_account_line2).performClick();
        Intent unbind = shadowOf(page).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), unbind.getComponent().getClassName());
        assertTrue(unbind.getStringExtra("url").startsWith(reading.baseUrl() + "/s/unbindMsisdn?"));
        assertEquals(page.getString(R.string.obletec_unbind_phone), unbind.getStringExtra("title"));

        int pulls = requests();
        controller.pause().resume();
        // A pause and resume must trigger exactly one more account pull.
        await(() -> requests() == pulls + 1);

        MetaDetailActivity guest = open("guest", "guest").get();
        await(() -> guest.findViewById(R.id.sv_more).getVisibility() == View.VISIBLE);
        // The guest has no bound phone, so the phone field shows the unbind string, and the same
        // row opens the bindMsisdn page instead.
        assertEquals(guest.getString(R.string.usergrade_my_account_unbind),
                ((TextView) guest.findViewById(R.id.tv_bind_phone)).getText().toString());
        guest.findViewById(R.id.usergrade_my_account_line2).performClick();
        Intent bind = shadowOf(guest).getNextStartedActivity();
        assertTrue(bind.getStringExtra("url").startsWith(reading.baseUrl() + "/s/bindMsisdn?"));
        assertEquals(guest.getString(R.string.obletec_bind_phone), bind.getStringExtra("title"));
    }

    @Test
    public void aRefusedReplyShowsTheErrorPage() throws Exception {
        // With no login the reply is refused, so the refresh group shows its error view and
        // sv_more stays hidden.
        MetaDetailActivity page = open(null, null).get();
        MetaRefreshGroup group = (MetaRefreshGroup) page.findViewById(R.id.refreshGroup);
        await(group::isErrorViewShow);
        assertEquals(View.GONE, page.findViewById(R.id.sv_more).getVisibility());
    }
}
