/*
 * Checks that Base64Util.encode matches the JDK's standard Base64 of the text's default-charset
 * bytes, ignoring surrounding whitespace, and that decode restores the text.
 */
package com.solrino.core.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Base64UtilTest {

	@Test
	public void encodesAsBase64AndDecodesBack() {
		String text = "兽医帮 open_key=abc";
		String encoded = Base64Util.encode(text);

		assertEquals(java.util.Base64.getEncoder().encodeToString(text.getBytes()), encoded.trim());
		assertEquals(text, Base64Util.decode(encoded));
	}
}
