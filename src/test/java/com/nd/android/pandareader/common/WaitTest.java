/*
 * Robolectric tests of Wait, an activity started as a new task from the application context. Its
 * behaviour depends on the static fields intervalMs and exitAllowed, which the tests set directly
 * and Wait's static methods change. A shown instance stays open until disableExit is called, and
 * destroying it makes isExitAllowed true again. setUp resets both statics and the login state
 * because they outlive each test, and tearDown logs out again after the test that logs in.
 * started() picks up the launched activity and closes() polls for it to finish.
 */
package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.setting.SettingsStore;
import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WaitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A 20 ms interval lets each close happen well within the polling window of closes().
        Wait.intervalMs = 20;
        Wait.exitAllowed = true;
        LoginState.logout();
    }

    @After
    public void tearDown() {
        LoginState.logout();
    }

    /**
     * Takes the intent sent through the application and requires FLAG_ACTIVITY_NEW_TASK, since the
     * start comes from a non-activity context. It then builds the activity from that intent.
     */
    private ActivityController<Wait> started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Wait.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(Wait.class, intent).setup();
    }

    /**
     * Up to 100 rounds of a 10 ms sleep plus 20 ms of main-looper time. A false result means the
     * screen stayed open, so the helper checks both closing and staying open.
     */
    private static boolean closes(Wait wait) throws InterruptedException {
        for (int i = 0; i < 100 && !wait.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return wait.isFinishing();
    }

    @Test
    public void showStaysUntilExitIsDisabledAndDestroyReArmsIt() throws Exception {
        Wait.show(app);
        ActivityController<Wait> controller = started();
        assertFalse(closes(controller.get()));
        Wait.disableExit();
        assertTrue(closes(controller.get()));
        // The callback records which activity was destroyed, proving that the destroy step reached
        // this Wait instance.
        AtomicReference<Activity> destroyed = new AtomicReference<Activity>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityDestroyed(Activity a) { destroyed.set(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
        controller.pause().stop().destroy();
        assertEquals(controller.get(), destroyed.get());
        assertTrue(Wait.isExitAllowed());

        // With exit disabled before show, the new instance finishes at once, and exit is allowed
        // again afterwards.
        Wait.disableExit();
        Wait.show(app);
        assertTrue(started().get().isFinishing());
        assertTrue(Wait.isExitAllowed());
    }

    @Test
    public void showAndRunRunsOffTheMainThreadThenCloses() throws Exception {
        AtomicReference<Thread> ran = new AtomicReference<Thread>();
        // The runnable records the thread it runs on; the screen closes after it runs, and that
        // thread is not the main looper's thread.
        Wait.showAndRun(app, () -> ran.set(Thread.currentThread()));
        assertTrue(closes(started().get()));
        assertNotSame(Looper.getMainLooper().getThread(), ran.get());
    }

    @Test
    public void aOneTimeLaunchClosesAfterItsInterval() throws Exception {
        // param_interval in the bundle overrides intervalMs, so 5000 becomes 20. A later launch
        // with a null context starts nothing.
        Wait.intervalMs = 5000;
        Bundle bundle = new Bundle();
        bundle.putInt("param_interval", 20);
        Wait.launch(app, bundle, true);
        Wait wait = started().get();
        assertEquals(20, Wait.intervalMs);
        assertTrue(closes(wait));
        Wait.launch(null, bundle, true);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backOverTheShelfSyncsOrAsksOrCloses() throws Exception {
        // Pressing back while a BookShelfActivity is live has three outcomes, set by
        // shelf_code_is_quit and the login state. With the setting on and logged out, a dialog
        // appears, and its OK finishes the shelf. Logged in, Wait closes and a qt=6050 request is
        // sent. With the setting off and logged out, Wait closes and the shelf stays.
        AppServer server = AppServer.start();
        server.reset();
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        Wait.show(app);
        Wait wait = started().get();
        SettingsStore.getSettingContent().edit().putBoolean("shelf_code_is_quit", true).commit();
        wait.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(closes(wait));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shelf.isFinishing());

        shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        LoginState.setLoggedIn("sid-1", new SessionInfo("reader", "pw", 0, 1));
        wait.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(closes(wait));
        // The qt=6050 request arrives asynchronously, so the test polls the log for up to 100
        // rounds of 20 ms.
        for (int i = 0; i < 100 && !server.requests.toString().contains("qt=6050"); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.requests.toString().contains("qt=6050"));

        SettingsStore.getSettingContent().edit().putBoolean("shelf_code_is_quit", false).commit();
        LoginState.logout();
        // exitAllowed is set back to true, as in setUp, so the fresh instance behaves like a
        // normal show.
        Wait.exitAllowed = true;
        Wait.show(app);
        Wait plain = started().get();
        plain.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(closes(plain));
        assertFalse(shelf.isFinishing());
    }
}
