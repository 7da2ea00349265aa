package eu.dradelio.foregroundservice

import android.content.Context
import android.os.Looper
import android.widget.TextView

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

/**
 * The Google Play services twin of posiljajLokacijoHuawei, on the same screen: the map page, the menu and the
 * sending are the twin's; here the single send takes its fix from the GMS fused provider, and the walk and car
 * modes run InfiniteService.
 */
class posiljajLokacijo : posiljajLokacijoHuawei() {

    override val sledilniServis: Class<*> = InfiniteService::class.java

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var stevec = 0

    private val lokacijaCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val location = locationResult.lastLocation ?: return
            // As the twin: the fix is sent after 10 updates or once it is accurate to under 12 m.
            findViewById<TextView>(R.id.accuracyTest).text = getString(if (location.accuracy >= 12) R.string.loc_text_30 else R.string.loc_text_31) +
                    " (" + location.accuracy.toInt() + "m)"
            stevec++
            if (stevec >= 10 || location.accuracy < 12) {
                val context = this@posiljajLokacijo
                posljiLokacijo(Utils.preberi("IMEI", context), Utils.preberi("lokacijaEkipa", context), Utils.preberi("lokacijaKoda", context),
                    context, location.latitude.toString(), location.longitude.toString())
                fusedLocationClient.removeLocationUpdates(this)
            }
        }
    }

    override fun updateLokacije(vrnjeno: Int, context: Context) {
        stevec = 0
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        val zahteva = LocationRequest.create().setInterval(500).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        LocationServices.getSettingsClient(this).checkLocationSettings(LocationSettingsRequest.Builder().addLocationRequest(zahteva).build())
            .addOnSuccessListener {
                if (isDestroyed) return@addOnSuccessListener
                try {
                    fusedLocationClient.requestLocationUpdates(zahteva, lokacijaCallback, Looper.getMainLooper())
                } catch (e: SecurityException) {
                    Utils.fireLog(this, "LOKACIJA", "Ni dovoljenja za lokacijo: $e")
                }
            }
            .addOnFailureListener { e ->
                // The user is asked to switch location on, as in the twin.
                if (e is ResolvableApiException) e.startResolutionForResult(this, 0)
            }
    }

    override fun onDestroy() {
        if (::fusedLocationClient.isInitialized) fusedLocationClient.removeLocationUpdates(lokacijaCallback)
        super.onDestroy()
    }
}
