package com.velnezo.redhat.util;

import java.nio.charset.Charset;

/**
 * Makes a whole URL with Chinese text in it safe to request.
 */
public class CharTools {

	/**
	 * Percent-encodes the UTF-8 bytes of every non-ASCII character and every space (as %20);
	 * all other ASCII, :/?&= included, stays as it is.
	 */
	public static String URLEncode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(Charset.forName("UTF-8"))) {
			// bytes of non-ASCII characters are negative
			if (b < 0 || b == ' ') {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}
}
