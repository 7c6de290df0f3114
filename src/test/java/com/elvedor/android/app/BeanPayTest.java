/*
 * Robolectric tests for the bean top-up flow: the amount grid on i91PayChooseMoneyBeanActivtiy,
 * the no-password pay center it opens, and how both close together. Before each test, startServer
 * creates a new PaymentServer and points PayRequestManager at it, and tearDown stops it; checks on
 * what was sent read server.payments(). The screens read singletons such as PayOrderInfoManager,
 * UserInfo and ChannelManager, so a test that changes them has to restore them, as the last test
 * does in its finally block.
 */
package com.elvedor.android.app;

import static com.elvedor.android.app.PayTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elvedor.android.util.ChannelManager;
import com.elvedor.android.util.PayChannel;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class BeanPayTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and fully sets up the pay center with the amount passed as the paymoney extra, the
     * same extra the bean screen sets when it starts the pay center.
     */
    private static i91PayCenterNopwdPayActivity openPayCenter(String payMoney) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), i91PayCenterNopwdPayActivity.class);
        return Robolectric.buildActivity(i91PayCenterNopwdPayActivity.class, intent.putExtra("paymoney", payMoney)).setup().get();
    }

    @Test
    public void beanAmountsStopAtTheBalanceAndOpenThePayCenter() {
        i91PayChooseMoneyBeanActivtiy bean = Robolectric.buildActivity(i91PayChooseMoneyBeanActivtiy.class).setup().get();
        GridView grid = view(bean, "choosemoney_gridview");
        // Balance 57.8: the amounts 10 and 50, then the whole balance.
        assertEquals(3, grid.getCount());
        // The last cell offers the balance cut down to whole yuan, 57, at 100 coins per yuan,
        // giving 5700.
        assertEquals("57元\n5700熊猫币", ((TextView) grid.getAdapter().getView(2, null, grid)).getText().toString());

        // Position 1 is the 50 cell, which next then forwards as the paymoney string.
        clickItem(bean, "choosemoney_gridview", 1);
        view(bean, "choosemoney_next_btn").performClick();
        Intent next = shadowOf(bean).getNextStartedActivity();
        assertEquals(i91PayCenterNopwdPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("50", next.getStringExtra("paymoney"));
    }

    @Test
    public void payCenterSendsTheEncryptedPasswordAndShowsTheAnswer() throws Exception {
        i91PayOrderInfo order = new i91PayOrderInfo();
        order.CooperatorOrderSerial = "A1";
        PayOrderInfoManager.getPayOrderInfoManager().setPayOrderInfo(order);
        i91PayCenterNopwdPayActivity pay = openPayCenter("50");
        assertEquals("账户余额：57.80", ((TextView) view(pay, "nopwdpaycenter_accountmoney")).getText().toString());
        assertEquals(View.GONE, view(pay, "nopwdpaycenter_accountmoney_insufficient").getVisibility());

        // Without a password, the click only shows a toast and sends nothing to the server.
        view(pay, "nopwdpay_pay_btn").performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast().toString());
        assertTrue(server.payments().isEmpty());

        ((EditText) view(pay, "nopwdpaycenter_password_edit")).setText("1234");
        view(pay, "nopwdpay_pay_btn").performClick();
        // awaitToast waits for the server reply; an unpaid answer still names order A1 and amount
        // 50.
        assertEquals("未支付：订单A1，金额50", awaitToast());
        JSONObject payment = server.payments().get(0);
        assertEquals(100, payment.getInt("PayType"));
        // The password travels AES/ECB encrypted and then Base64 encoded; decrypting it here shows
        // the typed 1234 is what was sent.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        assertEquals("1234", new String(cipher.doFinal(Base64.decode(payment.getString("PayPassword"), 0))));

        // After setPaid, the same click produces the success message instead.
        server.setPaid(true);
        view(pay, "nopwdpay_pay_btn").performClick();
        assertEquals("支付成功：订单A1，金额50", awaitToast());
    }

    @Test
    public void payCenterRefusesAmountsAboveTheBalance() {
        // 100 is more than the 57.80 balance, so the warning shows and the pay button is disabled.
        i91PayCenterNopwdPayActivity pay = openPayCenter("100");
        assertEquals(View.VISIBLE, view(pay, "nopwdpaycenter_accountmoney_insufficient").getVisibility());
        assertFalse(view(pay, "nopwdpay_pay_btn").isEnabled());
    }

    @Test
    public void quitChainClosesThePayCenterAndTheAmountScreen() {
        // A RESULT_OK carrying needQuitOrNot makes each screen finish and pass the same flag
        // upward, so one quit closes the whole chain.
        Intent quit = new Intent().putExtra("needQuitOrNot", true);
        i91PayCenterNopwdPayActivity pay = openPayCenter("50");
        pay.onActivityResult(1000, Activity.RESULT_OK, quit);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("needQuitOrNot", false));

        i91PayChooseMoneyBeanActivtiy bean = Robolectric.buildActivity(i91PayChooseMoneyBeanActivtiy.class).setup().get();
        // The pay center's result intent is handed to the bean screen as though it came back from
        // the pay center.
        bean.onActivityResult(1000, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertTrue(bean.isFinishing());
        assertTrue(shadowOf(bean).getResultIntent().getBooleanExtra("needQuitOrNot", false));
    }

    @Test
    public void screensWithoutTheBeanChannelStayUsable() {
        // Blanking the channel's name makes the screens treat it as absent; the finally block puts
        // the name back so later tests still find the channel.
        PayChannel channel = ChannelManager.getInstance().getChannelByName("91\u8c46");
        channel.Name = "";
        UserInfo.getInstance().mAccountTotalMoney = 57.8;
        try {
            // Balance 57.8, nothing kept: an empty grid and the tip on next.
            i91PayChooseMoneyBeanActivtiy bean = Robolectric.buildActivity(i91PayChooseMoneyBeanActivtiy.class).setup().get();
            assertEquals(0, ((GridView) view(bean, "choosemoney_gridview")).getCount());
            view(bean, "choosemoney_next_btn").performClick();
            assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast().toString());
            // A kept amount is looked up in no list.
            RuntimeEnvironment.getApplication().getSharedPreferences("i91pay", 0).edit().putString("bean", "50").commit();
            bean = Robolectric.buildActivity(i91PayChooseMoneyBeanActivtiy.class).setup().get();
            assertEquals(-1, bean.adapter.getSelectedItem());

            i91PayCenterNopwdPayActivity pay = openPayCenter("50");
            ((EditText) view(pay, "nopwdpaycenter_password_edit")).setText("1234");
            view(pay, "nopwdpay_pay_btn").performClick();
            // With the channel gone, paying opens no dialog.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            channel.Name = "91\u8c46";
        }
    }
}
