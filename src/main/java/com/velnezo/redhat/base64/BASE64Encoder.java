package com.velnezo.redhat.base64;

import android.util.Base64;

/**
 * Standard base64 encoding of bytes (no line breaks).
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
