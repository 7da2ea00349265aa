// Stand-in for the Huawei HMS location kit (com.huawei.hms.location), which no registry serves: only the members this app calls.
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Hands location requests on to the platform's LocationManager (GPS and network providers). */
public class FusedLocationProviderClient {

    private static final String[] PONUDNIKI = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> poslusalci = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener poslusalec = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(true));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(lokacijaVklopljena()));
            }
        };
        try {
            for (String ponudnik : PONUDNIKI) {
                if (locationManager.getAllProviders().contains(ponudnik)) {
                    // Only the interval and the smallest displacement reach the platform's GPS and
                    // network providers. The request's priority and fastest interval go unused
                    // here, whereas the HMS client takes them into account when it delivers fused
                    // fixes.
                    locationManager.requestLocationUpdates(ponudnik, request.getInterval(),
                            request.getSmallestDisplacement(), poslusalec, looper);
                }
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(poslusalec);
            return new Task<>(null, e);
        }
        poslusalci.put(callback, poslusalec);
        return new Task<>(null, null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener poslusalec = poslusalci.remove(callback);
        if (poslusalec != null) {
            locationManager.removeUpdates(poslusalec);
        }
        return new Task<>(null, null);
    }

    private boolean lokacijaVklopljena() {
        for (String ponudnik : PONUDNIKI) {
            if (locationManager.isProviderEnabled(ponudnik)) return true;
        }
        return false;
    }
}
