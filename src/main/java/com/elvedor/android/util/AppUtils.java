/*
 * Static helpers that read the context held by ContextUtil, so a payment screen must have set it
 * before the preferences or dipToPx are used.
 */
package com.elvedor.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Preferences of the payment screens, messages, installed packages and sizes.
 */
public class AppUtils {

	private static SharedPreferences getPreferences() {
		return ContextUtil.getContext().getSharedPreferences("i91pay", Context.MODE_PRIVATE);
	}

	public static void putPreference(String key, String value) {
		// commit writes to disk before it returns.
		getPreferences().edit().putString(key, value).commit();
	}

	public static String getPreference(String key) {
		return getPreferences().getString(key, null);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * -1 when nothing is kept under the key.
	 */
	public static int getInt(String key) {
		return getPreferences().getInt(key, -1);
	}

	public static void showMessage(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int dipToPx(float dip) {
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dip * ContextUtil.getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
