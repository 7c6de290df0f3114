/*
 * Builds the chapter buy dialog and the batch buy dialog and checks how they call back. Each test
 * records its callbacks as strings in calls, in order, then compares the whole list at once.
 * withText lets taps go by the text a view shows instead of by id. The buy test first waits for
 * the style config to load. It then clears calls, so only the dialog's callbacks are compared.
 */
package com.nd.android.pandareader.zone.chapterbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.pandareader.common.request.ActionRequester;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResponse;
import com.nd.android.pandareader.common.widget.dialog.CommonDialog;
import com.nd.android.pandareader.testing.Chapters;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.zone.style.StyleConfig;
import com.nd.android.pandareader.zone.style.StyleLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterDialogsTest {
    private AppServer server;
    /**
     * Each callback adds one string here, so the final list shows both which callbacks ran and
     * their order.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.reset();
    }

    /**
     * Searches depth first, children in index order, and returns the first TextView whose text
     * equals the given string. It returns null when none matches. For example, with two "OK"
     * buttons, the one earlier in the tree wins.
     */
    static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void buyDialogCallsBackAndSendsAChangedAutoBuyState() throws Exception {
        StyleLoader.load(new ActionRequester(), true, new PullListener<StyleConfig>() {
            public void onPulled(int requestCode, StyleConfig data, PullResponse response) {
                calls.add("style");
            }

            public void onError(int requestCode, int errorCode, PullResponse response) {
            }
        });
        // Waits until the style listener has fired, then clears calls so "style" does not show up
        // in the dialog's list.
        Chapters.await(() -> calls.contains("style"));
        calls.clear();
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommonDialog dialog = ChapterDialogs.showChapterBuyDialog(activity, "Buy chapter 11 for 5 coins?",
                autoPay -> calls.add("autopay " + autoPay), () -> calls.add("confirm"), new CancelCallback() {
                    public void onCancel() {
                        calls.add("cancel");
                    }

                    public void onDismiss() {
                        calls.add("dismiss");
                    }
                }, new ActionRequester(), "101", 2);
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        // Cancel fires onCancel but leaves the dialog open; the next line still finds its message.
        withText(content, "Cancel").performClick();
        assertTrue(withText(content, "Buy chapter 11 for 5 coins?") != null);
        // Tapping the view with this id sends autopay false to the callback before OK confirms.
        content.findViewById(19890927).performClick();
        withText(content, "OK").performClick();
        dialog.dismiss();
        // onDismiss arrives through the main looper, so the looper is run before the four entries
        // are compared.
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel, autopay false, confirm, dismiss]", calls.toString());
        // Because the auto-buy state changed, the dialog reports it to the server with book id
        // 101, restype 2 and statetype 0.
        Chapters.await(() -> server.requests.contains("/Service/Api.ashx?act=7001&acttype=autobuy&id=101&restype=2&statetype=0"));
    }

    @Test
    public void batchDialogOffersItsRowsAndCloses() {
        // The dialog is shown over a real TROChapterActivity, because its negative button finishes
        // that activity.
        TROChapterActivity activity = Robolectric.setupActivity(TROChapterActivity.class);
        // Each row carries a ChapterItemTag; the listener records the tag's type, giving 1 for
        // charged chapters and 2 for the rest.
        CommonDialog dialog = ChapterDialogs.showBatchBuyDialog(activity, v -> calls.add("row " + ((ChapterItemTag) v.getTag()).type),
                new ActionRequester(), "101", 2);
        View content = dialog.getWindow().getDecorView();
        withText(content, "Charged chapters").performClick();
        withText(content, "The rest").performClick();
        assertEquals("[row 1, row 2]", calls.toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
