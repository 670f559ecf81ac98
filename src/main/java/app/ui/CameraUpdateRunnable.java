package app.ui;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

/**
 * Animates the compass activity's map camera to the CameraPosition captured at construction, so
 * the move can be posted and run later.
 */
public final class CameraUpdateRunnable implements Runnable {

  public CameraUpdateRunnable(CompassActivity compassActivity, CameraPosition cameraPosition) {
    this.compass =compassActivity;
    this.cameraPosition =cameraPosition;
  }

  @Override
  public final void run() {
    CompassActivity compassActivity = this.compass;
    CameraPosition cameraPosition = this.cameraPosition;
    CompassActivity compassActivity2 = compassActivity;
    LatLng myLatLng2 = CompassActivity.DEFAULT_LOCATION;
    Intrinsics.checkNotNullParameter(compassActivity2, "this$0");

    // map is a late-initialised field. If this runs before map is set, it throws
    // UninitializedPropertyAccessException instead of skipping the camera move.
    GoogleMap map = compassActivity2.map;
    if (map != null) {
      // animate over 10 ms, no callback
      map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 10, null);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("map");
      throw null;
    }
  }

  public final CompassActivity compass;

  public final CameraPosition cameraPosition;


}
