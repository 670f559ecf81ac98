// Stand-in for Google Play services' LocationRequest (play-services-location), a device service: it only
// carries the settings the caller gives.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private boolean waitForAccurateLocation;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public int getPriority() { return priority; }

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }

    public long getInterval() { return interval; }

    /**
     * Unlike the real request, an unset fastest interval is not moved to a sixth of this one, and
     * no value here is range-checked.
     */
    public LocationRequest setInterval(long millis) { this.interval = millis; return this; }

    public long getFastestInterval() { return fastestInterval; }

    public LocationRequest setFastestInterval(long millis) { this.fastestInterval = millis; return this; }

    public boolean isWaitForAccurateLocation() { return waitForAccurateLocation; }

    public LocationRequest setWaitForAccurateLocation(boolean wait) { this.waitForAccurateLocation = wait; return this; }
}
