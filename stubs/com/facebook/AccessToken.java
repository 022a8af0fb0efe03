/*
 * Stand-in for the Facebook Android SDK (not rebuilt here). It signs in only the user id a test
 * or run sets in LoginManager.signedInUserId.
 */
package com.facebook;

public final class AccessToken {
    /**
     * Only the user id is kept; the Facebook SDK token also carries the token string, permissions
     * and expiry.
     */
    private final String userId;

    AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
