// Stand-in for Google Maps' OnMapReadyCallback (the renderer of the Play services host): told when a fragment's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
