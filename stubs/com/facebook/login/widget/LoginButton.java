/*
 * Stand-in for the Facebook Android SDK (not rebuilt here). It signs in only the user id a test
 * or run sets in LoginManager.signedInUserId.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Like the real button, a click starts LoginManager's login from the button's activity. */
public class LoginButton extends Button {
    private List<String> readPermissions = Collections.emptyList();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> logIn());
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    /**
     * Always starts a login, even when a user is already signed in; in that case the Facebook
     * button offers to log out instead.
     */
    private void logIn() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            LoginManager.getInstance().logInWithReadPermissions((Activity) context, readPermissions);
        }
    }
}
