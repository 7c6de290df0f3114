package com.nd.android.pandareader.download;

import static com.nd.android.pandareader.testing.Chapters.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.Parcelable;

import com.nd.android.pandareader.bookread.ndb.download.DownloadDbHelper;
import com.nd.android.pandareader_china_mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private AppServer server;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // Robolectric binds only services a test hands it, the way Android would create them.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class),
                Robolectric.setupService(DownloadManagerService.class).onBind(null));
    }


    static String dbState(String id) {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DownloadDbHelper.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT state FROM download WHERE id = ?", new String[] {id});
        String state = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return state;
    }

    DownloadData chapter(String id) {
        return new DownloadData(1, id, "101", "chapter" + id, server.baseUrl() + "/books/101/" + id + ".txt", "txt", "");
    }

    DownloadServiceStub bind() throws Exception {
        final DownloadServiceStub[] bound = new DownloadServiceStub[1];
        RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(), DownloadManagerService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        bound[0] = (DownloadServiceStub) service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        await(() -> bound[0] != null);
        bound[0].setDownloadCallback(new DownloadCallback() {
            public void onDownloadStart(int type, String id) {
                events.add("start " + id);
            }

            public void onDownloadPause(int type, String id) {
                events.add("pause " + id);
            }

            public void onDownloadDelete(int type, String id) {
                events.add("delete " + id);
            }
        });
        return bound[0];
    }

    /** The dialog button opens the panel with the download, which queues it through the service. */
    @Test
    public void panelSubmitsTheDownloadWhichLandsOnDisk() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DownloadData data = chapter("3");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton("go", new StartDownloadPanelListener(activity, data)).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadPanel.class.getName(), intent.getComponent().getClassName());
        assertEquals("chapter3", ((DownloadData) intent.getParcelableExtra("download_data")).getName());

        Robolectric.buildActivity(DownloadPanel.class, intent).setup();
        File file = new File(data.getDefaultPath());
        await(() -> file.exists() && "2".equals(dbState("3")));
        assertEquals("Chapter 3 The Old Well\nNobody drew water from the old well any more.\n",
                new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void tasksArePausedRestartedAndCancelled() throws Exception {
        DownloadServiceStub service = bind();
        DownloadData data = chapter("4");
        service.addTask(data);
        await(() -> data.getState() == 2);
        assertEquals("[start 4]", events.toString());
        assertTrue(service.isDownloading("101") == false);

        service.pauseTask(1, "4");
        assertEquals("1", dbState("4"));
        assertTrue(service.isDownloading("101"));
        new File(data.getPath()).delete();
        service.restartTask(1, "4", null, null);
        await(() -> data.getState() == 2 && new File(data.getPath()).exists());

        new File(data.getPath() + ".temp").createNewFile();
        service.pauseTask(1, "4");
        service.cancelTask(1, "4");
        assertEquals("[start 4, pause 4, start 4, pause 4, delete 4]", events.toString());
        assertEquals(null, dbState("4"));
        assertFalse(new File(data.getPath() + ".temp").exists());
        assertFalse(service.isDownloading("101"));
    }

    @Test
    public void aFailedConnectionToastsAndLeavesTheTaskPaused() throws Exception {
        DownloadServiceStub service = bind();
        DownloadData data = new DownloadData(1, "9", "101", "broken", server.baseUrl() + "/books/101/99.txt", "txt", "");
        service.addTask(data);
        await(() -> data.getState() == 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_message_netConnectFail),
                ShadowToast.getTextOfLatestToast());
        assertTrue(service.isDownloading("101"));
    }
}
