/*
 * Robolectric test of the two-step phone card top-up. Step one picks an operator from a grid and
 * passes the chosen PayChannel on; step two picks an amount, takes a card number and password, and
 * sends the payment to the PaymentServer started before the test. The test also checks that the
 * operator choice is kept between visits and that a quit result closes step one.
 */
package com.elvedor.android.app;

import static com.elvedor.android.app.PayTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.elvedor.android.util.PayChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneCardTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void operatorPickIsKeptAndOpensStepTwoThatPaysTheCard() throws Exception {
        i91PayPhoneCardRechargeActivity step1 = Robolectric.buildActivity(i91PayPhoneCardRechargeActivity.class).setup().get();
        assertEquals(3, ((GridView) view(step1, "operators_gridview")).getCount());
        // With no operator chosen, next only shows a toast and starts nothing.
        view(step1, "next_btn").performClick();
        assertEquals("请选择充值卡类型", ShadowToast.getTextOfLatestToast().toString());
        assertNull(shadowOf(step1).getNextStartedActivity());

        clickItem(step1, "operators_gridview", 1);
        // A new step one shows the choice made on the previous instance, so the choice is stored
        // outside the activity.
        step1 = Robolectric.buildActivity(i91PayPhoneCardRechargeActivity.class).setup().get();
        assertEquals(1, step1.operatorAdapter.getSelectedItem());
        view(step1, "next_btn").performClick();
        Intent next = shadowOf(step1).getNextStartedActivity();
        // Position 1 is the channel for Unicom cards, carried in the serializable PayChannelItem
        // extra.
        assertEquals("联通充值卡", ((PayChannel) next.getSerializableExtra("PayChannelItem")).Name);

        // Step two is built from the same intent that step one started.
        i91PayPhoneCardRechargeStep2 step2 = Robolectric.buildActivity(i91PayPhoneCardRechargeStep2.class, next).setup().get();
        assertEquals(3, ((GridView) view(step2, "choosemoney_gridview")).getCount());
        view(step2, "choosemoney_next_btn").performClick();
        // Both the card number and the password are needed before anything is sent.
        assertEquals("请输入充值卡卡号和密码", ShadowToast.getTextOfLatestToast().toString());
        ((EditText) view(step2, "cardnumber_edit")).setText("1234567890");
        ((EditText) view(step2, "cardpassword_edit")).setText("0000");
        view(step2, "choosemoney_next_btn").performClick();
        assertTrue(awaitToast().startsWith("未支付"));
        JSONObject payment = server.payments().get(0);
        assertEquals(1002, payment.getInt("PayType"));
        assertEquals(1149, payment.getInt("PayId"));
        // 20 is sent even though no amount cell was clicked, so step two preselects that amount.
        assertEquals("20", payment.getString("OrderMoney"));
        assertEquals("1234567890", payment.getString("CardNumber"));
        assertTrue(payment.has("PayPassword"));

        // A RESULT_OK carrying needQuitOrNot makes step one finish and pass the flag on.
        step1.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("needQuitOrNot", true));
        assertTrue(step1.isFinishing());
        assertTrue(shadowOf(step1).getResultIntent().getBooleanExtra("needQuitOrNot", false));
    }
}
