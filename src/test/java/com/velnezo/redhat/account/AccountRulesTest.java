/*
 * Calls the account screens' static checks directly, with no Robolectric runner: the phone
 * pattern, the ID number check digit and city-name pinyin.
 */
package com.velnezo.redhat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.velnezo.redhat.city.pinyin.PinYin;
import com.velnezo.redhat.util.IdentityCodeIsTrue;
import com.velnezo.redhat.util.VerificationTool;

/** The rules the account screens rest on: phone numbers, ID numbers, the pinyin of city names. */
public class AccountRulesTest {

	@Test
	public void mobileNumbersAreElevenDigitsStartingWith13To19() {
		assertTrue(VerificationTool.isMobileNO("13800000000"));
		assertFalse(VerificationTool.isMobileNO("12800000000"));
	}

	@Test
	public void idNumbersNeedEighteenCharactersAndTheGb11643CheckDigit() {
		IdentityCodeIsTrue id = new IdentityCodeIsTrue();
		assertTrue(id.verify("110105198003150039"));
		// A lowercase x is accepted as the check digit.
		assertTrue(id.verify("11010219760824152x"));
		// Differs from the accepted number only in its last character, so the check digit alone
		// rejects it. The next number is one character short.
		assertFalse(id.verify("110105198003150038"));
		assertFalse(id.verify("11010519800315003"));
	}

	@Test
	public void pinyinIsLowercaseWithoutTonesAndOtherCharactersStay() {
		assertEquals("beijingshi", PinYin.getPinYin("北京市"));
		// Letters are lowercased and digits pass through unchanged.
		assertEquals("a1", PinYin.getPinYin("A1"));
	}
}
