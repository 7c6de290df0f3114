/*
 * Checks how NetState reacts to connectivity broadcasts, and PhoneState's helpers, using
 * Robolectric shadows. The first test registers a handler with what 7 and switches the active
 * network between mobile, wifi and none, broadcasting each change. It expects the proxy type to
 * follow, with one message per change carrying the network info. The second installs the Apn
 * provider so a WAP connection takes its gateway from it. The third uses RefusingWifiManager to
 * check what dismantleAttachedAPs removes.
 */
package com.obletec.sdk.httpservice.netstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.presenter.model.SDKProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetStateTest {

    @Test
    public void aConnectivityChangeReachesTheHandlersWithTheNetworkKind() {
        Application app = RuntimeEnvironment.getApplication();
        NetState.mListening = false; // a receiver of an earlier test's application may be left
        ObleTec.getInstance().init(app, new SDKProperties("YOUR_APP_NAME", "YOUR_APP_PASSWORD", "YOUR_CHANNEL_ID", "api.example"));
        final List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // The 7 is only a code chosen here, and each broadcast is expected to come back as a
        // message with that what.
        NetState.registerHandler(handler, 7);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The operator code set here is what getSIMCardType is checked against at the end of the
        // test.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // With this extra info, the mobile connection is expected to be classed as MOBILE_WAP.
        shadowOf(mobile).setExtraInfo("cmwap");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is handled and the message delivered on the main looper, so it is idled
        // before checking.
        ShadowLooper.idleMainLooper();
        assertEquals(CM_ProxyType.MOBILE_WAP, NetState.getProxyType());
        assertEquals(7, got.get(0).what);
        assertEquals(mobile, got.get(0).obj);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(CM_ProxyType.WIFI, NetState.getProxyType());
        // Each broadcast adds one message, so mobile then wifi gives two.
        assertEquals(2, got.size());

        // No active network gives UNKNOWN and a message whose obj is null.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(CM_ProxyType.UNKNOWN, NetState.getProxyType());
        assertEquals(null, got.get(2).obj);
        assertEquals(PhoneState.SIM_CARD_MOBILE, PhoneState.getSIMCardType(app));
    }

    /** The preferred APN of a telecom WAP connection. */
    public static class Apn extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query answers a single row in the proxy column, whatever URI, columns or filter
         * are asked for.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"proxy"});
            cursor.addRow(new Object[] {"10.0.0.200"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write methods change nothing; the provider only serves reads.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void aTelecomWapApnOfAnotherNameUsesTheTelecomGateway() {
        Application app = RuntimeEnvironment.getApplication();
        NetState.mListening = false;
        ObleTec.getInstance().init(app, new SDKProperties("YOUR_APP_NAME", "YOUR_APP_PASSWORD", "YOUR_CHANNEL_ID", "api.example"));
        // Registered under the telephony authority, the provider's single row is where the gateway
        // address expected below comes from.
        Robolectric.setupContentProvider(Apn.class, "telephony");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The APN name only begins with the WAP name, yet the connection must still be treated as
        // WAP.
        shadowOf(mobile).setExtraInfo("ctwap-company");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // The gateway is set to another address first, so the final assertion shows updateNetState
        // replaced it with the provider's proxy.
        HttpUtils.setmWapGatewayIP("10.0.0.172");
        NetState.updateNetState();
        assertEquals(CM_ProxyType.MOBILE_WAP, NetState.getProxyType());
        assertEquals("10.0.0.200", HttpUtils.getmWapGatewayIP());
    }

    /** A system that refuses to remove a network this app did not add. */
    @Implements(WifiManager.class)
    public static class RefusingWifiManager extends ShadowWifiManager {
        @Implementation
        @Override
        protected boolean removeNetwork(int netId) {
            // Removal of refusedId is refused; any other id goes through the normal shadow
            // behaviour.
            return netId != refusedId && super.removeNetwork(netId);
        }
    }

    /**
     * Static so the shadow, which Robolectric creates itself, can see the id the test chose.
     */
    static int refusedId;

    @Test
    @Config(shadows = RefusingWifiManager.class)
    public void dismantlingRemovesWhatTheSystemAllowsAndReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Two networks are added, and the first is the one the shadow refuses to remove.
        refusedId = wifi.addNetwork(new WifiConfiguration());
        wifi.addNetwork(new WifiConfiguration());
        Constructor<PhoneState> create = PhoneState.class.getDeclaredConstructor(Context.class);
        create.setAccessible(true); // a new one on this test's application, not the shared instance
        create.newInstance(app).dismantleAttachedAPs();
        // One network remains and it is the refused one, so the other was removed and the refusal
        // did not stop the call.
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertEquals(refusedId, wifi.getConfiguredNetworks().get(0).networkId);
    }
}
