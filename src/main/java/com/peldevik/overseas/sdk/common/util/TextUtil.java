/*
 * Converts plain text into text for an HTML view.
 */
package com.peldevik.overseas.sdk.common.util;

/**
 * Plain text to HTML: line breaks become br tags.
 */
public class TextUtil {

	public static String toHtml(String text) {
		// "\r\n" is replaced first, so a Windows line break becomes one br tag, not two.
		return text.replace("\r\n", "<br/>").replace("\n", "<br/>");
	}
}
