package com.nd.android.pandareaderlib.parser.ndb;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    /** The key the server knows this device by: its Android id, or "00000000" without one. */
    public static String getMobileKey(Context context) {
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "00000000" : id;
    }
}
