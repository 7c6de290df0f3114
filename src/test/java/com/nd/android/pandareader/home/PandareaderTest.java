package com.nd.android.pandareader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader_china_mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PandareaderTest {
    private AppServer server;
    private ActivityController<Pandareader> controller;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Pandareader launch(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(Pandareader.class, intent).setup();
        final Pandareader shell = controller.get();
        await(() -> shell.getCurrentActivity() != null);
        return shell;
    }

    @Test
    public void startShowsLoadingThenStoreWithTabs() throws Exception {
        controller = Robolectric.buildActivity(Pandareader.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Pandareader shell = controller.get();
        assertEquals(View.VISIBLE, shell.findViewById(R.id.loading).getVisibility());
        await(() -> shell.getCurrentActivity() != null);
        assertEquals(View.GONE, shell.findViewById(R.id.loading).getVisibility());
        BookShopActivity store = (BookShopActivity) shell.getCurrentActivity();
        ListView pages = (ListView) store.getWindow().getDecorView().findViewById(android.R.id.list);
        assertEquals(1, shell.getTabIndex());
    }
}
