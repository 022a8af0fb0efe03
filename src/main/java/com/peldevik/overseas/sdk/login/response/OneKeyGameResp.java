/*
 * Holds a one-key game login sent by the server: account, password, game URL, timestamp and
 * signature, read from keys a to e of the object nested under OneKeyGameResp.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.JsonEntity;
import com.peldevik.overseas.sdk.common.util.Logger;

import org.json.JSONObject;

public class OneKeyGameResp implements JsonEntity {

	private static final String RESP_TAG = "OneKeyGameResp";

	private final String accountKey = "a";
	private final String passwordKey = "b";
	private final String gameUrlKey = "c";
	private final String timestampKey = "d";
	private final String signKey = "e";

	public String account = "";
	public String password = "";
	public String gameUrl = "";
	public long timestamp = 0L;
	public String sign = "";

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
				// Absent keys fall back to empty strings and 0, so the fields keep their defaults.
				password = obj.optString(passwordKey, "");
				account = obj.optString(accountKey, "");
				gameUrl = obj.optString(gameUrlKey, "");
				timestamp = obj.optLong(timestampKey, 0L);
				sign = obj.optString(signKey, "");

				// Only timestamp and sign are logged; account and password are not.
				Logger.log("OneKeyGameRespResult" + " - " + ",timestamp=" + timestamp + ",sign=" + sign);
			}
		}
	}

}
