package com.velnezo.redhat.util;

/**
 * Checks an 18-digit resident identity number against its GB 11643 check digit.
 */
public class IdentityCodeIsTrue {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/**
	 * Check character for each remainder of the weighted sum modulo 11.
	 */
	private static final String CHECK_CHARS = "10X98765432";

	/**
	 * True when code is 17 digits plus the right check character (X may be lowercase).
	 */
	public boolean verify(String code) {
		if (!code.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (code.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(code.charAt(17)) == CHECK_CHARS.charAt(sum % 11);
	}
}
