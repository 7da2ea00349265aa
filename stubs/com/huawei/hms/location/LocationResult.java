// Stand-in for the Huawei HMS location kit (com.huawei.hms.location), which no registry serves: only the members this app calls.
package com.huawei.hms.location;

import android.location.Location;
import java.util.List;

/** The fixes of one update. */
public class LocationResult {

    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
