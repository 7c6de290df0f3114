/*
 * Robolectric tests of the profile edit screen. The name, gender and avatar are edited and saved
 * through an UpdateUserInfo request to the AppServer, and the screen then closes with or without a
 * result. open builds the screen from extras for the name, gender, account and avatar bytes, and
 * text reads a TextView's text. setUp resets the AppServer and logs out, so only a test that logs
 * in itself has a session.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import static com.nd.android.pandareader.testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.zone.sessionmanage.LoginState;
import com.nd.android.pandareader.zone.sessionmanage.SessionApi;
import com.nd.android.pandareader.zone.sessionmanage.SessionInfo;
import com.nd.android.pandareader_china_mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UserEditTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.reset();
        LoginState.logout();
    }


    /**
     * Gender 1 is shown as Male, as the first test checks.
     */
    static UserEditActivity open() {
        return Robolectric.buildActivity(UserEditActivity.class, new Intent().putExtra("name", "Reader One")
                .putExtra("gender", 1).putExtra("account", "reader").putExtra("img", new byte[] {1, 2})).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editNameGenderAndAvatarThenSave() throws Exception {
        SessionApi api = new SessionApi();
        // Logs in to the AppServer and stores the session in LoginState so the save request can
        // carry its sid.
        api.login("reader", "secret", 0);
        LoginState.setLoggedIn(api.getSessionId(), new SessionInfo("reader", "secret", 0, 1));
        UserEditActivity screen = open();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals("Account: reader", text(screen, R.id.tv_account));
        assertEquals("Reader One", text(screen, R.id.et_name));
        assertEquals("Male", text(screen, R.id.sp_gender));

        // Clearing the name and saving shows the empty-name alert instead of closing the screen.
        screen.findViewById(R.id.iv_clear_name).performClick();
        screen.findViewById(R.id.right_view).performClick();
        assertEquals(screen.getString(R.string.usergrade_edit_null_alert), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_name)).setText("Reader Two");

        screen.findViewById(R.id.sp_gender).performClick();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 2, 2);
        assertEquals("Female", text(screen, R.id.sp_gender));

        screen.findViewById(R.id.iv_change_head).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ly_from_camera).performClick();
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture starts nothing; a successful one goes on to the crop action.
        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", shadow.getNextStartedActivity().getAction());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ly_from_gallery).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picked gallery image is cropped from its own URI.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(Uri.parse("content://media/external/images/1"), crop.getData());
        // The crop result carries the bitmap in the data extra, and it becomes the new avatar.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        screen.findViewById(R.id.right_view).performClick();
        // Saving finishes asynchronously, so the test waits for the screen to close.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Reader Two", shadow.getResultIntent().getStringExtra("name"));
        assertEquals(0, api.login("reader", "secret", 0));
        // The new nickname is also stored locally under USER_NICKNAME.
        assertEquals("Reader Two", RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0)
                .getString("USER_NICKNAME", null));
        // The request carries the session id, the form-encoded name with its space as '+', and
        // gender 2.
        assertTrue(server.requests.toString().contains("UpdateUserInfo.aspx?mt=4&sid=sid-reader-1&nickname=Reader+Two&gender=2"));
    }

    @Test
    public void aRefusedUpdateClosesWithoutResultAndNoChangeSendsNothing() throws Exception {
        UserEditActivity screen = open();
        // Saving with nothing changed closes the screen at once and sends no UpdateUserInfo.
        screen.findViewById(R.id.right_view).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(server.requests.toString().contains("UpdateUserInfo"));

        screen = open();
        ((EditText) screen.findViewById(R.id.et_name)).setText("Someone");
        // Without a login, a changed name still goes to the server, and the screen closes with
        // RESULT_CANCELED.
        screen.findViewById(R.id.right_view).performClick();
        UserEditActivity edited = screen;
        await(edited::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
