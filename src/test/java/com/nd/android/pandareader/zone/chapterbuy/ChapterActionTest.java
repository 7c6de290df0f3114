/*
 * Opens the recharge dialog that chapter 11 brings up for a logged-in reader with no coins, then
 * taps each of its rows in turn. It checks what each tap does: a started page and its URL, a
 * request on the stub server, a toast, or the pay activity and its order info. All taps share one
 * dialog and one activity shadow. Because every started intent is popped from the shadow in order,
 * the rows are checked one after another.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.elvedor.android.app.PayOrderInfoManager;
import com.elvedor.android.app.i91PayChooseMoneyCreditActivtiy;
import com.nd.android.pandareader.purchase.DownloadPurchaser;
import com.nd.android.pandareader.testing.Chapters;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.NdActionHandler;
import com.nd.android.pandareader.zone.novelzone.NovelChapterCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterActionTest {
    /** The rows of the recharge dialog an unpaid chapter brings up, each tapped as the user would. */
    @Test
    public void rechargeDialogRowsRunTheirActions() throws Exception {
        AppServer server = AppServer.start();
        server.reset();
        Chapters.logIn(server);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = shadowOf(activity);
        NovelChapterCallback catalog = new NovelChapterCallback();
        // purchaseAndDownload returns the order's dialog builder, the same path as state 15 in
        // DownloadPurchaserTest; create() turns it into a real dialog.
        AlertDialog dialog = new DownloadPurchaser(activity, 0)
                .purchaseAndDownload(catalog, Chapters.page1(server, catalog), 11, false, null).getDialog().create();
        dialog.show();
        View content = dialog.getWindow().getDecorView();

        // withText returns the first TextView in the dialog's view tree whose text matches
        // exactly.
        ChapterDialogsTest.withText(content, "How to recharge").performClick();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(ShowInfoBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/recharge-help", page.getStringExtra("code_visit_url"));

        ChapterDialogsTest.withText(content, "Remind me").performClick();
        // The remind request is sent off the main thread, so the test waits for the server to log
        // it instead of checking at once.
        Chapters.await(() -> server.requests.contains("/Service/Api.ashx?act=7001&acttype=remind"));

        ChapterDialogsTest.withText(content, "Recharge page").performClick();
        assertEquals(server.baseUrl() + "/page/recharge", shadow.getNextStartedActivity().getStringExtra("code_visit_url"));

        View signIn = ChapterDialogsTest.withText(content, "Sign in for coins");
        signIn.performClick();
        // Two taps at the same clock time send only one signin request to the server.
        signIn.performClick();
        Chapters.await(() -> "Signed in for today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests.stream().filter(r -> r.contains("acttype=signin")).count());
        // Once the emulated clock has moved on one second, a third tap is handled again and ends
        // in the "already signed in today" toast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        signIn.performClick();
        Chapters.await(() -> "already signed in today".equals(ShadowToast.getTextOfLatestToast()));

        ChapterDialogsTest.withText(content, "Pay by card").performClick();
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals(i91PayChooseMoneyCreditActivtiy.class.getName(), pay.intent.getComponent().getClassName());
        // Card payment starts the pay activity for a result with the REQUEST_PAY code. The order
        // info it uses names the merchandise as book-chapter, "101-11", for user reader.
        assertEquals(NdActionHandler.REQUEST_PAY, pay.requestCode);
        assertEquals("101-11", PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().MerchandiseID);
        assertEquals("reader", PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().UserName);
    }
}
