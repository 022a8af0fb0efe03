package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.session.ApiResponse2;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;

/**
 * This class is used to upload contacts info.
 */
final class ContactUploadThread extends Thread {
	final Context context;
	final PayRequest contactEntity;

	ContactUploadThread(Context ctx, PayRequest contactEntity) {
		this.context = ctx;
		this.contactEntity = contactEntity;
	}

	/**
	 * call recordUserRole() up to 2 times until success.
	 */
	@Override
	public void run() {
		ApiResponse2 resp = null;
		int tryCount = 2;
		while (tryCount > 0) {
			resp = LoginApi.getInstance(this.context).recordUserRole(contactEntity);
			if (resp != null && resp.code == 0) { // Success
				break;
			}
			tryCount--;
		}
	}
}
