package com.elvedor.android.util;

import android.content.Context;

/**
 * Holds the payment screen in front, which the skins, messages and preferences use as their context.
 */
public class ContextUtil {
	private static Context context = null;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context current) {
		context = current;
	}
}
