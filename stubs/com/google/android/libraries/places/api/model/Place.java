// Stand-in for Google's Places Place (Google's Places server): a place, with only the requested fields filled.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class Place {
    public enum Field { NAME, ADDRESS, LAT_LNG }

    private final String name;
    private final String address;
    private final LatLng latLng;

    /**
     * The library's Place is abstract and is built through Place.builder(); this public
     * constructor has no counterpart there.
     */
    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** The data here needs no attributions. */
    public List<String> getAttributions() {
        return null;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
