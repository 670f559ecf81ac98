// Stand-in for Google Play services' LocationSettingsResponse (play-services-location), a device service.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
