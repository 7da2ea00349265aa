package eu.dradelio.foregroundservice

import android.content.Intent
import android.util.Log
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes

internal class LocationSettingsCallback(private val alarm: medAlarmom2) : ResultCallback<LocationSettingsResult> {
    override fun onResult(result: LocationSettingsResult) {
        val status = result.status
        if (status.statusCode == LocationSettingsStatusCodes.SUCCESS) {
            Log.d("Martin", "Lokacija je vključena!")
            // These three flags are written before the service starts, so they are already set
            // when it runs.
            Utils.vnesi("nacinOddajanja", "avto", alarm)
            Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "5", alarm)
            Log.d("Martin", "Pošiljam avtomatsko!")
            Utils.vnesi("zastavicaPosiljanjeLokacije", "NI", alarm)
            val serviceIntent = Intent(alarm, InfiniteService::class.java)
            alarm.startService(serviceIntent)
            return
        }
        if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            Utils.fireLog(alarm, "PRIDEM", "SAMODEJNI ZAGON ODDAJANJA LOKACIJE NI MOGOČ. GPS NI VKLJUČEN V TELEFONU")
            return
        }
        if (status.statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
            Log.d("Martin", "Location settings are inadequate, and cannot be fixed here. Dialog not created.")
        }
    }
}
