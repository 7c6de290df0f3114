/*
 * Robolectric test of avatar loading in the SMS detail list. Rows get their senders' avatars;
 * during a fling, rows that are redrawn lose them; and going back to idle fills every visible row
 * again. setUp starts and resets the AppServer and logs out, so each test begins without a
 * session.
 */
package com.nd.android.pandareader.bookshelf.usergrade;

import static com.nd.android.pandareader.testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nd.android.pandareader.zone.sessionmanage.LoginState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SmsDetailTest {
    @Before
    public void setUp() throws Exception {
        AppServer.start().reset();
        LoginState.logout();
    }

    /**
     * A row counts as loaded when the drawable in its holder's image has the screen's avatarSize
     * width.
     */
    private static boolean loaded(SmsDetailActivity screen, ListView list, int row) {
        return ((AvatarViewHolder) list.getChildAt(row).getTag()).avatarImage.getDrawable().getIntrinsicWidth()
                == screen.avatarSize.width;
    }

    @Test
    public void whenScrollingStopsEveryVisibleRowGetsItsSendersAvatar() throws Exception {
        UserGradeTest.logIn("reader", "secret");
        SmsDetailActivity screen = Robolectric.buildActivity(SmsDetailActivity.class).setup().get();
        ListView messages = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Waits until five rows exist and the last one already shows its avatar.
        await(() -> messages.getChildCount() == 5 && loaded(screen, messages, 4));

        AbsListView.OnScrollListener scroll = new SmsAvatarScrollListener(screen);
        // After a fling, the rebind from notifyDataSetChanged leaves row 4 without its avatar,
        // which the next await confirms.
        scroll.onScrollStateChanged(messages, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        screen.adapter.notifyDataSetChanged();
        await(() -> !loaded(screen, messages, 4));
        // Going idle must load an avatar into each visible row.
        scroll.onScrollStateChanged(messages, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        for (int row = 0; row < messages.getChildCount(); row++) {
            assertTrue("row " + row, loaded(screen, messages, row));
        }
        // All child rows are on screen, so the loop above covered exactly the visible range.
        assertEquals(messages.getLastVisiblePosition(), messages.getChildCount() - 1);
    }
}
