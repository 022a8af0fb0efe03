/*
 * Plain holder that hands the login outcome to the game's callback; the constructor copies each
 * argument into the public field of the same name without checking it.
 */
package com.peldevik.overseas.sdk;

/**
 * A finished login as the game gets it: the user from the session and the signed data from the
 * server's reply.
 */
public class LoginResult {

	public String userId;
	public String userName;
	public int isVIP;
	public int code;
	public String supportSmsPrices;
	public long timestamp;
	public String sign;

	public LoginResult(String userId, String userName, int isVIP, int code,
			String supportSmsPrices, long timestamp, String sign) {
		this.userId = userId;
		this.userName = userName;
		this.isVIP = isVIP;
		this.code = code;
		this.supportSmsPrices = supportSmsPrices;
		this.timestamp = timestamp;
		this.sign = sign;
	}
}
