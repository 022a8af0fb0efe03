/*
 * Holds extra login data from the object nested under UserLoginResp: supported SMS prices as one
 * string, a timestamp, a signature and a first third-party login flag.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.JsonEntity;
import com.peldevik.overseas.sdk.common.util.Logger;

import org.json.JSONObject;

public class UserLoginResp implements JsonEntity {

	private final String RESP_TAG = "UserLoginResp";

	private final String supportSmsPricesKey = "a";
	private final String timestampKey = "b";
	private final String signKey = "c";
	private final String firstThirdLoginKey = "d";

	public String supportSmsPrices = "";
	public long timestamp = 0L;
	public String sign = "";
	/**
	 * Integer.MIN_VALUE means no flag was received, which keeps that case apart from any value the
	 * server sends.
	 */
	public int firstThirdLogin = Integer.MIN_VALUE;

	@Override
	public String getKey() {
		return RESP_TAG;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			JSONObject obj = (JSONObject) jo.opt(getKey());
			if(obj != null) {
				// Absent keys leave empty strings, 0 and MIN_VALUE.
				supportSmsPrices = obj.optString(supportSmsPricesKey, "");
				timestamp = obj.optLong(timestampKey, 0L);
				sign = obj.optString(signKey, "");
				firstThirdLogin = obj.optInt(firstThirdLoginKey, Integer.MIN_VALUE);

				Logger.log("UserLoginRespResult" + " - " + ",supportSmsPrices=" + supportSmsPrices + ",timestamp=" + timestamp + ",sign=" + sign + ",firstThirdLogin=" + firstThirdLogin);
			}
		}
	}

}
