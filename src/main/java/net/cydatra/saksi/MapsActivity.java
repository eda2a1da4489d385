/*
 * Lets a signed-in user view and set a stored map location: it shows a draggable marker on a
 * Google map, mirrors its coordinates and the camera zoom into text views and edit fields, and
 * posts edited values to a server. Shared preferences under "data" hold the user id, login flag,
 * place labels and the stored "lat", "lng" and zoom, and onCreate and onMapReady both read them.
 * The fields latitude, longitude and zoom are the state shared by map clicks, marker drags, camera
 * callbacks and the update button. A successful upload triggers a refresh, which saves the
 * server's values and restarts this activity so they are read again. The geolocate menu action
 * recenters on the device's last location and lists up to five nearby places from the Places API.
 */
package net.cydatra.saksi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback,
		GoogleMap.OnMarkerDragListener,
		GoogleMap.OnMapClickListener,
		GoogleMap.OnCameraMoveStartedListener,
		GoogleMap.OnCameraIdleListener
{
	private static final String TAG = "MapsActivity";
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
	 * distinct int works as long as both sides use this constant.
	 */
	private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
	/**
	 * Preference key for the saved camera zoom; every read falls back to 7 when it is absent.
	 */
	private static final String PREF_ZOOM = "prefZoom";

	/**
	 * Null until onMapReady runs, so geolocate returns early while it is unset.
	 */
	private GoogleMap googleMap;
	private FusedLocationProviderClient fusedLocationClient;
	/**
	 * Built from the stored "lat"/"lng" strings in onCreate, onMapReady and moveToCurrentLocation;
	 * geolocate puts a marker here when permission is missing.
	 */
	private LatLng defaultLatLng;
	/**
	 * Set by checkLocationPermission and onRequestPermissionsResult; while false,
	 * moveToCurrentLocation does nothing.
	 */
	private boolean hasLocationPermission;
	private Location currentLocation;
	/**
	 * Assigned only in menuRefresh and in uploadLocation's success handler, and read by
	 * refreshTpsLocation's response handler, so a refresh must go through one of those two paths
	 * first.
	 */
	private SharedPreferences preferences;

	private ProgressDialog progressDialog;
	TextView latitudeText;
	TextView longitudeText;
	TextView zoomText;
	EditText latitudeInput;
	EditText longitudeInput;
	EditText zoomInput;
	/**
	 * The selected point and zoom shared by map clicks, marker drags, camera callbacks and
	 * updateTpsMarker; the edit fields echo them, and the update button reads the fields back.
	 */
	private double latitude;
	private double longitude;
	private float zoom;
	int loginState;

	ImageButton updateButton;

	// Used for Places API
	private PlacesClient placesClient;
	ListView placesList;
	/**
	 * Parallel arrays filled by findCurrentPlaces, where index i in each describes the same place;
	 * they stay null until that request succeeds.
	 */
	private String placeNames[];
	private String placeAddresses[];
	private String placeAttributions[];
	private LatLng placeLatLngs[];

	/**
	 * The list position indexes the parallel arrays directly, which holds because showPlacesList
	 * builds the adapter from placeNames in the same order.
	 */
	private AdapterView.OnItemClickListener placeClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LatLng latLng = placeLatLngs[position];
			String markerSnippet = placeAddresses[position];
			// Attributions go on a second snippet line only when present; otherwise the snippet is
			// just the address.
			if (placeAttributions[position] != null) {
				markerSnippet = markerSnippet + "\n" + placeAttributions[position];
			}

			// Add a marker for the selected place, with an info window
			// showing information about that place.
			googleMap.addMarker(new MarkerOptions()
					.title(placeNames[position])
					.position(latLng)
					.snippet(markerSnippet));

			// Position the map's camera at the location of the marker.
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_maps, menu);
		return true;
	}

	private void showPlacesList() {
		// Rebuilds the adapter on every call, so each successful findCurrentPlaces replaces the
		// previous list contents.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_1, placeNames);
		placesList.setAdapter(adapter);
		// Set up the item click listener
		placesList.setOnItemClickListener(placeClickListener);
	}

	private void findCurrentPlaces() {
		// Only name, address and coordinates are requested, and these are the only Place fields
		// the loop below reads.
		FindCurrentPlaceRequest request =
				FindCurrentPlaceRequest.builder(Arrays.asList(Place.Field.NAME,
						Place.Field.ADDRESS,
						Place.Field.LAT_LNG))
						.build();
		// Send the request.
		placesClient.findCurrentPlace(request).addOnCompleteListener(this, new OnCompleteListener<FindCurrentPlaceResponse>() {
			@Override
			public void onComplete(@NonNull Task<FindCurrentPlaceResponse> task) {
				if (task.isSuccessful()) {
					FindCurrentPlaceResponse response = task.getResult();
					Objects.requireNonNull(response);
					// Set the count, handling cases where less than 5 entries are returned.
					int count = Math.min((response.getPlaceLikelihoods().size()), 5);
					int i = 0;
					placeNames = new String[count];
					placeAddresses = new String[count];
					placeAttributions = new String[count];
					placeLatLngs = new LatLng[count];
					for (PlaceLikelihood placeLikelihood : response.getPlaceLikelihoods()) {
						Place currPlace = placeLikelihood.getPlace();
						placeNames[i] = currPlace.getName();
						placeAddresses[i] = currPlace.getAddress();
						placeAttributions[i] = (currPlace.getAttributions() == null) ? null :
								TextUtils.join(" ", currPlace.getAttributions());
						placeLatLngs[i] = currPlace.getLatLng();
						String currLatLng = (placeLatLngs[i] == null) ?
								"" : placeLatLngs[i].toString();
						Log.i(TAG, "Place " + currPlace.getName() + " has likelihood: "
								+ placeLikelihood.getLikelihood() + " at " + currLatLng);
						i++;
						// Stops once index count-1 is filled: with count 5 the loop fills 0..4 and
						// exits after i becomes 5, so the arrays never overflow.
						if (i > (count - 1)) {
							break;
						}
					}
					// Populate list view with place names.
					showPlacesList();
				} else {
					Exception exception = task.getException();
					// Failures other than ApiException are dropped without logging, and the
					// previous list stays in place.
					if (exception instanceof ApiException) {
						ApiException apiException = (ApiException) exception;
						Log.e(TAG, "Place not found: " + apiException.getStatusCode());
					}
				}
			}
		});
	}

	/**
	 * Acts only on the geolocate item id; any other item falls through and is ignored.
	 */
	public void menuPicker(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_geolocate:
				geolocate();
				break;
		}
	}

	public void menuRefresh(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				// Stores the preferences in the field so that refreshTpsLocation's response
				// handler can write through it.
				preferences = getSharedPreferences("data", MODE_PRIVATE);
				String userId = preferences.getString("userid","");
				// An empty id, including a missing key because "" is the default, never reaches
				// the server and only shows a warning.
				if (!userId.isEmpty()) {
					refreshTpsLocation(userId);
				} else {
					showWarningToast("ID Saksi error");
				}
				break;
		}
	}

	/**
	 * Returns true for the two ids that menuPicker and menuRefresh act on, so the superclass does
	 * not handle them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_geolocate:
			case R.id.refresh:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void moveToCurrentLocation() {
		SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
		// Captured as final so the asynchronous success listener below can use the same zoom.
		final float savedZoom = sharedPreferences.getFloat(PREF_ZOOM,7);
		String mLat = sharedPreferences.getString("lat", null);
		// Throws if "lat" or "lng" is missing or not a number; onCreate has already parsed both
		// before this can run.
		double tpsLat = Double.parseDouble(Objects.requireNonNull(mLat));
		String mLng = sharedPreferences.getString("lng", null);
		double tpsLng = Double.parseDouble(Objects.requireNonNull(mLng));
		defaultLatLng = new LatLng(tpsLat,tpsLng);

		try {
			// Without the permission the method does nothing, not even the places lookup;
			// geolocate covers that case separately.
			if (hasLocationPermission) {
				final Task<Location> locationResult = fusedLocationClient.getLastLocation();
				locationResult.addOnSuccessListener(this, new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						// getLastLocation can deliver null when no fix is cached, and the camera
						// then goes to the stored location instead.
						if (location != null) {
							// Set the map's camera position to the current location of the device.
							currentLocation = location;
							Log.d(TAG, "Latitude: " + currentLocation.getLatitude());
							Log.d(TAG, "Longitude: " + currentLocation.getLongitude());
							googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(),
									currentLocation.getLongitude()), savedZoom));
						} else {
							Log.d(TAG, "Current location is null. Using defaults.");
							googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, savedZoom));
						}
						// updateTpsMarker clears the map and recenters on the latitude/longitude
						// fields, so the camera ends on the selected point rather than the device
						// location; nearby places are then searched around the device.
						updateTpsMarker();

						findCurrentPlaces();
					}
				});
			}
		} catch(Exception e)  {
			Log.e("Exception: %s", e.getMessage());
		}
	}

	private void checkLocationPermission() {
		// Starts false every time, so a revoked permission is noticed on the next check.
		hasLocationPermission = false;
		// Do we have the location permission?
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			hasLocationPermission = true;
		} else {
			// If we don't have the location permission, ask for it.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Any other request code, or a cancelled dialog with empty arrays, leaves the flag false.
		hasLocationPermission = false;
		if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) { // If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The user granted location permission.
				hasLocationPermission = true;
			}
		}
	}

	private void hideProgress() {
		// Guarded so that both response and error handlers can call it without dismissing a dialog
		// that is not showing.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private void updateTpsMarker() {
		// Clearing removes every marker, including place markers from the list, before the single
		// draggable marker is redrawn.
		googleMap.clear();
		String places = latitude + ", " + longitude;
		LatLng currLocLatLng = new LatLng(latitude, longitude);
		googleMap.addMarker(new MarkerOptions()
				.position(currLocLatLng)
				.draggable(true)
				.title(places));
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(currLocLatLng));
		// Always animates to zoom 7, whatever zoom was saved or typed.
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(7));
		zoom = googleMap.getCameraPosition().zoom;

		// Views are looked up again on each call instead of relying on the fields set elsewhere.
		latitudeText = findViewById(R.id.txtLatitude);
		longitudeText = findViewById(R.id.txtLongitude);
		zoomText = findViewById(R.id.txtZoom);

		latitudeText.setText(String.valueOf(latitude));
		longitudeText.setText(String.valueOf(longitude));
		zoomText.setText(String.valueOf(zoom));

		latitudeInput = findViewById(R.id.etLatitude);
		longitudeInput = findViewById(R.id.etLongitude);
		zoomInput = findViewById(R.id.etZoom);

		latitudeInput.setText(String.valueOf(latitude));
		longitudeInput.setText(String.valueOf(longitude));
		zoomInput.setText(String.valueOf(zoom));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the login check, so the fade applies even when this activity immediately
		// hands off to login.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		setContentView(R.layout.activity_maps);

		// Obtain the SupportMapFragment and get notified when the map is ready to be used.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);

		// The map is requested before the login check, so onMapReady can still fire after
		// finish(); onMapReady checks isFinishing for this reason.
		Objects.requireNonNull(mapFragment).getMapAsync(this);

		// Set a Toolbar to replace the ActionBar.
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Get a support ActionBar corresponding to this toolbar
		ActionBar ab = getSupportActionBar();

		Objects.requireNonNull(ab).setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setDisplayShowHomeEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts MainActivity without finishing this one.
				startActivity(new Intent(getApplicationContext(),MainActivity.class));
			}
		});

		progressDialog = new ProgressDialog(this);
		// Cancelable so a stuck request doesn't lock the screen; the response handlers still call
		// hideProgress later.
		progressDialog.setCancelable(true);

		placesList = findViewById(R.id.listPlaces);

		SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
		String tpsName = sharedPreferences.getString("tps_name", null);
		String kelurahan = sharedPreferences.getString("kelurahan", null);
		String lat = sharedPreferences.getString("lat", null);
		String lng = sharedPreferences.getString("lng", null);
		// Any value other than 1, including the default 0 when the key is missing, sends the user
		// to login and stops here, before the coordinates are parsed.
		loginState = sharedPreferences.getInt("login", 0);
		zoom = sharedPreferences.getFloat(PREF_ZOOM,7);
		String userId = sharedPreferences.getString("userid","");

		if (loginState != 1) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			return;
		}

		// Throws if a logged-in user has no stored "lat"/"lng" or a value that isn't numeric; only
		// the login case above is guarded.
		latitude = Double.parseDouble(Objects.requireNonNull(lat));
		longitude = Double.parseDouble(Objects.requireNonNull(lng));
		defaultLatLng = new LatLng(latitude,longitude);

		TextView locationName = findViewById(R.id.locationName);

		// Exactly "0.000000" for both strings marks a location that was never set and shows the
		// no_located text; for example "0.0" would not match and gets the normal label.
		if(Objects.equals(lat, "0.000000")) {
			Objects.requireNonNull(lng);
			if(lng.equals("0.000000")) {
				locationName.setText(R.string.no_located);
			} else {
				locationName.setText(String.format("%s TPS %s", kelurahan, tpsName));
			}
		} else {
			locationName.setText(String.format("%s TPS %s",kelurahan,tpsName));
		}

		// Places must be initialized before createClient, and findCurrentPlaces later relies on
		// this client.
		String apiKey = getString(R.string.google_maps_key);
		// Initialize the SDK
		Places.initialize(getApplicationContext(), apiKey);

		// Create a new Places client instance
		placesClient = Places.createClient(this);

		// Construct a FusedLocationProviderClient.
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

		latitudeInput = findViewById(R.id.etLatitude);
		longitudeInput = findViewById(R.id.etLongitude);
		zoomInput = findViewById(R.id.etZoom);

		updateButton = findViewById(R.id.btnUpdate);
		updateButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String currLat = latitudeInput.getText().toString().trim();
				String currLng = longitudeInput.getText().toString().trim();
				try {
					// Only zoom is validated; an unparsable value shows a warning and aborts,
					// while the latitude and longitude text is sent as typed after trimming.
					zoom = Float.parseFloat(zoomInput.getText().toString().trim());
				} catch (NumberFormatException e) {
					showWarningToast("Zoom tidak valid");
					return;
				}
				// userId is the value read in onCreate; a later change in preferences does not
				// affect this click handler.
				uploadLocation(userId,currLat, currLng, zoom);
			}
		});
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// The drag end becomes the new selected point; updateTpsMarker then clears the map,
		// redraws one marker there and refreshes the views.
		latitude = marker.getPosition().latitude;
		longitude = marker.getPosition().longitude;
		LatLng newLatLng = new LatLng(latitude, longitude);
		String places = latitude + ", " + longitude;
		googleMap.addMarker(new MarkerOptions()
				.position(newLatLng)
				.draggable(true)
				.title(places));
		updateTpsMarker();
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	/**
	 * Inflates a custom layout for the toast so the warning has its own styling instead of the
	 * default toast look.
	 */
	@SuppressLint("SetTextI18n")
	private void showWarningToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_warning,
				findViewById(R.id.toast_warning_container));
		TextView text = layout.findViewById(R.id.toast_message);
		text.setText(message);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	private void refreshTpsLocation(String userid) {
		// The dialog message is set before showing because the same dialog is shared with
		// uploadLocation.
		progressDialog.setMessage("Mencari lokasi TPS ...");
		showProgress();
		String url;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			url = "https://www.tally-app.example";
		} else {
			url = "https://www.tally-app.example";
		}
		// Only the user id is posted; the server answers with the stored lat, lng and zoom.
		String REFRESH_LOC_URL = url+"/androapp/tpsLocation.php";
		final StringRequest strReq = new StringRequest(Request.Method.POST,
				REFRESH_LOC_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("MapsActivity", "Update" + response);
				hideProgress();
				JSONObject jObj;
				try {
					jObj = new JSONObject(response);
					// getBoolean throws if "error" is missing, which lands in the JSONException
					// handler below.
					boolean error = jObj.getBoolean("error");
					// Check for error node in json
					if (!error) {
						String sLat = jObj.getString("lat");
						String sLng = jObj.getString("lng");
						String sZoom = jObj.getString("zoom");

						// The zoom arrives as a string and is parsed before being saved as a float
						// preference.
						zoom = Float.parseFloat(sZoom);

						// Relies on the preferences field having been set by the caller path;
						// apply writes asynchronously, but the in-memory values are visible to the
						// restarted activity.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("lat", sLat);
						editor.putString("lng", sLng);
						editor.putFloat(PREF_ZOOM, zoom);
						editor.apply();

						Toast.makeText(getApplicationContext(), "Berhasil refresh lokasi",
								Toast.LENGTH_SHORT).show();

						// Restarts this activity and finishes the current one, so onCreate and
						// onMapReady run again and read the new stored location and zoom.
						Intent refreshIntent = new Intent(MapsActivity.this,
								MapsActivity.class);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						startActivity(refreshIntent);
						finish();
					} else {
						// Error in update...Get the error message
						String errorMsg = jObj.getString("message");
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "JSON error: " + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("MapsActivity", "error" + error.getMessage());
				// Only timeouts and missing connections show a toast; other Volley errors are just
				// logged, and the dialog is always hidden.
				if (error instanceof TimeoutError || error instanceof NoConnectionError) {
					Toast.makeText(getApplicationContext(), "Gagal koneksi ke server",
							Toast.LENGTH_SHORT).show();
				}
				hideProgress();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Posting parameters
				Map<String, String> params = new HashMap<>();
				// Volley calls this when it builds the POST body, so the captured userid is sent
				// form-encoded.
				params.put("userid", userid);
				return params;
			}
		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, "IdSaksi");
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap replaces every marker with one unnamed draggable marker; nothing is uploaded until
		// the update button is pressed.
		googleMap.clear();
		googleMap.addMarker(new MarkerOptions()
				.position(latLng)
				.draggable(true));

		latitude = latLng.latitude;
		longitude = latLng.longitude;
		// Reads the current camera zoom so the fields show it alongside the tapped point.
		zoom = googleMap.getCameraPosition().zoom;

		latitudeText = findViewById(R.id.txtLatitude);
		longitudeText = findViewById(R.id.txtLongitude);
		zoomText = findViewById(R.id.txtZoom);

		latitudeText.setText(String.valueOf(latitude));
		longitudeText.setText(String.valueOf(longitude));
		zoomText.setText(String.valueOf(zoom));

		latitudeInput = findViewById(R.id.etLatitude);
		longitudeInput = findViewById(R.id.etLongitude);
		zoomInput = findViewById(R.id.etZoom);

		latitudeInput.setText(String.valueOf(latitude));
		longitudeInput.setText(String.valueOf(longitude));
		zoomInput.setText(String.valueOf(zoom));

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stored before the isFinishing check, so the field is set even when the activity is
		// closing after a failed login check.
		this.googleMap = googleMap;
		// Covers the case where onCreate sent the user to login and finished while the map was
		// still loading.
		if (isFinishing()) {
			return;
		}

		// Add a marker in TPS location, and move the camera.
		if (googleMap != null) {
			googleMap.setOnMarkerDragListener(this);
			googleMap.setOnMapClickListener(this);
			googleMap.setOnCameraMoveStartedListener(this);
			googleMap.setOnCameraIdleListener(this);
		}

		latitudeText = findViewById(R.id.txtLatitude);
		longitudeText = findViewById(R.id.txtLongitude);
		zoomText = findViewById(R.id.txtZoom);

		latitudeInput = findViewById(R.id.etLatitude);
		longitudeInput = findViewById(R.id.etLongitude);
		zoomInput = findViewById(R.id.etZoom);

		SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
		String tpsName = sharedPreferences.getString("tps_name", null);
		String kelurahan = sharedPreferences.getString("kelurahan",null);
		String mLat = sharedPreferences.getString("lat", null);
		String mLng = sharedPreferences.getString("lng", null);
		// Re-reads the saved zoom, so a zoom changed in onCreate's field is replaced by the stored
		// value here.
		zoom = sharedPreferences.getFloat(PREF_ZOOM,7);
		double tpsLat = Double.parseDouble(Objects.requireNonNull(mLat));
		double tpsLng = Double.parseDouble(Objects.requireNonNull(mLng));
		defaultLatLng = new LatLng(tpsLat,tpsLng);

		// Same "0.000000" test as onCreate: an unset location gets a placeholder marker, and the
		// text fields are left untouched.
		if(Objects.equals(mLat, "0.000000")) {
			Objects.requireNonNull(mLng);
			if(mLng.equals("0.000000")) {
				googleMap.addMarker(new MarkerOptions()
						.position(defaultLatLng)
						.draggable(true)
						.title("Lokasi TPS belum ditentukan"));

				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng,
						zoom));
				googleMap.getUiSettings().setZoomControlsEnabled(true);
				// Every branch ends by checking the location permission, so the dialog can appear
				// as soon as the map is ready.
				checkLocationPermission();
			} else {
				googleMap.addMarker(new MarkerOptions()
						.position(defaultLatLng)
						.draggable(true)
						.title("Lokasi TPS: " + tpsName + " " + kelurahan));
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng,zoom));
				// The text views show the stored strings as saved, while the edit fields show the
				// parsed doubles; for example "-6.20" is shown as is but becomes "-6.2" in the
				// input.
				latitudeText.setText(mLat);
				longitudeText.setText(mLng);
				zoomText.setText(String.valueOf(zoom));
				latitudeInput.setText(String.valueOf(tpsLat));
				longitudeInput.setText(String.valueOf(tpsLng));
				zoomInput.setText(String.valueOf(zoom));
				googleMap.getUiSettings().setZoomControlsEnabled(true);
				checkLocationPermission();
			}
		} else {
			googleMap.addMarker(new MarkerOptions()
					.position(defaultLatLng)
					.draggable(true)
					.title("Lokasi TPS: " + tpsName + " " + kelurahan));
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng,zoom));
			latitudeText.setText(mLat);
			longitudeText.setText(mLng);
			zoomText.setText(String.valueOf(zoom));
			latitudeInput.setText(String.valueOf(tpsLat));
			longitudeInput.setText(String.valueOf(tpsLng));
			zoomInput.setText(String.valueOf(zoom));
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			checkLocationPermission();

		}
	}

	@Override
	public void onCameraMoveStarted(int reason) {
		// Any camera move rewrites the zoom input, so a zoom typed before panning or zooming is
		// overwritten.
		zoom = googleMap.getCameraPosition().zoom;
		zoomText = findViewById(R.id.txtZoom);
		zoomInput = findViewById(R.id.etZoom);

		zoomText.setText(String.valueOf(zoom));
		zoomInput.setText(String.valueOf(zoom));
	}

	@Override
	public void onCameraIdle() {
		// Repeats the update when the camera settles, so the views hold the final zoom after a
		// gesture or animation.
		zoom = googleMap.getCameraPosition().zoom;
		zoomText = findViewById(R.id.txtZoom);
		zoomInput = findViewById(R.id.etZoom);

		zoomText.setText(String.valueOf(zoom));
		zoomInput.setText(String.valueOf(zoom));
	}

	private void geolocate() {
		// Add a map and move camera to current position/default position.
		if (googleMap == null) {
			return;
		}

		if (hasLocationPermission) {
			moveToCurrentLocation();
		} else {
			Log.i(TAG, "The user did not grant location permission.");
			// Add a default marker, because the user hasn't selected a place.
			googleMap.addMarker(new MarkerOptions()
					.title(getString(R.string.default_info_title))
					.position(defaultLatLng)
					.snippet(getString(R.string.default_info_snippet)));
			checkLocationPermission();
		}
	}

	/**
	 * The parameters shadow the latitude, longitude and zoom fields, so the values posted are the
	 * ones passed from the update button, not the map state.
	 */
	private void uploadLocation(final String userid, final String latitude,final String longitude,
	                            final Float zoom) {

		progressDialog.setMessage("Please wait ...");
		showProgress();
		String url;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			url = "https://www.tally-app.example";
		} else {
			url = "https://www.tally-app.example";
		}
		String UPDATE_LOC_URL = url + "/androapp/mapsUpdate.php";
		final StringRequest strReq = new StringRequest(Request.Method.POST,
				UPDATE_LOC_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideProgress();
				JSONObject jObj;
				try {
					jObj = new JSONObject(response);
					boolean error = jObj.getBoolean("error");
					// Check for error node in json
					if (!error) {
						// Sets the preferences field that refreshTpsLocation's response handler
						// writes through, and the user id is taken from storage rather than from
						// the parameter.
						preferences = getSharedPreferences("data", MODE_PRIVATE);
						final String userid = preferences.getString("userid",null);

						// On success the refresh fetches the stored values back and restarts the
						// activity, so the screen shows what the server kept.
						refreshTpsLocation(userid);

						Toast.makeText(getApplicationContext(), "Berhasil update lokasi",
								Toast.LENGTH_SHORT).show();
					} else {
						// Error in update...Get the error message
						String errorMsg = jObj.getString("message");
						showWarningToast(errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Error: " + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// As in refreshTpsLocation, only timeouts and missing connections are shown to the
				// user; other errors are silent.
				if (error instanceof TimeoutError || error instanceof NoConnectionError) {
					Toast.makeText(getApplicationContext(), "Gagal koneksi ke server",
							Toast.LENGTH_SHORT).show();
				}
				hideProgress();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// Posting parameters
				Map<String, String> params = new HashMap<>();
				params.put("userid", userid);
				params.put("latitude", latitude);
				params.put("longitude", longitude);
				// The boxed Float is sent in its default string form; for example a zoom of 15 is
				// posted as "15.0".
				params.put("zoom", String.valueOf(zoom));

				return params;
			}
		};
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, "UpdateLokasiTPS");
	}

	private void showProgress() {
		// Guarded so that a call while the dialog is already showing does not show it again.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}
}
