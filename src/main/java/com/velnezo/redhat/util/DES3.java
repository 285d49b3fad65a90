package com.velnezo.redhat.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES for the token the server expects in the "hmfl" request header.
 */
public class DES3 {

	/**
	 * Encrypts value with DESede/ECB/PKCS5Padding and returns base64 without line breaks. DESede
	 * takes a 24-byte key: the UTF-8 bytes of key, cut to 24 or padded with zero bytes.
	 */
	public static String encrypt3DES(String value, String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
		return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
