package com.peldevik.overseas.sdk.login.facebook;

/**
 * callback interface for userid
 */
public interface UserIdCallback {
	/**
	 * 
	 * @param userId userid
	 */
	public void onUserIdReceived(String userId);
}
