// Stand-in for Google Maps' UiSettings (the renderer of the Play services host): the map's controls.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    /**
     * The flag is only stored here: no zoom buttons appear, unlike on the library's map.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
