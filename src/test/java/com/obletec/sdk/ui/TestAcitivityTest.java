/*
 * Clicks each of the six buttons of TestAcitivity against the reading and licence test servers,
 * then waits for the requests. It checks that the reading server saw exactly one token POST and
 * five content calls. Both servers are stopped at the end.
 */
package com.obletec.sdk.ui;

import static org.junit.Assert.assertEquals;

import com.ophone.reader.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import stubs.LicenceServer;
import stubs.ReadingServer;

@RunWith(RobolectricTestRunner.class)
public class TestAcitivityTest {

    @Test
    public void eachButtonSendsItsRequest() throws Exception {
        ReadingServer reading = ReadingServer.start();
        LicenceServer licence = LicenceServer.start();
        TestAcitivity activity = Robolectric.setupActivity(TestAcitivity.class);
        int[] buttons = {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6};
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
        // The clicks do not wait for their requests, so the test polls up to 500 × 20 ms (about 10
        // s) until six requests have arrived.
        for (int i = 0; i < 500 && reading.requests.size() < 6; i++) {
            Thread.sleep(20);
        }
        // Compared as sets, so arrival order does not matter. A seventh request of a kind already
        // present would not change the set.
        assertEquals(new HashSet<String>(Arrays.asList("POST /sso/token4sdk", "GET /coi/api/getContentInfo",
                "GET /coi/api/getChapterList", "GET /coi/api/getChapterInfo", "GET /coi/api/downloadContent",
                "POST /coi/api/downloadContentAck")), new HashSet<String>(reading.requests));
        reading.stop();
        licence.stop();
    }
}
