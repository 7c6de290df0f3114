package com.obletec.sdk;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.obletec.sdk.presenter.model.SDKProperties;
import com.obletec.sdk.util.BPlusCApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObleTecTest {

    @Test
    public void initSetsTheSdkUp() {
        Context app = RuntimeEnvironment.getApplication();
        ObleTec.getInstance().init(app, new SDKProperties("YOUR_APP_NAME", "YOUR_APP_PASSWORD", "YOUR_CHANNEL_ID", "api.example"));
        assertEquals("YOUR_APP_NAME", BPlusCApp.mObleTec_client_id);
    }
}
