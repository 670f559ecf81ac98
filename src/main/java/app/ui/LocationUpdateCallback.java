/*
 * Handles location results for the prayer time screen. For each reported location it stores the
 * coordinates on the activity and, as text, in preferences. It then tries to geocode one address
 * and to show and save its locality as the city. If geocoding throws, it instead shows the last
 * saved city, or a no-data text, and restores the saved coordinates. After the loop it loads
 * prayer times and asks the activity to stop location updates. A null result returns early and
 * makes neither call.
 */
package app.ui;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.List;
import java.util.Locale;

public final class LocationUpdateCallback extends LocationCallback {
    public final PrayTimeActivity activity;

    @Override
    public void onLocationResult(LocationResult result) {
        if (result == null) {
            return;
        }
        // When one result holds several locations, each is handled in order and the last one's
        // values are the ones left on the activity.
        for (Location location : result.getLocations()) {
            this.activity.latitude = location.getLatitude();
            this.activity.longitude = location.getLongitude();
            Log.d(this.activity.logTag + " UPDATE", "Latitude : " + location.getLatitude() + " Longitude : " + location.getLongitude());
            SettingsStore app = this.activity.settings;
            String longitudeText = String.valueOf(location.getLongitude());
            PrefsStore prefs = app.prefs;
            if (prefs != null) {
                // Coordinates are kept as strings; for example 21.42 is stored as "21.42" and
                // parsed back with Double.parseDouble in the fallback branch.
                prefs.putString(app.APP_LONGITUDE, longitudeText);
            }

            SettingsStore latitudeApp = this.activity.settings;
            String latitudeText = String.valueOf(location.getLatitude());
            PrefsStore latitudePrefs = latitudeApp.prefs;
            if (latitudePrefs != null) {
                latitudePrefs.putString(latitudeApp.APP_LATITUDE, latitudeText);
            }

            PrayTimeActivity activity = this.activity;
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            ProgressBar progress = activity.progressBar;
            boolean noSavedCity = false;
            // 0 is View.VISIBLE; 4 (View.INVISIBLE) hides the spinner again once geocoding ends.
            progress.setVisibility(0);
            try {
                // Asks for at most one address. getFromLocation throws IOException on a network or
                // I/O problem, which sends control to the catch branch.
                List<Address> addresses = new Geocoder(activity, Locale.getDefault())
                        .getFromLocation(latitude, longitude, 1);
                Log.d(activity.logTag + "addresses", addresses.toString());
                // An empty address list leaves the city text unchanged but still hides the spinner
                // below.
                if (addresses.size() > 0) {
                    String addressLine = addresses.get(0).getAddressLine(0);
                    Log.d(activity.logTag + "CITY", String.valueOf(addresses.get(0).getLocality()));
                    String locality = addresses.get(0).getLocality();
                    // A null or empty locality keeps both the previous city text and the saved
                    // city.
                    if (locality != null && locality.length() != 0) {
                        SettingsStore cityApp = activity.settings;
                        String city = addresses.get(0).getLocality();
                        PrefsStore cityPrefs = cityApp.prefs;
                        if (cityPrefs != null) {
                            cityPrefs.putString(cityApp.LAST_APP_CITY, city);
                        }
                        TextView textCity = activity.textCity;
                        textCity.setText(addresses.get(0).getLocality());
                    }
                }
                ProgressBar doneProgress = activity.progressBar;
                doneProgress.setVisibility(4);
            } catch (Exception e) {
                // Fall back to the last saved city and coordinates
                SettingsStore savedApp = activity.settings;
                String savedCity = savedApp.getLastCity();
                // A missing or empty saved city shows the no_data string instead of a blank label.
                if (savedCity == null || savedCity.length() == 0) {
                    noSavedCity = true;
                }
                TextView textCity = activity.textCity;
                String cityText;
                if (noSavedCity) {
                    cityText = activity.getString(R.string.no_data);
                } else {
                    cityText = activity.settings.getLastCity();
                }
                textCity.setText(cityText);
                String savedLongitude = activity.settings.getLongitude();
                Double longitudeValue;
                // A missing saved coordinate is passed on as null rather than replaced by a
                // default value.
                if (savedLongitude == null) {
                    longitudeValue = null;
                } else {
                    longitudeValue = Double.parseDouble(savedLongitude);
                }
                activity.longitude = longitudeValue;
                String savedLatitude = activity.settings.getLatitude();
                Double latitudeValue;
                if (savedLatitude == null) {
                    latitudeValue = null;
                } else {
                    latitudeValue = Double.parseDouble(savedLatitude);
                }
                activity.latitude = latitudeValue;
                ProgressBar doneProgress = activity.progressBar;
                doneProgress.setVisibility(4);
            }
        }

        // Runs once per callback after all locations have been handled, even when the result held
        // no locations.
        this.activity.loadPrayerTimes();
        this.activity.stopLocationUpdates();
    }

    public LocationUpdateCallback(PrayTimeActivity activity) {
        super();
        this.activity = activity;
    }
}
