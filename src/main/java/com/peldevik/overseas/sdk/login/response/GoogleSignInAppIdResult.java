/*
 * Parses BaseResponse fields, then the shared SessionStore fields, both from the same root object;
 * null input is ignored.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.BaseResponse;
import com.peldevik.overseas.sdk.common.session.SessionStore;

import org.json.JSONObject;

public class GoogleSignInAppIdResult extends BaseResponse {

	public SessionStore commonResp = new SessionStore();

	@Override
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			super.parseJson(jo);
			commonResp.parseJson(jo);
		}
	}

}
