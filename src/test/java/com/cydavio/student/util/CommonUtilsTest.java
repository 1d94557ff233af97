/*
 * Pins the JSON getters of CommonUtils that tolerate bad input. Ints come from numbers or numeric
 * strings, strings from any value, and arrays from JSON text. Each getter falls back to its
 * default for JSON null, a missing key, text that cannot be parsed, or a null object.
 */
package com.cydavio.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON getters every screen reads replies with: numbers or numeric text, and defaults for missing or null. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void gettersCoerceNumbersAndTextAndFallBackToDefaults() throws Exception {
		// One object covers each case: a numeric string, a double, JSON null, non-numeric text, an
		// int, an array held as text, a nested object and an empty string.
		JSONObject j = new JSONObject("{\"s\":\"12\",\"d\":3.9,\"n\":null,\"x\":\"abc\",\"i\":7,"
				+ "\"arr\":\"[1,2]\",\"obj\":{\"a\":1},\"data\":\"\"}");
		assertEquals(12, (int) CommonUtils.getIntSafe(j, "s"));
		// 3.9 is truncated to 3, not rounded.
		assertEquals(3, (int) CommonUtils.getIntSafe(j, "d"));
		// JSON null, non-numeric text and a null object all give 0.
		assertEquals(0, (int) CommonUtils.getIntSafe(j, "n"));
		assertEquals(0, (int) CommonUtils.getIntSafe(j, "x"));
		assertEquals(0, (int) CommonUtils.getIntSafe(null, "s"));
		// The int 7 is read as the string 7; JSON null and a missing key both give an empty
		// string.
		assertEquals("7", CommonUtils.getStringSafe(j, "i"));
		assertEquals("", CommonUtils.getStringSafe(j, "n"));
		assertEquals("", CommonUtils.getStringSafe(j, "missing"));
		// The array is parsed from the string [1,2], giving length 2; an object under obj gives
		// null, as does the empty string for getJsonObjectSafe.
		assertEquals(2, CommonUtils.getJsonArraySafe(j, "arr").length());
		assertNull(CommonUtils.getJsonArraySafe(j, "obj"));
		assertNull(CommonUtils.getJsonObjectSafe(j, "data"));
		assertEquals(1, (int) CommonUtils.getIntSafe(CommonUtils.getJsonObjectSafe(j, "obj"), "a"));
		// Unlike getStringSafe, getJsonString gives null for a missing key.
		assertNull(CommonUtils.getJsonString(j, "missing"));
		// Spaces around the number are trimmed before parsing.
		assertEquals(12, CommonUtils.parseIntSafe(" 12 "));
	}
}
