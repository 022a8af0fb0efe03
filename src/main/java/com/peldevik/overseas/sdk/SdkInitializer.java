/*
 * Runs the SDK's init step: one blocking call to the server's game-login request, followed by
 * copying the support contacts into device storage. The reply's parsing has already written the
 * configuration to SdkPrefs, which is why the contacts can be read back from there straight
 * afterwards.
 */
package com.peldevik.overseas.sdk;

import android.content.Context;

import com.peldevik.overseas.sdk.common.session.ApiResponse;
import com.peldevik.overseas.sdk.common.session.ContactInfo;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.login.api.LoginApi;

/**
 * SDK init: asks the server for the init configuration (game login), which the reply applies,
 * and keeps the contacts it gives.
 */
public class SdkInitializer {

	/**
	 * Blocks on a network call, so it must be run off the UI thread.
	 */
	public static InitResult initialize(Context context) {
		ApiResponse response = LoginApi.getInstance(context).gameLogin();
		// A null reply means there was no usable server answer, so init fails with the network
		// error.
		if (response == null) {
			return new InitResult(InitResult.INIT_FAILED, InitResult.INIT_NETWORK_OR_SERVER_ERROR);
		}
		if (response.code != 0) {
			// An empty server message falls back on the network error text, so desc is never empty
			// on failure.
			return new InitResult(InitResult.INIT_FAILED, "".equals(response.message)
					? InitResult.INIT_NETWORK_OR_SERVER_ERROR : response.message);
		}
		// Valid only after gameLogin has parsed a reply with code 0; that parse is what saved
		// these values.
		DeviceStorage.saveContactInfo(context, new ContactInfo(SdkPrefs.getHotline(context),
				SdkPrefs.getOtherContact(context), SdkPrefs.getSupportEmail(context)));
		return new InitResult(InitResult.INIT_SUCCEEDED, "");
	}
}
