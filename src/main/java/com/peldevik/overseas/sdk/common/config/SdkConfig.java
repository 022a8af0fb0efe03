/*
 * Reports whether the game's build is debuggable, through a lazily created singleton.
 */
package com.peldevik.overseas.sdk.common.config;

import android.content.pm.ApplicationInfo;

import com.peldevik.overseas.sdk.login.api.LoginApi;

/**
 * Build-time settings of the SDK: debug logging follows the game's debuggable flag.
 */
public class SdkConfig {

	private static SdkConfig instance = null;

	public static synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	public boolean isDebug() {
		// Returns false whenever LoginApi.appContext is not yet set, whatever the build.
		return LoginApi.appContext != null
				&& (LoginApi.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
