/*
 * Describes the device and the game in a JSON part whose tag is "DevBase".
 */
package com.peldevik.overseas.sdk.common.session;

import android.content.Context;
import android.provider.Settings;

import com.peldevik.overseas.sdk.common.util.DeviceStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identifies the device and the game: device id, project id and package name.
 */
public class DeviceBaseInfo {

	private final String deviceId;
	private final String projectId;
	private final String packageName;

	/**
	 * All values are computed once, at construction.
	 */
	public DeviceBaseInfo(Context context) {
		// Hashing ANDROID_ID together with the package name gives each game on the same device its
		// own id.
		deviceId = DeviceStorage.md5Hex(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID) + context.getPackageName());
		projectId = DeviceStorage.getProjectId(context);
		packageName = context.getPackageName();
	}

	public String getTag() {
		return "DevBase";
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("a", deviceId);
		json.put("b", projectId);
		json.put("c", packageName);
		return json;
	}
}
