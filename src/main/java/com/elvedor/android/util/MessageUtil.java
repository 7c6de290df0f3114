package com.elvedor.android.util;

/**
 * Short messages on the payment screen in front.
 */
public class MessageUtil {

	public static void show(String message) {
		AppUtils.showMessage(message, ContextUtil.getContext());
	}

	public static void show(int resId) {
		show(ContextUtil.getContext().getString(resId));
	}
}
