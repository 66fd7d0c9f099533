/*
 * Checks the MD5 helpers on "abc": the 16-character form is the middle sixteen digits of the
 * 32-character digest.
 */
package com.selbenix.cloud.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilsTest {

	@Test
	public void digestsHave32And16HexCharacters() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.string2MD532("abc"));
		assertEquals("3cd24fb0d6963f7d", MD5Utils.string2MD516("abc"));
	}
}
