/*
 * Parses BaseResponse fields, then the one-key game data and the shared SessionStore fields, all
 * from the same root object.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.BaseResponse;
import com.peldevik.overseas.sdk.common.session.SessionStore;

import org.json.JSONObject;

public class OneKeyGameResult extends BaseResponse {

	public SessionStore commonResp = new SessionStore();
	public OneKeyGameResp oneKeyGameResp = new OneKeyGameResp();

	@Override
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			super.parseJson(jo);
			oneKeyGameResp.parseJson(jo);
			commonResp.parseJson(jo);
		}
	}

}
