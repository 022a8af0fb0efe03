/*
 * Stand-in for the Facebook Android SDK (not rebuilt here). It signs in only the user id a test
 * or run sets in LoginManager.signedInUserId.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** Nothing to set up: the stand-in needs no app id or network. */
    public static void sdkInitialize(Context context) {
    }
}
