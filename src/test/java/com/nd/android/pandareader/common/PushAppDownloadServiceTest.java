package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PushAppDownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used through its shadow to read the notifications posted under each download id.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.reset();
    }

    private void start(int id, String softwareUrl) {
        Intent intent = new Intent(app, PushAppDownloadService.class).putExtra("key_id", id)
                .putExtra("key_url", "cma://download?software_name=Plugin&software_url=" + Uri.encode(softwareUrl))
                .putExtra("key_href", "Service/Api.ashx?act=7001&acttype=20&id=" + id).putExtra("key_package", "com.example.plugin");
        // Started without the controller's looper run, so the finished download waits for the test's own.
        Robolectric.buildService(PushAppDownloadService.class, intent).create().get().onStartCommand(intent, 0, id);
    }

    /**
     * Up to 300 rounds: each sleeps 10 ms so background threads progress, then advances the main
     * looper by 20 ms so posted tasks run. Returns the first non-null value, or null after the
     * last round.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T got = value.get();
        for (int i = 0; i < 300 && got == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            got = value.get();
        }
        return got;
    }

    @Test
    public void downloadsOffersTheInstallReportsAndStartsTheInstalledApp() throws Exception {
        String url = server.baseUrl() + "/soft/plugin.apk";
        start(7, url);
        // Waits on progressMap alone without running the looper, so the install offer posted to
        // the main thread is still pending and the next assertion sees nothing started.
        for (int i = 0; i < 300 && !Integer.valueOf(100).equals(PushAppDownloadService.progressMap.get(7)); i++) {
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(100), PushAppDownloadService.progressMap.get(7));
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(Files.readString(apk.toPath()).contains("stand-in"));
        // Mapping false to null lets await keep polling until the report request appears in the
        // log.
        assertTrue(await(() -> server.requests.toString().contains("act=7001&acttype=20&id=7") ? true : null));
        // The notification for id 7 is gone once the download has finished.
        assertNull(shadowOf(notifications).getNotification(7));

        // A second start with the same id and URL finds the apk already on disk: it offers the
        // same file at once and sends no request.
        server.requests.clear();
        start(7, url);
        assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
        assertTrue(server.requests.isEmpty());

        // Registers a launcher activity for the plugin package so that it can be resolved after
        // installation.
        ComponentName plugin = new ComponentName("com.example.plugin", "com.example.plugin.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(plugin);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(plugin, launcher);
        // PACKAGE_ADDED for any other package starts nothing; only the package named in
        // key_package triggers a launch.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.unrelated")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.plugin")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent trampoline = shadowOf(app).getNextStartedActivity();
        assertEquals("cma://background?command=startExi&exi_pkg_name=com.example.plugin", trampoline.getStringExtra("url"));
        PushAppDialogActivity dialog = Robolectric.buildActivity(PushAppDialogActivity.class, trampoline).setup().get();
        assertEquals(plugin, shadowOf(dialog).getNextStartedActivity().getComponent());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theNotificationAsksAndCancelsTheDownload() throws Exception {
        // A socket on a free port that never answers keeps the download in progress, so its
        // notification stays visible; finally closes the socket.
        ServerSocket silent = new ServerSocket(0);
        try {
            start(8, "http://127.0.0.1:" + silent.getLocalPort() + "/late.apk");
            Notification shown = await(() -> shadowOf(notifications).getNotification(8));
            // The notification's content intent carries id 8 to DownloadAppDialogActivity.
            Intent ask = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(8, ask.getIntExtra("id", 0));
            DownloadAppDialogActivity activity = Robolectric.buildActivity(DownloadAppDialogActivity.class, ask).setup().get();
            // Confirming the dialog cancels the download: the activity finishes, notification 8 is
            // removed, and id 8 leaves downloadIds.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(notifications).getNotification(8));
            assertNull(PushAppDownloadService.downloadIds.get(8));
        } finally {
            silent.close();
        }
    }
}
