/*
 * Carries the outcome of SdkInitializer.initialize as a code plus a text that the game can show.
 */
package com.peldevik.overseas.sdk;

/**
 * Outcome of SDK init: INIT_SUCCEEDED, or a failure with its description.
 */
public class InitResult {

	public static final int INIT_SUCCEEDED = 0;
	public static final int INIT_FAILED = -1;
	/**
	 * Used as desc whenever the server gives no reply or gives a failure with an empty message.
	 */
	public static final String INIT_NETWORK_OR_SERVER_ERROR = "NETWORK_OR_SERVER_ERROR";

	public int code;
	public String desc;

	public InitResult(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
}
