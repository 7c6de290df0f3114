package com.nd.android.pandareader.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nd.android.pandareader.ApplicationInit;

public final class PhoneInfo {
    private PhoneInfo() {
    }

    /** The SIM's subscriber id, or null when there is none or the app may not read it. */
    public static String getImsi() {
        try {
            return ((TelephonyManager) ApplicationInit.applicationContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
