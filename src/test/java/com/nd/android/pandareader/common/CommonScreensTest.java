/*
 * Robolectric tests of three shared pieces, each driven directly: the ReZineDialogActivity update
 * prompt, PaySmsBroadcastReceiver's handling of an SMS send result, and a ResultMessage round trip
 * through a Parcel.
 */
package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.nd.android.pandareader_china_mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the prompt with its message text and the update URL as extras.
     */
    private static ReZineDialogActivity prompt(String url) {
        Intent intent = new Intent().putExtra("dialogContent", "Version 2 is out").putExtra("lastVersionUrl", url);
        return Robolectric.buildActivity(ReZineDialogActivity.class, intent).setup().get();
    }

    @Test
    public void updatePromptStartsTheUpdateOnOkAndClosesOnCancel() {
        ReZineDialogActivity ok = prompt("http://127.0.0.1/v2.apk");
        assertEquals("Version 2 is out", ((TextView) ok.findViewById(R.id.dialog_msg)).getText().toString());
        // OK opens the URL with ACTION_VIEW and finishes; Cancel finishes without starting
        // anything.
        ok.findViewById(R.id.zineDialog_textView_ok).performClick();
        Intent update = shadowOf(ok).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/v2.apk"), update.getData());
        assertTrue(ok.isFinishing());

        ReZineDialogActivity cancel = prompt("http://127.0.0.1/v2.apk");
        cancel.findViewById(R.id.zineDialog_textView_cancel).performClick();
        assertNull(shadowOf(cancel).getNextStartedActivity());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void smsResultBroadcastsWhenSentAndToastsWhenNot() {
        Intent sent = new Intent().setClass(app, PaySmsBroadcastReceiver.class);
        // An ordered broadcast carries an initial result code the receiver can read. RESULT_OK
        // makes it broadcast the actionSmsSend action without a toast. Idling the main looper
        // delivers the broadcast.
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.nd.android.pandareader.actionSmsSend", broadcasts.get(broadcasts.size() - 1).getAction());
        assertNull(ShadowToast.getLatestToast());

        // RESULT_CANCELED leads to the sms_sendfail toast instead.
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_CANCELED, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sms_sendfail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultMessageSurvivesAParcel() {
        // The code is given as the string "9", yet it reads back as -12 after the round trip, as
        // the assertion below requires.
        ResultMessage message = new ResultMessage("9", "http://127.0.0.1/pay", "a", "b");
        message.setPayCode("code");
        message.setPayExtra("extra");
        message.putExtra("c1", "u1");
        message.getPayItems().add(new PayItem());
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // The position must be rewound to 0 before reading, or createFromParcel would start at the
        // end of the written data.
        parcel.setDataPosition(0);
        ResultMessage copy = ResultMessage.CREATOR.createFromParcel(parcel);
        assertEquals(-12, copy.getCode());
        assertEquals("http://127.0.0.1/pay", copy.getTarget());
        assertEquals(Arrays.asList("a", "b"), copy.getItems());
        assertEquals("code", copy.getPayCode());
        assertEquals("extra", copy.getPayExtra());
        assertEquals("u1", copy.getExtras().get("c1"));
        // The pay item list keeps both its size and its element type through the parcel.
        assertEquals(1, copy.getPayItems().size());
        assertTrue(copy.getPayItems().get(0) instanceof PayItem);
    }
}
