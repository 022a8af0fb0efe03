/*
 * Builds server addresses by appending a path segment and the lowercase constant name to one base
 * address.
 */
package com.peldevik.overseas.sdk.common.config;

import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Locale;

/**
 * The server calls. Account calls use getUrl, payment calls getBackupUrl. The server address is
 * the string resource cmge_server_url unless serverUrl is set.
 */
public enum RequestType {
	GAME_LOGIN, USER_LOGIN, USER_REGISTER, ONE_KEY_GAME, MODIFY_PASSWORD, BIND_RELATED,
	GET_GENERATED_ACCOUNT, VALID_USER, RECORD_USERROLE, GET_PAYLIST, GET_CHARGE,
	RETURN_CHARGERESULT, MYCARD_INGAME_CHARGE;

	/**
	 * When set, it overrides the resource address for every request.
	 */
	public static String serverUrl = null;

	/**
	 * Without an override this reads a resource through LoginApi.appContext, so that context must
	 * be set before any URL is built.
	 */
	private static String base() {
		if (serverUrl != null) {
			return serverUrl;
		}
		return MessageUtil.getString(LoginApi.appContext,
				ResUtil.getStringId(LoginApi.appContext, "cmge_server_url"));
	}

	public String getUrl() {
		// Locale.US keeps the lowercasing the same on every device locale; GET_PAYLIST, for
		// example, becomes base plus "/account/get_paylist".
		return base() + "/account/" + name().toLowerCase(Locale.US);
	}

	public String getBackupUrl() {
		return base() + "/pay/" + name().toLowerCase(Locale.US);
	}
}
