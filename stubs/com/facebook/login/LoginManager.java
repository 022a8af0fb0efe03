/*
 * Stand-in for the Facebook Android SDK (not rebuilt here). It signs in only the user id a test
 * or run sets in LoginManager.signedInUserId.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {
    /** Request code of the login activity; its result goes to CallbackManager.onActivityResult. */
    public static final int REQUEST_CODE = 64206;

    /** Test/run hook: the user a RESULT_OK login signs in; null makes every login fail. */
    public static String signedInUserId;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in keeps no session, so there is nothing to clear. */
    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are ignored and no session is opened; the Facebook SDK asks for them at
        // login and keeps the granted ones on the token.
        activity.startActivityForResult(new Intent("com.facebook.stub.LOGIN"), REQUEST_CODE);
    }
}
