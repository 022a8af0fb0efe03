/*
 * Describes the hardware in a JSON part whose tag is "DevExt".
 */
package com.peldevik.overseas.sdk.common.session;

import android.content.Context;
import android.os.Build;

import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.common.util.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device data besides the base info: subscriber id, model, screen width and whether it is a
 * tablet.
 */
public class DeviceExtInfo {

	private final Context context;

	public DeviceExtInfo(Context context) {
		this.context = context;
	}

	public String getTag() {
		return "DevExt";
	}

	/**
	 * Values are read on each call, so the screen width reflects the orientation at that moment.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("a", DeviceStorage.getImsi(context));
		json.put("b", Build.MODEL);
		json.put("c", ScreenUtil.getScreenWidth(context));
		json.put("d", ScreenUtil.isTabletDevice(context) ? 1 : 0);
		return json;
	}
}
