/*
 * Checks the order states the download purchaser returns for chapters of the stub app server's
 * book 101, first as a guest and then as a logged-in reader. Every purchase goes through buy,
 * which loads catalog page 1 into the shared catalog and chapters fields just before
 * purchaseAndDownload runs, so each call sees the server's current catalog. setUp resets the
 * server and logs out, so each test starts as a guest. tearDown clears the app-wide paidDownload
 * flag that the second test sets. States are compared as the raw integers OrderInfo returns.
 */
package com.nd.android.pandareader.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elvedor.android.app.i91PayPhoneCardRechargeActivity;
import com.nd.android.pandareader.AppConfig;
import com.nd.android.pandareader.testing.Chapters;
import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;
import com.nd.android.pandareader.zone.novelzone.NovelChapterItem;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadPurchaserTest {
    private AppServer server;
    private final NovelChapterCallback catalog = new NovelChapterCallback();
    private NovelChapterItem[] chapters;
    private DownloadPurchaser purchaser;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // The shared stub server is reset before every test, so each test starts from the same
        // server state.
        server.reset();
        // Login state is global, so it is cleared here; freeChaptersDownloadWithoutLogin depends
        // on running with no session.
        LoginState.logout();
        activity = Robolectric.setupActivity(Activity.class);
        purchaser = new DownloadPurchaser(activity, 0);
    }

    @After
    public void tearDown() {
        // paidDownload lives on the AppConfig singleton, so a true value set in one test would
        // carry into every later test unless it is cleared here.
        AppConfig.getInstance().paidDownload = false;
    }

    /**
     * Reloads page 1 on every call, so a chapter marked bought on the server shows up in the next
     * purchase.
     */
    OrderInfo buy(int order, boolean downloadPaid) {
        chapters = Chapters.page1(server, catalog);
        return purchaser.purchaseAndDownload(catalog, chapters, order, downloadPaid, null);
    }

    @Test
    public void freeChaptersDownloadWithoutLogin() {
        OrderInfo info = buy(2, false);
        assertEquals(6, info.getState());
        assertEquals("Chapter 2 Market Day", info.getTitle());
        // A second purchase of the same free chapter returns the same state 6, so repeating an
        // order does not change the answer.
        assertEquals(6, buy(2, false).getState());

        assertEquals(12, buy(10, false).getState());
        assertEquals(13, buy(11, false).getState());
        // Order 99 lies past the 20 chapters that page 1 holds, and it gives yet another state, 7.
        assertEquals(7, buy(99, false).getState());
    }

    @Test
    public void chargedChaptersAreBoughtThroughTheServer() {
        // A session id the server does not know gives state 13, the same result as the guest in
        // the test above.
        LoginState.setLoggedIn("unknown", null);
        assertEquals(13, buy(11, false).getState());

        Chapters.logIn(server);
        AppConfig.getInstance().paidDownload = true;
        // With paidDownload set in the config and downloadPaid passed as true, chapter 11 gives
        // state 1 and a pay page URL whose param carries the book and chapter as 101_11.
        OrderInfo info = buy(11, true);
        assertEquals(1, info.getState());
        assertEquals(server.baseUrl() + "/Service/PayPage.aspx?param=101_11", info.getUrl());

        // The same chapter with downloadPaid false gives state 15, and a dialog builder whose
        // message names the chapter.
        info = buy(11, false);
        assertEquals(15, info.getState());
        android.app.AlertDialog dialog = info.getDialog().create();
        dialog.show();
        assertEquals("Your balance is not enough for Chapter 11 The Bridge",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work only finishes once the main looper has run. Only after that
        // can the recharge activity be read back as started for a result.
        ShadowLooper.idleMainLooper();
        assertEquals(i91PayPhoneCardRechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Once the server records chapter 11 as bought by reader, the next purchase gives state 6
        // with a "Bought" message and no dialog.
        server.markBought("reader", "101", "11");
        info = buy(11, false);
        assertEquals(6, info.getState());
        assertEquals("Chapter 11 The Bridge", info.getTitle());
        assertEquals("Bought Chapter 11 The Bridge", info.getMessage());
        assertNull(info.getDialog());
    }
}
