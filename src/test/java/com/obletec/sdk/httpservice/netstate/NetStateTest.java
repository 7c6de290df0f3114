package com.obletec.sdk.httpservice.netstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.presenter.model.SDKProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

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
        NetState.registerHandler(handler, 7);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmwap");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(CM_ProxyType.MOBILE_WAP, NetState.getProxyType());
        assertEquals(7, got.get(0).what);
        assertEquals(mobile, got.get(0).obj);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(CM_ProxyType.WIFI, NetState.getProxyType());
        assertEquals(2, got.size());

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(CM_ProxyType.UNKNOWN, NetState.getProxyType());
        assertEquals(null, got.get(2).obj);
        assertEquals(PhoneState.SIM_CARD_MOBILE, PhoneState.getSIMCardType(app));
    }
}
