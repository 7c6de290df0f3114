package com.elvedor.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	/**
	 * The line number of the SIM, or null where it is unknown or not permitted.
	 */
	public static String getPhoneNumber() {
		try {
			return ((TelephonyManager) ContextUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
