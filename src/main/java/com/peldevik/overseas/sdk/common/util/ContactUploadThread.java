/*
 * A background thread that sends one role record through LoginApi.recordUserRole. It stops at the
 * first response whose code is 0, tries at most twice, and discards the outcome.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.session.BaseResponse;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;

/**
 * This class is used to record the user's role.
 */
final class ContactUploadThread extends Thread {
	final Context context;
	final PayRequest roleInfo;

	ContactUploadThread(Context ctx, PayRequest roleInfo) {
		this.context = ctx;
		this.roleInfo = roleInfo;
	}

	/**
	 * call recordUserRole() up to 2 times until success.
	 */
	@Override
	public void run() {
		BaseResponse resp = null;
		// Two attempts run back to back with no delay; a null response and a non-zero code both
		// count as failure.
		int tryCount = 2;
		while (tryCount > 0) {
			resp = LoginApi.getInstance(this.context).recordUserRole(roleInfo);
			if (resp != null && resp.code == 0) { // Success
				break;
			}
			tryCount--;
		}
	}
}
