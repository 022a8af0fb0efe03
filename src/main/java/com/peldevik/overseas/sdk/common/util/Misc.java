package com.peldevik.overseas.sdk.common.util;

/**
 * Text checks for user input.
 */
public class Misc {

	/**
	 * True for null, empty or white space only.
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}
}
