/*
 * Starts map setup and location access for the compass activity. Depending on the API level, it
 * either loads the map at once or asks for the location permission first.
 */
package app.ui;

import android.os.Build;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class MapFragmentInitRunnable implements Runnable {

  public MapFragmentInitRunnable(CompassActivity compassActivity) {
    this.compass = compassActivity;
  }

  @Override
  public final void run() {
    CompassActivity compassActivity = this.compass;
    LatLng myLatLng2 = CompassActivity.DEFAULT_LOCATION;
    Intrinsics.checkNotNullParameter(compassActivity, "this$0");

    // runtime permissions exist only from API 23 on
    if (Build.VERSION.SDK_INT < 23) {
      SupportMapFragment supportMapFragment = compassActivity.mapFragment;
      if (supportMapFragment != null) {
        // The activity itself is the map-ready callback. On older systems the permission is
        // treated as granted right after the async map load is requested.
        supportMapFragment.getMapAsync(compassActivity);
        compassActivity.onLocationPermissionGranted();
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("mapFragment");
        throw null;
      }
    } else {
      // From API 23 only the permission request is made here, and getMapAsync is not called on
      // this path.
      int requestCode = compassActivity.locationPermissionRequestCode;
      compassActivity.requestLocationPermission(requestCode);
    }
  }

  public final CompassActivity compass;


}
