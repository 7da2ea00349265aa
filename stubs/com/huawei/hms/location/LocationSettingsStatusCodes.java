// Stand-in for the Huawei HMS location kit (com.huawei.hms.location), which no registry serves: only the members this app calls.
package com.huawei.hms.location;

public final class LocationSettingsStatusCodes {

    /** Location is off and the user can turn it on (the same code as Google's, which callers compare with). */
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}
