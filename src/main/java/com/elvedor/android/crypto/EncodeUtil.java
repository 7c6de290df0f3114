package com.elvedor.android.crypto;

import android.util.Base64;

/**
 * Keys and encrypted data travel as Base64 text.
 */
public class EncodeUtil {

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
