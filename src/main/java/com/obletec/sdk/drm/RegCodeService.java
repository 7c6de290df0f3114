/*
 * Fetches the device's registration code from the licence server through DRMService.requestLicence
 * on first demand and keeps it in a static field; later calls return that value until clear()
 * resets it, and then the next call asks the server again.
 */
package com.obletec.sdk.drm;

import com.obletec.sdk.meb.observer.DrmObserver;
import com.obletec.sdk.util.BPlusCApp;

import java.net.URLEncoder;

/**
 * The device's registration code at the licence server, asked for once and kept until clear().
 */
public class RegCodeService {
    private static RegCodeService mInstance;
    private static String mRegCode;

    public static synchronized RegCodeService getInstance() {
        if (mInstance == null) {
            mInstance = new RegCodeService();
        }
        return mInstance;
    }

    public synchronized String getRegCode(DrmObserver observer) throws Exception {
        // A failed request returns null, which leaves the field null, so the next call tries the
        // server again.
        if (mRegCode == null) {
            mRegCode = DRMService.requestLicence("/drm/getRegCode?client_id="
                    + URLEncoder.encode(String.valueOf(BPlusCApp.mObleTec_client_id), "utf-8") + "&uid="
                    + URLEncoder.encode(String.valueOf(BPlusCApp.mSDK_token_ext_uid), "utf-8"), "regCode", observer);
        }
        return mRegCode;
    }

    public static synchronized void clear() {
        mRegCode = null;
    }
}
