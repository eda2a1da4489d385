// Stand-in for Google's PlacesClient (Google's Places server): the client made by Places.createClient.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Only findCurrentPlace is declared; the library's client also fetches places, photos and
 * autocomplete predictions.
 */
public interface PlacesClient {
    Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request);
}
