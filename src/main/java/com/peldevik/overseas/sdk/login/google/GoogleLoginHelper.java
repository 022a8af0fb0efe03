/*
 * Signs a user in through a GoogleApiClient set up with the Plus API and its login scope, and
 * reports the outcome to a LoginCallback. The constructor builds the client, and connect starts or
 * restarts the connection. The client's callbacks then end in onLoginSuccess with the person's id,
 * or in onLoginFailed. When a connection failure has a resolution, the helper launches it, and the
 * host activity must pass the result back through onActivityResult so the connection can be
 * retried. disconnect closes the client.
 */
package com.peldevik.overseas.sdk.login.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

public class GoogleLoginHelper implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private Activity activity;
	private LoginCallback callback;
	private GoogleApiClient apiClient;

	/**
	 * Passed to startResolutionForResult, so the resolution's result reaches the activity with
	 * this request code.
	 */
	public static final int REQUEST_CODE_RESOLUTION = 10010;

	public GoogleLoginHelper(Activity activity, LoginCallback callback) {
		this.activity = activity;
		this.callback = callback;
		apiClient = buildClient();
	}

	private GoogleApiClient buildClient() {
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this);
		builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
		return builder.build();
	}

	public void connect() {
		// Three cases: an idle client connects; a connected client clears its default account and
		// reconnects, so an account is chosen again; a connection in progress is restarted.
		if(!apiClient.isConnecting() && !apiClient.isConnected()) {
			apiClient.connect();
		}else if(apiClient.isConnected()) {
			apiClient.clearDefaultAccountAndReconnect();
		}else {
			apiClient.reconnect();
		}
	}

	public void onActivityResult(int request, int response, Intent data) {
		// The request code is not checked: any OK result retries the connection if the client is
		// not connected, and any other result counts as a failed login.
		if (response == Activity.RESULT_OK) {
			if (!apiClient.isConnected()) {
				apiClient.reconnect();
			}
		} else {
			Toast.makeText(activity,
					ResUtil.getStringId(activity, "cmge_login_fail"),
					Toast.LENGTH_SHORT).show();
			callback.onLoginFailed();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Person person = Plus.PeopleApi.getCurrentPerson(apiClient);
		// An account whose person lookup finds nothing has no id to log in with.
		if (person == null) {
			Toast.makeText(activity,
					ResUtil.getStringId(activity, "cmge_login_fail"),
					Toast.LENGTH_SHORT).show();
			callback.onLoginFailed();
			return;
		}
		// Only the Plus person id is passed on as the login identifier.
		callback.onLoginSuccess(person.getId());
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Logger.log("google Login Failed:");
		if (result.hasResolution()) {
			try {
				// Launches the resolution screen, whose outcome comes back through
				// onActivityResult; if the intent cannot be sent, a plain connect is tried again.
				result.startResolutionForResult(activity, REQUEST_CODE_RESOLUTION);
			} catch (IntentSender.SendIntentException e) {
				apiClient.connect();
			}
		} else {
			callback.onLoginFailed();
			Toast.makeText(activity,
					ResUtil.getStringId(activity, "cmge_login_fail"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection counts as a failed login, with the same toast and callback.
		Logger.log("google Login success:");
		Toast.makeText(activity,
				ResUtil.getStringId(activity, "cmge_login_fail"),
				Toast.LENGTH_SHORT).show();
		callback.onLoginFailed();
	}

	public void disconnect() {
		apiClient.disconnect();
	}
}
