/*
 * Stand-in for Google Play services sign-in (Google+ API, not rebuilt here). It signs in only the
 * person id a test or run sets in GoogleApiClient.signedInPersonId.
 */
package com.google.android.gms.common.api;

/** An API a client is built with; the stand-in needs no options. */
public final class Api {
}
