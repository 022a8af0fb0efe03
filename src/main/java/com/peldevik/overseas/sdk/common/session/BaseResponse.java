/*
 * Gives every reply its status code and message; subclasses call parseJson from here first and
 * then read their own fields.
 */
package com.peldevik.overseas.sdk.common.session;

import org.json.JSONObject;

/**
 * The part every reply carries: code 0 means the server did what was asked, and message is the
 * text to show the user otherwise.
 */
public class BaseResponse implements JsonEntity {

	private static final String CODE_KEY = "code";
	private static final String MESSAGE_KEY = "message";

	/**
	 * Starting at MIN_VALUE means a reply that never set code, or was never parsed, is not
	 * mistaken for success 0.
	 */
	public int code = Integer.MIN_VALUE;
	public String message = "";

	@Override
	public JSONObject toJson() {
		// Replies are only read, so this writes nothing.
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null object leaves both the code and the message at their defaults.
		if (json != null) {
			code = json.optInt(CODE_KEY, Integer.MIN_VALUE);
			message = json.optString(MESSAGE_KEY, "");
		}
	}

	@Override
	public String getKey() {
		return CODE_KEY;
	}
}
