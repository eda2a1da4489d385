// Stand-in for Google Maps' Marker (the renderer of the Play services host): a marker on the map; a drag moves it.
package com.google.android.gms.maps.model;

/**
 * Unlike the library's Marker, this one has no remove, visibility or snippet methods.
 */
public final class Marker {
    private LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        if (options.position() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        position = options.position();
        title = options.title();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
