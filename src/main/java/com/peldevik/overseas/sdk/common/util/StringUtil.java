package com.peldevik.overseas.sdk.common.util;

/**
 * Unlike Misc.isBlank, white space counts as text here.
 */
public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
