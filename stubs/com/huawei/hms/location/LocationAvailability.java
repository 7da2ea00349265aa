// Stand-in for the Huawei HMS location kit (com.huawei.hms.location), which no registry serves: only the members this app calls.
package com.huawei.hms.location;

/** Whether fixes can come at all (a location provider is on). */
public class LocationAvailability {

    private final boolean locationAvailable;

    public LocationAvailability(boolean locationAvailable) {
        this.locationAvailable = locationAvailable;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }
}
