package com.nd.android.pandareader.common.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nd.android.pandareader.AppConfig;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader_china_mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ShelfGuideActivityTest {
    @Before
    public void freshPreferences() throws Exception {
        Field instance = GuidePreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ShelfGuideActivity open(Intent intent) {
        ShelfGuideActivity guide = Robolectric.buildActivity(ShelfGuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return guide;
    }

    private static void drag(ShelfGuideActivity guide, float fromX, float toX) {
        ViewPager pager = guide.findViewById(R.id.guid_view_flow);
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theStartButtonOnTheSecondPageCloses() {
        ShelfGuideActivity guide = open(null);
        ViewPager pager = guide.findViewById(R.id.guid_view_flow);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        assertEquals(1, guide.currentPage);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (page.getChildCount() == 2) {
                page.getChildAt(1).performClick();
            }
        }
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aLongDragLeftClosesOnlyOnTheLastPage() {
        ShelfGuideActivity guide = open(null);
        drag(guide, guide.screenWidth * 0.9f, guide.screenWidth * 0.1f);
        assertFalse(guide.isFinishing());
        ((ViewPager) guide.findViewById(R.id.guid_view_flow)).setCurrentItem(1, false);
        drag(guide, guide.screenWidth * 0.9f, guide.screenWidth * 0.7f);
        assertFalse(guide.isFinishing());
        drag(guide, guide.screenWidth * 0.9f, guide.screenWidth * 0.1f);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backClosesOnlyTheTutorial() {
        ShelfGuideActivity guide = open(null);
        back(guide);
        assertFalse(guide.isFinishing());
        ShelfGuideActivity tutorial = open(new Intent().putExtra("tutorials", 1));
        back(tutorial);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void theShellOpensTheGuideUntilItWasSeenThenItsShelfTip() throws Exception {
        AppServer.start().reset();
        AppConfig.getInstance().guide = true;
        ActivityController<Pandareader> controller = Robolectric.buildActivity(Pandareader.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        try {
            Pandareader shell = controller.get();
            ShadowActivity.IntentForResult started = null;
            for (int i = 0; i < 300 && started == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                started = shadowOf(shell).getNextStartedActivityForResult();
            }
            assertEquals(ShelfGuideActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(1220, started.requestCode);

            ActivityController<ShelfGuideActivity> guide = Robolectric.buildActivity(ShelfGuideActivity.class, started.intent).setup();
            guide.pause();
            assertFalse(GuidePreferences.getInstance().isGuideNeeded());
            shadowOf(shell).receiveResult(started.intent, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(shell).getNextStartedActivityForResult());
            assertEquals(shell.getString(R.string.shell_guide_shelf),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            AppConfig.getInstance().guide = false;
            controller.pause().stop().destroy();
        }
    }
}
