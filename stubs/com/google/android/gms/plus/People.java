/*
 * Stand-in for Google Play services sign-in (Google+ API, not rebuilt here). It signs in only the
 * person id a test or run sets in GoogleApiClient.signedInPersonId.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {
    People() {
    }

    /** The signed-in person of a connected client, else null. */
    public Person getCurrentPerson(GoogleApiClient client) {
        // The person has only an id; a Play services person also carries a display name, an image
        // and other profile fields.
        return client.isConnected() ? new Person(GoogleApiClient.signedInPersonId) : null;
    }
}
