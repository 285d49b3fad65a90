package com.velnezo.redhat.util;

/**
 * Input checks for the login and register forms.
 */
public class VerificationTool {

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19, e.g. 13800000000.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}
}
