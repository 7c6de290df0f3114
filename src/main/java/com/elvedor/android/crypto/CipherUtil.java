/*
 * Encrypts bytes with a given key, defaulting to AES in ECB mode with PKCS5 padding.
 */
package com.elvedor.android.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

	/**
	 * Encrypts with the given transformation, AES when it is null.
	 */
	public static byte[] encrypt(String transformation, byte[] data, byte[] key) throws Exception {
		if (transformation == null) {
			transformation = "AES/ECB/PKCS5Padding";
		}
		Cipher cipher = Cipher.getInstance(transformation);
		// The key algorithm is the transformation's first part, so "AES/ECB/PKCS5Padding" gives
		// "AES".
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, transformation.split("/")[0]));
		return cipher.doFinal(data);
	}
}
