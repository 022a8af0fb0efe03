/*
 * Reads the Google sign-in app id from key a of the object nested under key ae, and stores it in
 * the global AppSignature.googleSignInAppId.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.session.JsonEntity;
import com.peldevik.overseas.sdk.common.util.Logger;

import org.json.JSONObject;

public class GoogleSignInAppIdResp implements JsonEntity{
	
	private final String keyName = "ae";
	private final String appIdKey = "a";
	private String googleSignInAppId = "";
	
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
				googleSignInAppId = obj.optString(appIdKey, null);
				// An absent or empty id returns early and keeps whatever AppSignature already
				// holds; the local field is then null or empty.
				if (googleSignInAppId == null || "".equals(googleSignInAppId)) return;

				AppSignature.googleSignInAppId = googleSignInAppId;
				Logger.log("Get GOOGLESIGNIN APPID - " + googleSignInAppId + " from server");
			}
		}
	}
}
