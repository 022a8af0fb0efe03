package com.peldevik.overseas.sdk.common.session;

/**
 * A saved account as the login views show it: name and password (token).
 */
public class AccountInfo {

	public String userName = "";
	public String token = "";
	public int status = 1;
	/**
	 * True when the saved account may log in by itself.
	 */
	public boolean loggedIn = false;

	public AccountInfo() {
	}

	public AccountInfo(String userName, String token, int status) {
		this.userName = userName;
		this.token = token;
		this.status = status;
	}
}
