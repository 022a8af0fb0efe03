/*
 * Receives GoogleLoginHelper's outcome: the signed-in person's id, or a failure.
 */
package com.peldevik.overseas.sdk.login.google;

public interface LoginCallback {

	public void onLoginSuccess(String id);
	
	public void onLoginFailed();
}
