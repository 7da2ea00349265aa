/*
 * Receives location fixes from the Huawei location service for the Dovoljenja screen. On the first
 * non-empty result it marks the location title OK in green, stores "OK" and the coordinates, asks
 * the screen to recheck all tests, and stops further updates.
 */
package eu.dradelio.foregroundservice

import android.location.Location
import android.util.Log
import android.widget.TextView
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationResult

class DovoljenjaLocationCallback(val dovoljenja: Dovoljenja) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult?) {
        Log.i("Martin", "Znotraj onLocationResult")
        // A null result or an empty list leaves the screen and stored values unchanged.
        if (locationResult != null) {
            val locations: List<Location> = locationResult.locations
            if (locations.isNotEmpty()) {
                // Every location in a batch repeats the whole update, so with several fixes the
                // coordinates stored last are those of the final one.
                for (location in locations) {
                    // Format is "latitude,longitude", e.g. "46.05,14.5".
                    val coord =
                        location.latitude.toString() + "," + location.longitude.toString()
                    dovoljenja.findViewById<TextView>(R.id.perm_location_title).setText(dovoljenja.getString(R.string.perm_location_title)+" - OK")
                    dovoljenja.findViewById<TextView>(R.id.perm_location_title).setTextColor(dovoljenja.resources.getColor(R.color.colorGreen))
                    // DovoljenjaLocationTimeout reads this key after its wait to decide whether
                    // the test failed.
                    Utils.vnesi("perm_test_location","OK", dovoljenja)
                    Utils.vnesi("perm_test_location_coord",coord, dovoljenja)
                    dovoljenja.checkIfAllOK(dovoljenja)
                    dovoljenja.removeLocationUpdatesWithCallbackHuawei()
                }
            }
        }
    }

    /**
     * Availability changes are only logged and do not alter the test state.
     */
    override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
        if (locationAvailability != null) {
            val flag = locationAvailability.isLocationAvailable
            Log.i("Martin", "onLocationAvailability isLocationAvailable:$flag")
        }
    }
}
