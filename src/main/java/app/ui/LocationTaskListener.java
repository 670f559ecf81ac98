/*
 * Handles the completion of a location lookup for the compass screen. On success with a location,
 * it centres the map at defaultZoom, updates the qibla bearing and stores the coordinates in
 * currentLatitude and currentLongitude. On failure, it logs, falls back to DEFAULT_LOCATION and
 * hides the my-location button. Both branches end by calling updateLocationUi and then
 * refreshViews, so the screen is redrawn after the coordinates change.
 */
package app.ui;

import android.location.Location;
import android.util.Log;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class LocationTaskListener implements OnCompleteListener {

  public LocationTaskListener(CompassActivity compassActivity) {
    this.compass =compassActivity;
  }

    @Override
    public final void onComplete(Task task) {
    CompassActivity compassActivity = this.compass;
    LatLng myLatLng2 = CompassActivity.DEFAULT_LOCATION;
    Intrinsics.checkNotNullParameter(compassActivity, "this$0");
    Intrinsics.checkNotNullParameter(task, "task");
    if (task.isSuccessful()) {
      // A successful task can still yield null. In that case nothing is moved or stored, the
      // previous coordinates stay, and only the final UI refresh runs.
      compassActivity.lastKnownLocation = (Location) task.getResult();
        Location location = compassActivity.lastKnownLocation;
        if(location!=null){
            // In this branch an unset map throws UninitializedPropertyAccessException before the
            // bearing or coordinates are updated, so the trailing UI refresh is also skipped.
            GoogleMap map = compassActivity.map;
            if (map != null) {
                Intrinsics.checkNotNull(location);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), compassActivity.defaultZoom));

                Location location2 = compassActivity.lastKnownLocation;
                Intrinsics.checkNotNull(location2);
                // The location is passed to updateQiblaBearing before the current fields are set, so
                // that call sees the previous values in those fields.
                compassActivity.updateQiblaBearing(location2.getLatitude(), location2.getLongitude());
                compassActivity.currentLatitude = location2.getLatitude();

                Location location3 = compassActivity.lastKnownLocation;
                Intrinsics.checkNotNull(location3);
                compassActivity.currentLongitude = location3.getLongitude();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("map");
                throw null;
            }
        }
    } else{
      String str = compassActivity.logTag;
      Log.d(str, "Current location is null. Using defaults.");
      Log.e(str, "Exception: %s", task.getException());
      // Unlike the success branch, a null map here skips both camera calls without throwing, so
      // the default coordinates are still applied below.
      GoogleMap map2 = compassActivity.map;
      if (map2 != null) {
        map2.moveCamera(CameraUpdateFactory.newLatLngZoom(CompassActivity.DEFAULT_LOCATION, compassActivity.defaultZoom));
        GoogleMap map3 = compassActivity.map;
        if (map3 != null) {
          map3.getUiSettings().setMyLocationButtonEnabled(false);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("map");
          throw null;
        }
      }
      // fall back to the default location
      LatLng latLng = CompassActivity.DEFAULT_LOCATION;
      // Whatever DEFAULT_LOCATION holds becomes the bearing input and both current fields, just as
      // a real fix does in the success branch.
      compassActivity.updateQiblaBearing(latLng.latitude, latLng.longitude);
      compassActivity.currentLatitude = latLng.latitude;
      compassActivity.currentLongitude = latLng.longitude;
    }
    // Reached after either branch, including a successful task that returned a null location.
    compassActivity.updateLocationUi();
    compassActivity.refreshViews();
  }


    public final CompassActivity compass;


}
