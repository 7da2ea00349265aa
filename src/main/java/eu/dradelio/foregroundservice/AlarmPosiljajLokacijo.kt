/*
 * Each broadcast starts high-accuracy fused location updates on this receiver instance and counts
 * the results in a field. On every third result it stops the updates and sends the newest fix,
 * with stored IMEI, team and code values, to the vnosLokacije endpoint through the shared Volley
 * queue. A successful reply clears a stored failure counter. Each failed request increments that
 * counter, and the third consecutive failure sends the location by SMS instead. Both outcomes set
 * the stored flag "zastavicaPosiljanjeLokacije" to "DA".
 */
package eu.dradelio.foregroundservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class AlarmPosiljajLokacijo : BroadcastReceiver() {

    /**
     * These three fields are assigned in every onReceive. The build methods must run before
     * requestLocationUpdates because the fields are lateinit.
     */
    private lateinit var locationCallback: LocationCallback
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private var lokacijaX = "0"
    private var lokacijaY = "0"
    /**
     * Counts location results; every third result triggers a send and resets the count. For
     * example, results 1 and 2 are ignored and result 3 is sent.
     */
    private var stevecOsvezitev = 0

    override fun onReceive(p0: Context?, p1: Intent?) {

        buildLocationRequest()
        buildLocationCallBack(p0!!)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(p0)
        Toast.makeText(p0, p0.getString(R.string.loc_text_10), Toast.LENGTH_LONG).show()
        // onReceive runs on the main thread, so location callbacks are delivered on the main
        // looper.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())

    }

    private fun buildLocationCallBack(c : Context){

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                val locations: MutableList<Location> = locationResult!!.locations
                // The last entry of the batch is the most recent fix; an empty batch would throw
                // here.
                val zadnjiX = locations[locations.size-1]

                //Pri navedbi bo rabil get zadnji lokacije 3x zaporedoma iz tega receiverja
                stevecOsvezitev++
                if (stevecOsvezitev == 3){
                    stevecOsvezitev = 0

                    lokacijaX = zadnjiX.latitude.toString()
                    lokacijaY = zadnjiX.longitude.toString()
                    Log.d("Martin","Lokacija $lokacijaX | $lokacijaY")
                    // Updates are removed before sending, so no later result can start a second
                    // send.
                    fusedLocationClient.removeLocationUpdates(locationCallback)
                    posljiLokacijo(Utils.preberi("IMEI", c), Utils.preberi("lokacijaEkipa", c), Utils.preberi("lokacijaKoda", c), c, lokacijaX, lokacijaY)

                }
            }
        }
    }

    private fun buildLocationRequest(){
        locationRequest = LocationRequest()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY                       //Harware meritev
        locationRequest.interval = 5000     // 5 sekund
        locationRequest.fastestInterval = 3000      // 3 sekund če je druga aplikacije začela prva z istimi parametri
    }

    //*************************************************************************  POŠILJANJE SAMODEJNE LOKACIJE   **************************************************************
    private fun posljiLokacijo(z1: String, z2: String, z3: String, ctx: Context, lokX: String, lokY: String) {

        // Query parameters are P1 IMEI, P2 latitude, P3 longitude, P4 the stored lokacijaEkipa
        // value and P5 the stored lokacijaKoda value.
        Log.d("Martin", Utils.APIpath(ctx) + "/API/vnosLokacije.php?P1=" + z1 + "&P2=" + lokX + "&P3=" + lokY + "&P4=" + z2 + "&P5=" + z3)
        val stringRequest = StringRequest(Request.Method.GET, Utils.APIpath(ctx) + "/API/vnosLokacije.php?P1=" + z1 + "&P2=" + lokX + "&P3=" + lokY + "&P4=" + z2 + "&P5=" + z3,
                Response.Listener<String> { response ->
                    try {
                        // The response body is not inspected. Any successful reply counts as
                        // delivered, so only consecutive failures accumulate in the counter.
                        Toast.makeText(ctx, ctx.getString(R.string.loc_text_15), Toast.LENGTH_LONG).show()
                        AudioPlay.posljiINTsound(ctx)
                        Utils.vnesi("zastavicaPosiljanjeLokacije", "DA", ctx)

                        //Reset števca ponovnega pošiljanja lokacije na SMS
                        Utils.vnesi("samodejnoPosiljanjeLokacijeSMStimer", "0", ctx)
                    } catch (e: Throwable) {
                        Utils.fireLog(ctx, "LOKACIJA", "Catch: " + e.toString())
                    }

                },
                Response.ErrorListener {

                    // toInt throws if the stored value is not numeric. A stored "0" becomes 1 and
                    // "1" becomes 2, both below 3, so only a toast follows and the new count is
                    // saved. A stored "2" becomes 3, which resets the counter to "0" and sends by
                    // SMS.
                    val tempTimer = Utils.preberi("samodejnoPosiljanjeLokacijeSMStimer", ctx).toInt() + 1

                    if (tempTimer < 3){

                        Toast.makeText(ctx, ctx.getString(R.string.int_text_02), Toast.LENGTH_LONG).show()
                        Utils.vnesi("samodejnoPosiljanjeLokacijeSMStimer", tempTimer.toString(), ctx)
                        Log.d("Martin", "Timer: " + Utils.preberi("samodejnoPosiljanjeLokacijeSMStimer", ctx))
                    } else {

                        Utils.vnesi("samodejnoPosiljanjeLokacijeSMStimer", "0", ctx)
                        Utils.posljiSMSlokacijo(Utils.preberi("IMEI", ctx), lokX, lokY, z2, z3, ctx)
                        Toast.makeText(ctx, ctx.getString(R.string.loc_text_35), Toast.LENGTH_LONG).show()
                        Utils.vnesi("zastavicaPosiljanjeLokacije", "DA", ctx)
                        AudioPlay.posljiSMSsound(ctx)
                        Log.d("Martin", "Timer: " + Utils.preberi("samodejnoPosiljanjeLokacijeSMStimer", ctx))

                    }
                })

        // Arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                0,
                1, 1f
        )
        // One queue, the application's, is shared by all requests.
        VolleySingleton.instance!!.requestQueue!!.add(stringRequest)
    }
}
