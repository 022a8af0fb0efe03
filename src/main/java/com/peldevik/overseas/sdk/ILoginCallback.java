/*
 * Callback through which the login screen reports its outcome to the game.
 */
package com.peldevik.overseas.sdk;

/**
 * Receives the outcome of the login screen: code 0 with the result, or -2 when the user quit.
 */
public interface ILoginCallback {

	void callback(int code, String tip, LoginResult loginResult);
}
