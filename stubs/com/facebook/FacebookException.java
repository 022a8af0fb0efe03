/*
 * Stand-in for the Facebook Android SDK (not rebuilt here). It signs in only the user id a test
 * or run sets in LoginManager.signedInUserId.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
