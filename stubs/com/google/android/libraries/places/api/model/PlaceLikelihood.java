// Stand-in for Google's Places PlaceLikelihood (Google's Places server): a place and how likely the device is there.
package com.google.android.libraries.places.api.model;

public final class PlaceLikelihood {
    private final Place place;
    private final double likelihood;

    /**
     * The library makes these through PlaceLikelihood.newInstance, not through a public
     * constructor.
     */
    public PlaceLikelihood(Place place, double likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public Place getPlace() {
        return place;
    }

    public double getLikelihood() {
        return likelihood;
    }
}
