/*
 * Parses BaseResponse fields, then GenerateAccountResp, both from the same root object; null input
 * is ignored.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.BaseResponse;

import org.json.JSONObject;

public class GenerateAccountResult extends BaseResponse {

	public GenerateAccountResp genAccountResp = new GenerateAccountResp();

	@Override
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			super.parseJson(jo);
			genAccountResp.parseJson(jo);
		}
	}

}
