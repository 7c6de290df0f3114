package com.obletec.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stateless helper: every method builds its own digest, cipher or stream, so one shared instance
 * serves all callers.
 */
public class Algorithm {

	private static Algorithm mInstance;
	public static Algorithm getInstance(){
		if(null == mInstance){
			mInstance = new Algorithm();
		}
		return mInstance;
	}

	private Algorithm(){};

	/**
	 * Return 16Byte md5 result
	 * 
	 * @param data
	 *            byte object data for md5
	 * @return 16Byte array
	 */
	public byte[] toMD5(byte[] data) {
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.reset();
			return messagedigest.digest(data);
		} catch (NoSuchAlgorithmException nosuchalgorithmexception) {
			// Every Java platform must provide MD5, so this only turns the checked exception into
			// an unchecked one.
			throw new RuntimeException(nosuchalgorithmexception);
		}
	}


	/**
	 * Compute the 16Byte md5 value of byte[] data and encode it using Base64
	 * 
	 * @param data
	 *            byte[] object data
	 * @return bytes of the Base64 encoded md5 value
	 */
	public byte[] encode(byte data[]) {
		data = toMD5(data);
		// With standard Base64, the 16-byte digest becomes 24 characters ending in "==". These are
		// ASCII, so getBytes gives one byte per character.
		String s = Base64.encode(data, 0, data.length);
		return s.getBytes();
	}

	/**
	 * Decode a String which is encoded by Base64 algorithm
	 * 
	 * @param data
	 *            a String
	 * @return data : decoded data object
	 */
	public byte[] base64Decode(String data) {
		byte[] data_ = null;
		try {
			data_ = Base64.decode(data, 0, data.length());
		} catch (IOException e) {
			e.printStackTrace();
			// On a decode error null is returned.
			data_ = null;
		}
		return data_;
	}

	/**
	 * decrypt ciphertext using AES(Algorithm) in CBC(Mode) with PKCS7 Padding
	 * 
	 * @param iv
	 *            initialization vector
	 * @param key
	 *            AES key
	 * @param srcData
	 *            some kinds of length data
	 * @return decrypted data
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public byte[] decrypt(byte[] iv, byte[] key, byte[] srcData)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		// The key must be 16, 24 or 32 bytes and the IV 16 bytes. srcData must be a multiple of 16
		// bytes or doFinal throws IllegalBlockSizeException. A wrong key usually shows up as
		// BadPaddingException.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
		return  cipher.doFinal(srcData);
	}

	/**
	 * decompress data which is compressed by gzip algorithm
	 * 
	 * @param data
	 *            byte[] some kind of data
	 * @return decompressed byte[] data, or null when the data cannot be decompressed
	 */
	public byte[] decompressGZipData(byte[] data) {
        byte[] buffer = new byte[512];
        ByteArrayOutputStream gzipBuffer = new ByteArrayOutputStream();
        try {
            // A null, truncated or non-gzip input returns null.
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            int resultLength = 0;
            while ((resultLength = in.read(buffer)) != -1) {
                gzipBuffer.write(buffer, 0, resultLength);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	return null;
        }
        return gzipBuffer.toByteArray();
	}

	/**
	 * get the result of SHA-256 algorithm with certain byte[] data
	 * 
	 * @param src
	 *            original byte[] data
	 * @return byte[] result
	 */
	public byte[] toSHA256(byte[] src) {
		byte[] byteDigest = null;
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(src);
			byteDigest = sha256.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// 32 bytes, or null if SHA-256 is unavailable.
		return byteDigest;
	}

	/**
	 * trans byte[] data to String with hex format
	 * 
	 * @param bytes
	 *            byte[] bytes to convert
	 * @return String with hex format
	 */
	public String strBin2Hex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF makes the byte unsigned: -1 gives "ff" rather than "ffffffff", and
			// 0x0A gives "a", which is then padded to "0a". The output is always 2 × bytes.length
			// characters.
			String strTmp = Integer.toHexString(bytes[i] & 0xFF);
			if (strTmp.length() == 1) {
				strTmp = '0' + strTmp;
			}
			sb.append(strTmp);
		}
		return sb.toString();
	}

}
