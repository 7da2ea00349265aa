// Stand-in for the Huawei HMS location kit (com.huawei.hms.location), which no registry serves: only the members this app calls.
package com.huawei.hms.location;

/** The answer of a settings check that passed. */
public class LocationSettingsResponse {
}
