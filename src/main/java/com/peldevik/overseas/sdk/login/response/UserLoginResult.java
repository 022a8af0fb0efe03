/*
 * Parses BaseResponse fields, then the login data and the shared SessionStore fields, all from the
 * same root object.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.BaseResponse;
import com.peldevik.overseas.sdk.common.session.SessionStore;

import org.json.JSONObject;

public class UserLoginResult extends BaseResponse {

	public SessionStore commonResp = new SessionStore();
	public UserLoginResp userLoginResp = new UserLoginResp();

	@Override
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			super.parseJson(jo);
			userLoginResp.parseJson(jo);
			commonResp.parseJson(jo);
		}
	}

}
