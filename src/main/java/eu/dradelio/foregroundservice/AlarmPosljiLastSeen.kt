/*
 * Each broadcast stores whether the app may draw overlays and reports device status to the
 * lastSeen endpoint. The report carries IMEI, version, token, SDK level, device name and overlay
 * flag, plus either tablet mode or the night and volume switches. A reply without error stores the
 * news count, the latest version, an OK connectivity mark and the send time in seconds. A failed
 * request compares that send time with now and may send an SMS test instead. This lets other code
 * read the stored values.
 */
package eu.dradelio.foregroundservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.Toast

import com.adriangl.overlayhelper.OverlayHelper
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import org.json.JSONObject

import java.net.URLEncoder

class AlarmPosljiLastSeen : BroadcastReceiver() {
    /**
     * Reassigned on every broadcast.
     */
    lateinit var overlayHelper: OverlayHelper
    override fun onReceive(p0: Context?, p1: Intent?) {

        val listener = object : OverlayHelper.OverlayPermissionChangedListener {
            override fun onOverlayPermissionCancelled() {
                Toast.makeText(p0!!, "Draw overlay permissions request canceled", Toast.LENGTH_SHORT).show()
            }

            override fun onOverlayPermissionGranted() {
                Toast.makeText(p0!!, "Draw overlay permissions request granted", Toast.LENGTH_SHORT).show()
            }

            override fun onOverlayPermissionDenied() {
                Toast.makeText(p0!!, "Draw overlay permissions request denied", Toast.LENGTH_SHORT).show()
            }
        }

        overlayHelper = OverlayHelper(p0!!, listener)

        // Watching is stopped a few lines later. The stored flag comes from the single
        // canDrawOverlays check in between.
        overlayHelper.startWatching()
        //OVERLAY INIT
        if (!overlayHelper.canDrawOverlays()) {
            // "1" means overlays cannot be drawn and "2" means they can. The value is sent as the
            // overlay parameter.
            Utils.vnesi("overlayVključen", "1", p0)
        }else{
            Utils.vnesi("overlayVključen", "2", p0)
        }
        overlayHelper.stopWatching()

        //Podatki naprave pri vsakem tix
        Log.d("Martin", "Pošiljam podatke statusa v bazo")
        posljiPodatke(Utils.preberi("IMEI", p0), Utils.getVerzijaNum().toString(), p0)
    }

    private fun posljiPodatke(imei: String, verzijaPosiljanje: String, ctx1 : Context): Boolean {
        val ctx = ctx1

        // Both URLs carry P1 IMEI, P2 version, P3 token, P4 SDK level, P5 the URL-encoded device
        // name, and overlay. Tablet mode adds mode=tablica; otherwise the stikaloNocni and
        // stikaloGlasnost values are added. Only the device name is encoded.
        val url = if (Utils.tablica( ctx1)) Utils.APIpath(ctx) + "/API/lastSeen.php?P1=" + imei + "&P2=" + verzijaPosiljanje + "&P3=" + Utils.preberi("refreshedToken", ctx) + "&P4=" + Build.VERSION.SDK_INT + "&P5=" + URLEncoder.encode(Utils.preberi("nazivNaprave", ctx1), "UTF-8") + "&overlay=" + Utils.preberi("overlayVključen", ctx1) + "&mode=tablica" else Utils.APIpath(ctx) + "/API/lastSeen.php?P1=" + imei + "&P2=" + verzijaPosiljanje + "&P3=" + Utils.preberi("refreshedToken", ctx) + "&P4=" + Build.VERSION.SDK_INT + "&P5=" + URLEncoder.encode(Utils.preberi("nazivNaprave", ctx1), "UTF-8") + "&overlay=" + Utils.preberi("overlayVključen", ctx1) + "&nocni=" + Utils.preberi("stikaloNocni", ctx1) + "&glasnost=" + Utils.preberi("stikaloGlasnost", ctx1)

        val stringRequest = StringRequest(Request.Method.GET, url,
                Response.Listener<String> { response ->
                    try {
                        // A reply with error false must carry message, steviloNovic and verzija. A
                        // missing key or a non-JSON body throws and lands in the catch, which
                        // marks internetCheck as NI. A reply with error true stores nothing.
                        val jsonObject = JSONObject(response)
                        val responsError = jsonObject.getBoolean("error")
                        if (!responsError) {
                            val responsMsg = jsonObject.getString("message")
                            val novice = jsonObject.getString("steviloNovic")
                            Utils.vnesi("steviloNovicNovo", novice, ctx)
                            Utils.vnesi("internetCheck", "OK", ctx)
                            val novaVerzija = jsonObject.getString("verzija")
                            Utils.vnesi("novaVerzija", novaVerzija, ctx)
                            // Stored in seconds to match the comparison in the error listener.
                            Utils.vnesi("zadnjiPoslanLastSeen", (System.currentTimeMillis() / 1000).toString(), ctx)
                            Log.d("Martin", "Poslan LastSeen podatek" )
                        }
                    } catch (e: Throwable) {
                        Utils.vnesi("internetCheck", "NI", ctx)
                        Utils.fireLog(ctx, "ERROR CATCH", "AlarmPosljiLastSeen: $e" )
                    }
                },

                Response.ErrorListener {
                    // "NI" marks that no send time exists yet. The first failure only records the
                    // current time, so later failures measure from it.
                    if (Utils.preberi("zadnjiPoslanLastSeen", ctx) != "NI") {
                        // The difference is in seconds, and 300000 s is about 83 hours. For
                        // example, a stored 1000000 with now at 1300001 gives 300001, so an SMS
                        // test is sent and the time moves to now. This spaces further SMS tests by
                        // the same interval.
                        if (((((System.currentTimeMillis() / 1000).toInt()) - Utils.preberi("zadnjiPoslanLastSeen", ctx).toInt()) > 300000)) {
                            Utils.posljiSMStest(Utils.preberi("IMEI", ctx), ctx)
                            Utils.vnesi("zadnjiPoslanLastSeen", (System.currentTimeMillis() / 1000).toString(), ctx)
                        }
                    } else {
                        Utils.vnesi("zadnjiPoslanLastSeen", (System.currentTimeMillis() / 1000).toString(), ctx)
                    }
                })

        // Add the request to the RequestQueue.
        val requestQueue = VolleySingleton.instance!!.requestQueue!!
        requestQueue.add(stringRequest)
        // This is read right after enqueuing and before this request's reply arrives, so it
        // reflects the outcome of an earlier request.
        val internetCheck = Utils.preberi("internetCheck", ctx)
        Log.d("Martin", "Internet: $internetCheck")
        return internetCheck == "OK"
    }
}
