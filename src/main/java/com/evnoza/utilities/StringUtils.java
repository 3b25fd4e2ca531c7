/*
 * Null-safe emptiness check: null and "" count as empty, but " " does not.
 */
package com.evnoza.utilities;

public final class StringUtils {
	private StringUtils() {}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
