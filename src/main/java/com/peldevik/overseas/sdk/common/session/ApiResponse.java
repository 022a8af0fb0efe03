/*
 * Parses the init reply and spreads its configuration into shared state as a side effect of
 * parsing.
 */
package com.peldevik.overseas.sdk.common.session;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.config.FeatureFlags;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.login.response.FacebookAppIdResp;
import com.peldevik.overseas.sdk.login.response.GoogleSignInAppIdResp;

import org.json.JSONObject;

/**
 * Reply to the init call (game login). A successful reply carries the init configuration, which
 * is stored in SdkPrefs and applied to FeatureFlags and AppSignature.
 */
public class ApiResponse extends BaseResponse {

	/**
	 * Names the configuration object inside the reply and also serves as this entity's key for
	 * JsonParser.parseData.
	 */
	private static final String CONFIG_KEY = "GameLoginResp";

	public FacebookAppIdResp facebookAppIdResp = new FacebookAppIdResp();
	public GoogleSignInAppIdResp googleSignInAppIdResp = new GoogleSignInAppIdResp();

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			// The parent sets code first, so the branch below sees the value from this reply.
			super.parseJson(json);
			// Failed replies leave the stored configuration, flags and ids untouched.
			if (code == 0) {
				JSONObject config = json.optJSONObject(CONFIG_KEY);
				// A successful reply without a configuration object keeps the previous flags and
				// prefs.
				if (config != null) {
					SdkPrefs.saveConfig(LoginApi.appContext, config);
					FeatureFlags.apply(config);
					AppSignature.vkAppId = config.optString("vk", "");
				}
				// The app-id parts read the whole reply, not the configuration object.
				facebookAppIdResp.parseJson(json);
				googleSignInAppIdResp.parseJson(json);
			}
		}
	}

	@Override
	public String getKey() {
		return CONFIG_KEY;
	}
}
