// Stand-in for Google Play services' fused location (com.google.android.gms:play-services-location), a device
// service: its clients hand on to Android's own LocationManager, which a run or a Robolectric test sets.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    private LocationServices() { }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
