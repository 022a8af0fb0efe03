/*
 * Stand-in for the Facebook Android SDK (not rebuilt here). It signs in only the user id a test
 * or run sets in LoginManager.signedInUserId.
 */
package com.facebook;

/**
 * Never notifies subclasses, unlike the Facebook SDK tracker, which calls onCurrentProfileChanged
 * when the current profile changes.
 */
public abstract class ProfileTracker {
    /** The stand-in tracks nothing, so there is nothing to stop. */
    public void stopTracking() {
    }
}
