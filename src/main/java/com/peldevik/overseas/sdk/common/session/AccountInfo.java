/*
 * Mutable record of one saved account; fields start empty, and the no-argument constructor leaves
 * these defaults in place.
 */
package com.peldevik.overseas.sdk.common.session;

/**
 * A saved account as the login views show it: name and password.
 */
public class AccountInfo {

	public String userName = "";
	public String password = "";
	public int status = 1;
	/**
	 * True when the saved account may log in by itself.
	 */
	public boolean loggedIn = false;

	public AccountInfo() {
	}

	public AccountInfo(String userName, String password, int status) {
		this.userName = userName;
		this.password = password;
		this.status = status;
	}
}
