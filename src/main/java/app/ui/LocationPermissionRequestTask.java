/*
 * Runnable that asks the prayer-time activity to request location permissions, passing the
 * activity's own request code so the permission result can be matched to this request.
 */
package app.ui;

import com.lorriza.tasbihdigital.PrayTimeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LocationPermissionRequestTask implements Runnable {
  public final PrayTimeActivity activity;

  public LocationPermissionRequestTask(PrayTimeActivity activity) {
    this.activity = activity;
  }

  @Override public final void run() {
    final PrayTimeActivity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    activity.requestLocationPermissions(activity.permissionRequestCode);
  }
}
