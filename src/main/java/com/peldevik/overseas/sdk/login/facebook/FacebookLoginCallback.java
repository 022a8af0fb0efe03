/*
 * Receives the Facebook login outcome for FacebookLoginHelper. Every outcome dismisses the
 * helper's loading view, but only success stores the user id and passes it on.
 */
package com.peldevik.overseas.sdk.login.facebook;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * implement login callback class
 */
class FacebookLoginCallback implements FacebookCallback {

   final FacebookLoginHelper helper;

   FacebookLoginCallback(FacebookLoginHelper helper) {
       this.helper = helper;
   }

@Override
public void onSuccess(Object result) {
	onLoginResult((LoginResult) result);
}

/**
 * Reads the user id from the result's access token and stores it on the helper, then reports it
 * through the helper's UserIdCallback. Cancel and error only log.
 */
public void onLoginResult(LoginResult loginResult) {
	helper.loadingView.dismissLoading();
	helper.userId = loginResult.getAccessToken().getUserId();
	Logger.log("on...........FacebookCallback....userid:"+helper.userId);
	// callback
	helper.userIdCallback.onUserIdReceived(helper.userId);

}

@Override
public void onCancel() {
	helper.loadingView.dismissLoading();
	Logger.log("on...........FacebookCallback....onCancel.");
}

@Override
public void onError(FacebookException exception) {
	helper.loadingView.dismissLoading();
	Logger.log("on...........FacebookCallback......onError." + exception);
}
}
