package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.ApiResponse2;
import com.peldevik.overseas.sdk.common.session.SessionStore;

import org.json.JSONObject;

public class OneKeyGameResult extends ApiResponse2 {

	public SessionStore commonResp = new SessionStore();
	public OneKeyGameResp oneKeyGameResp = new OneKeyGameResp();

	@Override
	public void parse(JSONObject jo) {
		if (jo != null) {
			super.parse(jo);
			oneKeyGameResp.parse(jo);
			commonResp.updateFromJson(jo);
		}
	}

}
