/*
 * Stand-in for the Facebook Android SDK (not rebuilt here). It signs in only the user id a test
 * or run sets in LoginManager.signedInUserId.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    /**
     * Takes only the token; the Facebook SDK result also carries the recently granted and denied
     * permission sets.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
