/*
 * Keeps the server's init configuration, together with the last login type, in one private
 * SharedPreferences file.
 */
package com.peldevik.overseas.sdk.common.session;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The init configuration the server sends (contacts, terms address, flags) and the type of the
 * last login, kept in SharedPreferences.
 */
public class SdkPrefs {

	private static final String PREFS_NAME = "cmge_sdk_config";
	private static final String LOGIN_TYPE_KEY = "login_type";

	/**
	 * Number of saved accounts when the last login request started.
	 */
	public static int savedAccountCount = 0;

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores every value of the configuration under its key: numbers as ints, the rest as text.
	 */
	static void saveConfig(Context ctx, JSONObject config) {
		if (ctx == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs(ctx).edit();
		Iterator<String> keys = config.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = config.opt(key);
			if (value instanceof Number) {
				// Numbers are cut to int, so 2.9 is stored as 2.
				editor.putInt(key, ((Number) value).intValue());
			} else {
				editor.putString(key, String.valueOf(value));
			}
		}
		// commit writes synchronously, so SdkInitializer can read the contacts as soon as the
		// parse returns.
		editor.commit();
	}

	private static String getString(Context ctx, String key) {
		// A key that is absent reads as an empty string.
		return prefs(ctx).getString(key, "");
	}

	/**
	 * MIN_VALUE marks an absent key; the key must have been a number in the configuration, since
	 * SharedPreferences cannot read a text value back as an int.
	 */
	public static int getIntValue(Context ctx, String key) {
		return prefs(ctx).getInt(key, Integer.MIN_VALUE);
	}

	/** Other contact (web site). */
	public static String getOtherContact(Context ctx) {
		return getString(ctx, "a");
	}

	/** Support e-mail. */
	public static String getSupportEmail(Context ctx) {
		return getString(ctx, "b");
	}

	/** Support hotline. */
	public static String getHotline(Context ctx) {
		return getString(ctx, "c");
	}

	/** Address of the terms page. */
	public static String getTermsUrl(Context ctx) {
		return getString(ctx, "g");
	}

	/** Service number shown with pay results. */
	public static String getServiceNumber(Context ctx) {
		return getString(ctx, "j");
	}

	public static String getStoredMobile(Context ctx) {
		return getString(ctx, "m");
	}

	public static int getLoginType(Context ctx) {
		// Reads 0 when no login type has been saved yet.
		return prefs(ctx).getInt(LOGIN_TYPE_KEY, 0);
	}

	public static void saveLoginType(Context ctx, int loginType) {
		prefs(ctx).edit().putInt(LOGIN_TYPE_KEY, loginType).commit();
	}
}
