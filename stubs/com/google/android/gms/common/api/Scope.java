/*
 * Stand-in for Google Play services sign-in (Google+ API, not rebuilt here). It signs in only the
 * person id a test or run sets in GoogleApiClient.signedInPersonId.
 */
package com.google.android.gms.common.api;

/** An OAuth scope a client asks for; the stand-in grants every scope to the signed-in person. */
public final class Scope {
}
