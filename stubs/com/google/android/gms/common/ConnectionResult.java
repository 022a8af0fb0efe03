/*
 * Stand-in for Google Play services sign-in (Google+ API, not rebuilt here). It signs in only the
 * person id a test or run sets in GoogleApiClient.signedInPersonId.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
    private final boolean hasResolution;

    /**
     * Holds only whether a resolution exists, not the error code and PendingIntent that a Play
     * services result carries.
     */
    public ConnectionResult(boolean hasResolution) {
        this.hasResolution = hasResolution;
    }

    public boolean hasResolution() {
        return hasResolution;
    }

    /** With a resolution, starts the (stand-in) account picker for the given request code. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution) {
            activity.startActivityForResult(new Intent("com.google.stub.RESOLVE"), requestCode);
        }
    }
}
