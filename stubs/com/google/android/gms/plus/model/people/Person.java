/*
 * Stand-in for Google Play services sign-in (Google+ API, not rebuilt here). It signs in only the
 * person id a test or run sets in GoogleApiClient.signedInPersonId.
 */
package com.google.android.gms.plus.model.people;

public final class Person {
    private final String id;

    public Person(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
