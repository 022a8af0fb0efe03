/*
 * Describes the current runtime of the device in a JSON part whose tag is "DevRun".
 */
package com.peldevik.overseas.sdk.common.session;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * What the device runs: system version, language and the time of the request.
 */
public class DevRunInfo {

	public String getTag() {
		return "DevRun";
	}

	/**
	 * Key a holds the API level, b the default locale, and c the current time in milliseconds,
	 * read afresh on each call.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("a", Build.VERSION.SDK_INT);
		json.put("b", Locale.getDefault().toString());
		json.put("c", System.currentTimeMillis());
		return json;
	}
}
