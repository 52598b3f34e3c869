// Stand-in for Play services' LocationRequest (the host program): the update interval handed to LocationManager.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval;

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    // LocationManager's GPS provider takes only an interval, so the fastest interval and priority are not used.
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
