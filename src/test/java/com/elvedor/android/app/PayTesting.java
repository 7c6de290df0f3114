/*
 * Helpers shared by the payment screen tests. startServer points PayRequestManager at a new
 * PaymentServer; view and clickItem find widgets by resource name through ResourceLookup;
 * awaitToast waits for a reply from the server to reach the main looper.
 */
package com.elvedor.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.elvedor.android.protocol.pay.PayRequestManager;
import com.elvedor.android.util.ResourceLookup;

import org.robolectric.shadows.ShadowToast;

import stubs.PaymentServer;

/** Starts the payment stand-in for a test and waits for the answers the screens show. */
final class PayTesting {

    static PaymentServer startServer() throws Exception {
        PaymentServer server = new PaymentServer();
        PayRequestManager.serverUrl = server.url();
        return server;
    }

    static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceLookup.getResourceId(activity, "id", name));
    }

    static void clickItem(Activity activity, String grid, int position) {
        AdapterView<?> view = view(activity, grid);
        // The clicked view is passed as null, so item listeners have to work from position and id
        // alone.
        view.performItemClick(null, position, position);
    }

    /** Waits until a toast other than the latest one shows, and returns its text. */
    static String awaitToast() throws InterruptedException {
        // Toasts are compared by object identity, so a new toast with the same text as an older
        // one still counts as new.
        CharSequence before = ShadowToast.getTextOfLatestToast();
        // At most 250 rounds of 20 ms, about five seconds; each round first runs queued
        // main-looper work so replies posted there can show.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CharSequence now = ShadowToast.getTextOfLatestToast();
            if (now != null && now != before) {
                return now.toString();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer shown");
    }
}
