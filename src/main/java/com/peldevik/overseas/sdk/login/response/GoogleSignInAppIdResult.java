package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.ApiResponse2;
import com.peldevik.overseas.sdk.common.session.SessionStore;

import org.json.JSONObject;

public class GoogleSignInAppIdResult extends ApiResponse2 {

	public SessionStore commonResp = new SessionStore();

	@Override
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			super.parseJson(jo);
			commonResp.parseJson(jo);
		}
	}

}
