/*
 * Robolectric tests, run with native graphics so colour filters and bitmap pixels are real, for
 * ThemeColorizer's colour matrix and activity presets and for the BitmapUtil helpers.
 * ThemeColorizer is a singleton, so tearDown resets its matrix to null to keep one test's tint out
 * of the next. Each test also gets a fresh PaymentServer set as PayRequestManager's URL, as in the
 * payment tests.
 */
package com.elvedor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;

import com.elvedor.android.app.i91PayCenterNopwdPayActivity;
import com.elvedor.android.app.i91PayChooseMoneyVisaActivtiy;
import com.elvedor.android.app.i91PayPhoneCardRechargeActivity;
import com.elvedor.android.protocol.pay.PayRequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.PaymentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeColorizerTest {
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = new PaymentServer();
        PayRequestManager.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        ThemeColorizer.getInstance().setColorMatrix(null);
        server.stop();
    }

    /**
     * Returns the colour filter on the drawable the button's background is currently showing; null
     * means no tint.
     */
    private static ColorFilter tint(Activity screen, String button) {
        return screen.findViewById(ResourceLookup.getResourceId(screen, "id", button)).getBackground().getCurrent().getColorFilter();
    }

    @Test
    public void presetsTintTheButtonsOfTheScreensTheyAreRegisteredFor() {
        Activity visa = Robolectric.buildActivity(i91PayChooseMoneyVisaActivtiy.class).setup().get();
        Activity phoneCard = Robolectric.buildActivity(i91PayPhoneCardRechargeActivity.class).setup().get();
        Intent pay = new Intent(visa, i91PayCenterNopwdPayActivity.class).putExtra("paymoney", "10");
        Activity payCenter = Robolectric.buildActivity(i91PayCenterNopwdPayActivity.class, pay).setup().get();
        ThemeColorizer colorizer = ThemeColorizer.getInstance();
        // Swaps red and blue.
        colorizer.setColorMatrix(new float[] {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
        assertEquals(0xFF2F2FD3, colorizer.getThemeColor());

        for (Activity screen : new Activity[] {visa, phoneCard, payCenter}) {
            colorizer.applyActivityPreset(screen, false);
        }
        assertNotNull(tint(visa, "choosemoney_next_btn"));
        assertNotNull(tint(phoneCard, "next_btn"));
        // The pay center's button stays untinted even though the preset ran on that screen, so a
        // preset only changes the screens it is registered for.
        assertNull(tint(payCenter, "nopwdpay_pay_btn"));

        // Passing true takes the preset tint off again.
        colorizer.applyActivityPreset(visa, true);
        assertNull(tint(visa, "choosemoney_next_btn"));
    }

    @Test
    public void bitmapsGetRoundCornersAndDrawablesTheirSize() {
        Robolectric.buildActivity(i91PayPhoneCardRechargeActivity.class).setup();
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        Bitmap round = BitmapUtil.roundCornersDefault(square);
        // The corner pixel becomes fully transparent, while the centre keeps its blue.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.BLUE, round.getPixel(20, 20));
        // A null bitmap returns null instead of throwing.
        assertNull(BitmapUtil.roundCornersDefault(null));

        ImageSize size = BitmapUtil.getDrawableSize(android.R.drawable.star_on);
        assertTrue(size.width > 0 && size.height > 0);
        // Resource id 0 gives a size with height 0 instead of an exception.
        assertEquals(0, BitmapUtil.getDrawableSize(0).height);
    }

    @Test
    public void filteredChannelsStopAt255() {
        Robolectric.buildActivity(i91PayPhoneCardRechargeActivity.class).setup();
        ThemeColorizer colorizer = ThemeColorizer.getInstance();
        // Adds 100 to red.
        colorizer.setColorMatrix(new float[] {1, 0, 0, 0, 100, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});
        // Red 0xC8 is 200, and 200 + 100 = 300 is clamped to 255, which is 0xFF; green 0x10 and
        // blue 0x20 are unchanged.
        assertEquals(0xFFFF1020, colorizer.filterColor(0xFFC81020));
    }
}
