/*
 * Reads the Facebook app id from key a of the object nested under key k in a server response, and
 * stores it in the global AppSignature.facebookAppId so later Facebook login code can read it
 * there.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.session.JsonEntity;
import com.peldevik.overseas.sdk.common.util.Logger;

import org.json.JSONObject;

public class FacebookAppIdResp implements JsonEntity{
	
	private final String keyName = "k";
	private final String appIdKey = "a";
	private String appId = "";
	
	@Override
	public String getKey() {
		return keyName;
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
				// A missing or empty id leaves the earlier AppSignature value in place.
				appId = obj.optString(appIdKey, null);
				if (appId != null && !"".equals(appId)) {
					AppSignature.facebookAppId = appId;
					Logger.log("Get Facebook APPID - " + AppSignature.facebookAppId + " from server");
				}
			}
		}
	}
}
