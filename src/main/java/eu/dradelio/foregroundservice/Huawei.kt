/*
 * Wraps the HMS fused location client. After init, requestLocationUpdatesWithCallback first checks
 * the device location settings and only then subscribes to high-accuracy updates every 1000 ms on
 * the main looper. Each delivered fix is written through Utils.vnesi as "newLokX" (latitude) and
 * "newLokY" (longitude), so each new fix overwrites the stored pair. The four lateinit fields are
 * shared object state: init must run before the other two calls, and
 * removeLocationUpdatesWithCallback unsubscribes whichever callback instance init last created.
 */
package eu.dradelio.foregroundservice

import android.content.Context
import android.content.IntentSender
import android.location.Location
import android.os.Looper
import android.util.Log

import com.huawei.hms.common.ApiException
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import com.huawei.hms.location.LocationSettingsRequest
import com.huawei.hms.location.LocationSettingsStatusCodes
import com.huawei.hms.location.SettingsClient

object Huawei {

    /**
     * Set only by init. Before init, any access throws UninitializedPropertyAccessException, which
     * the try blocks in the request and remove methods catch and log.
     */
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var settingsClient: SettingsClient
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var mLocationCallback: LocationCallback

    fun init( context: Context ) {

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient( context )

        settingsClient = LocationServices.getSettingsClient( context )

        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.setNeedAddress( true )
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        // The callback keeps the context passed to init and uses it for every write. Writes run on
        // the main thread because updates are requested with the main looper.
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                Log.i( "Nejc", "Znotraj onLocationResult" )
                if (locationResult != null) {
                    val locations: List<Location> = locationResult.getLocations()
                    if (!locations.isEmpty()) {
                        // A batch may hold several fixes. Each one overwrites the same two keys,
                        // so the last fix in the list is what remains stored.
                        for (location in locations) {
                            Log.i( "Nejc", "onLocationResult location[Longitude,Latitude,Accuracy]:"
                                    + location.longitude  + " , "
                                    + location.latitude + " , "
                                    + location.accuracy )
                            Utils.vnesi("newLokX", location.latitude.toString(), context)
                            Utils.vnesi("newLokY", location.longitude.toString(), context)
                        }
                    }
                }
            }

            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                if (locationAvailability != null) {
                    Log.i( "Nejc", "onLocationAvailability isLocationAvailable:" + locationAvailability.isLocationAvailable() )
                }
            }
        }
    }

    fun requestLocationUpdatesWithCallback( context: Context ) {

        try {
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest( mLocationRequest )
            val locationSettingsRequest = builder.build()

            val locationSettingsResponseTask =
                settingsClient.checkLocationSettings( locationSettingsRequest )

            // Both listeners run asynchronously after this method returns. The surrounding try
            // therefore covers only building and submitting the check, not the outcome of the
            // check.
            locationSettingsResponseTask.addOnSuccessListener( { locationSettingsResponse ->
                Log.i( "Nejc", "check location settings success  {" + locationSettingsResponse + "}" )

                fusedLocationProviderClient.requestLocationUpdates( mLocationRequest, mLocationCallback, Looper.getMainLooper())
                    .addOnSuccessListener( {
                        Log.i( "Nejc", "requestLocationUpdatesWithCallback onSuccess" )
                    })
                    .addOnFailureListener( { e ->
                        Log.e( "Nejc", "requestLocationUpdatesWithCallback onFailure:" + e.message )
                    })

            }).addOnFailureListener( { e ->
                Log.e( "Nejc", "checkLocationSetting onFailure:" + e.message )
                val apiException = e as ApiException

                // Only RESOLUTION_REQUIRED has a branch. Any other status code ends after the log
                // line above, and no updates are requested.
                when ( apiException.getStatusCode() ) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {

                        try {
                            val rae: ResolvableApiException = e as ResolvableApiException
                        } catch ( sie: IntentSender.SendIntentException ) {
                            Log.e( "Nejc", "PendingIntent unable to execute request." )
                        }
                    }
                }
            })
        } catch ( e: Exception ) {
            Log.e( "Nejc", "requestLocationUpdatesWithCallback exception:" + e.message )
        }
    }

    /**
     * Removal matches by callback instance. Calling init again after a request replaces
     * mLocationCallback, and this call then targets the new callback, not the registered one.
     */
    fun removeLocationUpdatesWithCallback() {
        try {
            fusedLocationProviderClient.removeLocationUpdates( mLocationCallback )
                .addOnSuccessListener( {
                    Log.i( "Nejc", "removeLocationUpdatesWithCallback onSuccess" )
                })
                .addOnFailureListener( { e ->
                    Log.e( "Nejc", "removeLocationUpdatesWithCallback onFailure:" + e.message )
                })
        } catch ( e: Exception ) {
            Log.e( "Nejc", "removeLocationUpdatesWithCallback exception:" + e.message )
        }
    }
}
