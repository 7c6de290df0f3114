/*
 * Robolectric tests for the amount-choosing screens, which are all subclasses of
 * i91PayChooseMoneyActivtiy. Each test checks the grid a screen shows and the payment it sends to
 * the PaymentServer started before each test. open aims an intent at the requested subclass before
 * building it, and label draws one grid cell through the adapter to read its text.
 */
package com.elvedor.android.app;

import static com.elvedor.android.app.PayTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseMoneyTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static i91PayChooseMoneyActivtiy open(Class<? extends i91PayChooseMoneyActivtiy> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String label(i91PayChooseMoneyActivtiy screen, int position) {
        GridView grid = view(screen, "choosemoney_gridview");
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    @Test
    public void gridShowsPricesKeepsTheLastAmountAndPaysThroughTheChannel() throws Exception {
        i91PayChooseMoneyActivtiy alipay = open(i91PayChooseMoneyAlipayActivtiy.class, new Intent());
        assertEquals(3, ((GridView) view(alipay, "choosemoney_gridview")).getCount());
        assertEquals("10元\n1000熊猫币", label(alipay, 0));
        // Each cell shows yuan and then coins; the 100 cell gives 9500, not 10000, so the coin
        // amount is not always 100 per yuan.
        assertEquals("100元\n9500熊猫币", label(alipay, 2));
        // With no amount kept yet, the first cell starts out selected.
        assertEquals(0, alipay.adapter.getSelectedItem());

        clickItem(alipay, "choosemoney_gridview", 2);
        view(alipay, "choosemoney_next_btn").performClick();
        assertTrue(awaitToast().startsWith("未支付"));
        JSONObject payment = server.payments().get(0);
        // Without the Alipay client the payment goes through channel 12.
        assertEquals(104, payment.getInt("PayType"));
        assertEquals(1153, payment.getInt("PayId"));
        assertEquals("100", payment.getString("OrderMoney"));

        // Reopening the screen selects position 2, the amount picked above, so the choice is kept
        // between visits.
        assertEquals(2, open(i91PayChooseMoneyAlipayActivtiy.class, new Intent()).adapter.getSelectedItem());
    }

    @Test
    public void eachChannelScreenPaysThroughItsOwnChannel() throws Exception {
        // Each row holds the screen class, the expected PayType, the expected PayId and the title
        // text.
        Object[][] screens = {
            {i91PayChooseMoneyCreditActivtiy.class, 102, 1130, "\u50a8\u84c4\u5361"},
            {i91PayChooseMoneyVisaActivtiy.class, 103, 1131, "信用卡"},
            {i91PayChooseMoneyOneClickActivtiy.class, 105, 1090, "\u8d22\u4ed8\u901a"},
            {i91PayChooseMoneyUnicomShopActivity.class, 1003, 1141, "\u8054\u901a\u6c83\u9605\u8bfb"},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            i91PayChooseMoneyActivtiy screen = open((Class<? extends i91PayChooseMoneyActivtiy>) s[0],
                    new Intent().putExtra("mobilePhone", "13800000000"));
            assertEquals(s[3], ((TextView) view(screen, "title_textview")).getText().toString());
            // Every channel screen offers more than one amount.
            assertTrue(((GridView) view(screen, "choosemoney_gridview")).getCount() > 1);
            // Next is pressed without choosing a cell, so the preselected amount is used.
            view(screen, "choosemoney_next_btn").performClick();
            awaitToast();
            // Payments pile up across iterations, so each check reads the most recent one.
            JSONObject payment = server.payments().get(server.payments().size() - 1);
            assertEquals(s[1], payment.getInt("PayType"));
            assertEquals(s[2], payment.getInt("PayId"));
        }
        // Index 3 is the payment from the last screen; the mobilePhone extra reaches the request
        // as PhoneNumber.
        assertEquals("13800000000", server.payments().get(3).getString("PhoneNumber"));
    }
}
