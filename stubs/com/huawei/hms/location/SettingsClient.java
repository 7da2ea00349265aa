// Stand-in for the Huawei HMS location kit (com.huawei.hms.location), which no registry serves: only the members this app calls.
package com.huawei.hms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ResolvableApiException;

/** Checks the device's location settings: they pass when a location provider (GPS or network) is on. */
public class SettingsClient {

    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return new Task<>(new LocationSettingsResponse(), null);
        }
        return new Task<>(null, new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                "location is off", new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }
}
