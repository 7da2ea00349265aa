// Stand-in for the Huawei HMS location kit (com.huawei.hms.location), which no registry serves: only the members this app calls.
package com.huawei.hms.location;

/** What a caller asks of location updates: how often, how far apart, how precise. */
public class LocationRequest {

    /** The same value as Google's, which vrata.kt sets into this request. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private long fastestInterval;
    private float smallestDisplacement;
    private int priority;
    private boolean needAddress;

    public long getInterval() { return interval; }
    public void setInterval(long interval) { this.interval = interval; }

    /** Kept for the callers; the platform providers are asked at the interval alone. */
    public long getFastestInterval() { return fastestInterval; }
    public void setFastestInterval(long fastestInterval) { this.fastestInterval = fastestInterval; }

    public float getSmallestDisplacement() { return smallestDisplacement; }
    public void setSmallestDisplacement(float smallestDisplacement) { this.smallestDisplacement = smallestDisplacement; }

    /** Kept for the callers; both GPS and network providers are always asked. */
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }

    /** Kept for the callers; the platform fixes handed on carry no address. */
    public boolean getNeedAddress() { return needAddress; }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
}
