/*
 * A background thread that calls LoginApi.validUser up to three times back to back. It stops at
 * the first response with code 0 and then discards the final response.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.session.BaseResponse;
import com.peldevik.overseas.sdk.login.api.LoginApi;

/**
 * This class is used to do validUser() opration.
 */
final class SessionSyncThread extends Thread {
	final Context context;

	SessionSyncThread(Context ctx) {
		this.context = ctx;
	}

	/**
	 * call validUser() up to 3 times until success.
	 */
	@Override
	public void run() {
		BaseResponse resp = null;
		// Three attempts with no delay between them; a null response and a non-zero code both
		// count as failure.
		int tryCount = 3;
		while (tryCount > 0) {
			resp = LoginApi.getInstance(this.context).validUser();
			if (resp != null && resp.code == 0) { // Success
				break;
			}
			tryCount--;
		}
	}
}
