// Stand-in for Google's Places entry point (Google's Places server): ranks the places of places.txt by distance to the device.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    /**
     * The context and the key are ignored here; the library sends the key to Google's server with
     * its requests.
     */
    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new Client(context.getApplicationContext());
    }

    private static final class Client implements PlacesClient {
        private final Context context;

        Client(Context context) {
            this.context = context;
        }

        @Override
        public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
            // Places come from places.txt and this stub's last location rather than from Google's
            // server, and the returned task is already complete.
            Task<Location> device = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
            if (!device.isSuccessful()) {
                return Tasks.forException(device.getException());
            }
            Location here = device.getResult();
            List<String[]> rows;
            try {
                rows = readPlaces();
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            if (here == null) {
                return Tasks.forException(new ApiException(
                        new Status(CommonStatusCodes.ERROR, "The device's location is not known.")));
            }
            // Nearest first; a likelihood of 1/(1 + metres/100), scaled so all sum to 0.9.
            int n = rows.size();
            final float[] metres = new float[n];
            List<Integer> order = new ArrayList<>();
            double total = 0;
            for (int i = 0; i < n; i++) {
                float[] result = new float[1];
                Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                        Double.parseDouble(rows.get(i)[2]), Double.parseDouble(rows.get(i)[3]), result);
                metres[i] = result[0];
                total += 1 / (1 + metres[i] / 100.0);
                order.add(i);
            }
            Collections.sort(order, (a, b) -> Float.compare(metres[a], metres[b]));
            List<Place.Field> fields = request.getPlaceFields();
            List<PlaceLikelihood> likelihoods = new ArrayList<>();
            for (int i : order) {
                String[] row = rows.get(i);
                Place place = new Place(
                        fields.contains(Place.Field.NAME) ? row[0] : null,
                        fields.contains(Place.Field.ADDRESS) ? row[1] : null,
                        fields.contains(Place.Field.LAT_LNG)
                                ? new LatLng(Double.parseDouble(row[2]), Double.parseDouble(row[3])) : null);
                // The likelihood here depends on distance alone: places at 0 m and 100 m have raw
                // values 1 and 0.5, total 1.5, and get 0.6 and 0.3.
                likelihoods.add(new PlaceLikelihood(place, 0.9 / (1 + metres[i] / 100.0) / total));
            }
            return Tasks.forResult(new FindCurrentPlaceResponse(likelihoods));
        }

        /** Rows of name, address, lat, lng (tab-separated); blank lines and # comments are skipped. */
        private static List<String[]> readPlaces() throws IOException {
            List<String[]> rows = new ArrayList<>();
            InputStream in = Places.class.getResourceAsStream("places.txt");
            if (in == null) {
                throw new IOException("places.txt is missing");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        rows.add(line.split("\t"));
                    }
                }
            }
            return rows;
        }
    }
}
