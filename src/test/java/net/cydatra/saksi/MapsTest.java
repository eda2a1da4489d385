/*
 * Exercises MapsActivity on the signed-in witness's TPS location. The fields are filled from the
 * preferences, map clicks and marker drags move the chosen point, and Update sends lat, lng and
 * zoom to the AppServer, stores them and restarts the screen. Further tests cover a missing
 * sign-in, a zoom that is not a number, the location permission request before nearby places are
 * listed, and the refresh menu that reloads the TPS from the server.
 */
package net.cydatra.saksi;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class MapsTest extends ServerTest {
    /**
     * Assigned by each test before text is called; text throws a NullPointerException while it is
     * still null.
     */
    private MapsActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPicksAndStoresTheLocation() throws Exception {
        // Granted before setup so that the activity can use location without requesting the
        // permission.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        signIn("saksi01", "rahasia01");
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Runs the map callbacks posted during setup, after which the fields hold the stored
        // values.
        shadowOf(Looper.getMainLooper()).idle();
        // txtLatitude shows the preference string with six decimals, while etLatitude holds the
        // same value as a double, and zoom 15 shows as "15.0".
        assertEquals("-6.903400 -6.9034 15.0 Cihapit TPS 001", text(R.id.txtLatitude) + " "
                + text(R.id.etLatitude) + " " + text(R.id.etZoom) + " " + text(R.id.locationName));
        // A map click fills the editable latitude and longitude fields from the clicked point.
        activity.onMapClick(new LatLng(-6.91, 107.62));
        assertEquals("-6.91 107.62", text(R.id.etLatitude) + " " + text(R.id.etLongitude));
        // A finished drag updates txtLatitude as well as etLongitude from the marker's position.
        activity.onMarkerDragEnd(new Marker(new MarkerOptions().position(new LatLng(-6.92, 107.63))));
        assertEquals("-6.92 107.63", text(R.id.txtLatitude) + " " + text(R.id.etLongitude));
        ((EditText) activity.findViewById(R.id.etLatitude)).setText("-6.93");
        ((EditText) activity.findViewById(R.id.etLongitude)).setText("107.64");
        ((EditText) activity.findViewById(R.id.etZoom)).setText("16");
        activity.findViewById(R.id.btnUpdate).performClick();
        // The new latitude is stored with six decimals, e.g. "-6.93" becomes "-6.930000", once the
        // server reply has arrived.
        waitFor(() -> "-6.930000".equals(prefs().getString("lat", null)));
        assertEquals("107.640000", server.tps.get("T01").getString("lng"));
        assertEquals(16.0, server.tps.get("T01").getDouble("zoom"), 0);
        assertEquals(16f, prefs().getFloat("prefZoom", 0), 0);
        // After saving, the activity finishes and starts itself again, and exactly one intent is
        // queued.
        assertTrue(activity.isFinishing() && opened(nextStarted(), MapsActivity.class));
        assertNull(nextStarted());
    }

    @Test
    public void withoutASignInItOpensLogin() {
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing() && opened(nextStarted(), LoginActivity.class));
    }

    @Test
    public void aZoomThatIsNoNumberIsRefused() throws Exception {
        signIn("saksi01", "rahasia01");
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etZoom)).setText("");
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Zoom tidak valid", toastText());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void menusListNearbyPlacesAndRefreshTheLocation() throws Exception {
        signIn("saksi01", "rahasia01");
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        ListView places = activity.findViewById(R.id.listPlaces);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.9034);
        here.setLongitude(107.6187);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission, the first geolocate only asks for ACCESS_FINE_LOCATION, so the
        // places list stays without an adapter.
        activity.menuPicker(new RoboMenuItem(R.id.action_geolocate));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(places.getAdapter());
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Delivers a granted result for request code 1; after this the same menu item goes on to
        // fetch nearby places.
        activity.onRequestPermissionsResult(1, new String[] {ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        activity.menuPicker(new RoboMenuItem(R.id.action_geolocate));
        waitFor(() -> places.getAdapter() != null);
        assertEquals(5, places.getCount());
        assertEquals("Taman Cihapit", places.getItemAtPosition(0));
        // Clicking the first place moves the camera to that place's coordinates, which are read
        // back through getMapAsync.
        shadowOf(places).performItemClick(0);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(-6.9037, 107.6190), map[0].getCameraPosition().target);
        // Changing the server's copy shows that refresh reloads the TPS from the server rather
        // than reusing the preferences.
        server.tps.get("T01").put("lat", "-6.950000");
        activity.menuRefresh(new RoboMenuItem(R.id.refresh));
        waitFor(activity::isFinishing);
        assertEquals("-6.950000", prefs().getString("lat", null));
        assertTrue(opened(nextStarted(), MapsActivity.class));
    }
}
