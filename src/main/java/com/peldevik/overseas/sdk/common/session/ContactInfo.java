/*
 * Stores the three support contacts as one text of three lines.
 */
package com.peldevik.overseas.sdk.common.session;

/**
 * Support contacts: hotline, other contact and e-mail. toString and fromString round-trip, so it
 * can be kept in a file.
 */
public class ContactInfo {

	private static final String SEPARATOR = "\n";

	public String hotline = "";
	public String other = "";
	public String email = "";

	public ContactInfo() {
	}

	public ContactInfo(String hotline, String other, String email) {
		this.hotline = hotline;
		this.other = other;
		this.email = email;
	}

	public static ContactInfo fromString(String text) {
		// The limit -1 keeps trailing empty parts, so "h\no\n" still gives three parts, with an
		// empty e-mail.
		String[] parts = text.split(SEPARATOR, -1);
		ContactInfo info = new ContactInfo();
		// Any other part count, for example from a contact that itself contains a line break,
		// yields all three contacts empty.
		if (parts.length == 3) {
			info.hotline = parts[0];
			info.other = parts[1];
			info.email = parts[2];
		}
		return info;
	}

	@Override
	public String toString() {
		return hotline + SEPARATOR + other + SEPARATOR + email;
	}
}
