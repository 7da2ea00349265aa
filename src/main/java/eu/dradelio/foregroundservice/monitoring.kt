/*
 * Shows a monitoring web page in a WebView and lets the user close the current alarm through a
 * server call. onCreate builds the page URL from APIpath and the monA field of the JSON entry
 * chosen by level. onCreateOptionsMenu adds the close item only when that entry's zakljucevanje
 * field is "3". onOptionsItemSelected asks for confirmation and, depending on gaspisEnabled,
 * either calls zakljuci.php at once or asks a second question and sends akt=1 or akt=0. After a
 * successful close, the handler stops whichever foreground service is running, resets many keys
 * through vnesi, logs a preference snapshot and restarts MainActivity before finishing.
 */
package eu.dradelio.foregroundservice

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import androidx.appcompat.app.AppCompatActivity
import eu.dradelio.foregroundservice.Utils.APIpath
import eu.dradelio.foregroundservice.Utils.JSON
import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.drustvoID
import eu.dradelio.foregroundservice.Utils.fireLog
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.vnesi
import java.util.Locale
import org.json.JSONObject

/**
 * Declares no fields; every value it reads or changes goes through the Utils helpers, the WebView
 * and the Volley queue held by VolleySingleton.
 */
class monitoring : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitoring)

        // Only a tipNaprave value of exactly "tablica" leaves rotation free; any other value,
        // including a missing one, locks the screen to portrait.
        if (preberi("tipNaprave",this) != "tablica") {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The subtitle is set only when JSON(this) has a length above 1; otherwise the action bar
        // keeps its default subtitle. The leading space pads the text away from the title.
        if (JSON(this).length()>1) {

                    supportActionBar?.subtitle = " " + JSONpolje(
                            this,
                            level(this),
                            "drustvo"
                    )

        }

        // Loading every requested URL in this same view and returning true claims the navigation,
        // so links stay inside the WebView instead of opening an external browser.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }

        // Clearing the cache and history before the first load makes each opening fetch the page
        // fresh and leaves no back entries from an earlier visit.
        findViewById<WebView>(R.id.webView).clearCache(true)

        findViewById<WebView>(R.id.webView).clearHistory()

        // A textZoom of 90 renders page text at 90 percent of its normal size.
        findViewById<WebView>(R.id.webView).settings.textZoom = 90

        // JavaScript must be on for the monitoring page's scripts to run, and those scripts may
        // also open windows without a user gesture.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.setJavaScriptCanOpenWindowsAutomatically(true);


        intent.getIntExtra("level",0)

        // The monA field of the entry picked by level becomes the dID query value; for example, a
        // monA of 12 gives .../APP/tablica/pregledPozivov.php?dID=12.
        var URL = APIpath(this) + "/APP/tablica/pregledPozivov.php?dID=" + JSONpolje(
                this,
                level(this),
                "monA"
        )

        Log.d("Debug","$URL")

        // Only a gzApp value of "DA" loads pregledPozivov.php. Any other value loads novo.php with
        // the same dID plus mode=tablica.
        if (preberi("gzApp",this) == "DA") {
            findViewById<WebView>(R.id.webView).loadUrl(URL)
        }
        else {
            findViewById<WebView>(R.id.webView).loadUrl(
                    APIpath(this) + "/ekran/novo.php?dID=" + JSONpolje(
                            this,
                            level(this),
                            "monA"
                    ) + "&mode=tablica"
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // The field is compared with the string "3"; any other value leaves the menu empty,
        // although returning true still lets the activity display it.
        if (JSONpolje(this,level(this),"zakljucevanje")=="3") {
            val inflater: MenuInflater = menuInflater
            inflater.inflate(R.menu.monitoring_zakljuci, menu)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        // Only the zakljucipoziv item has an action; the method returns true for every item.
        if (item.itemId == R.id.zakljucipoziv) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.al_text_71).toUpperCase(Locale.ROOT))
            builder.setMessage(getString(R.string.al_text_70))

            builder.setPositiveButton(
                    getString(R.string.al_text_72).toUpperCase(Locale.ROOT)
            ) { dialog, which ->

                // Brez GASPIS se poziv zaključi takoj, sicer se uporabnika vpraša za oddajo
                if (JSONpolje(this,level(this),"gaspisEnabled") == 0) {

                    // With gaspisEnabled equal to 0, the close request goes out right after the
                    // first confirmation and carries no akt parameter.
                    var queue = VolleySingleton.instance!!.requestQueue!!

                    // A GET request whose query carries the stored IMEI, the drustvoID value and
                    // the stored refreshedToken as uID.
                    val stringRequest = StringRequest(Request.Method.GET,APIpath(this) + "/API/zakljuci.php?P1=" +
                            preberi("IMEI", this) + "&drustvoID=" + drustvoID(this) + "&uID=" + preberi("refreshedToken",this),
                            Response.Listener<String> { response ->
                                try {
                                    // The response body is never inspected, so any reply Volley
                                    // hands to this listener counts as a completed close.
                                    Toast.makeText(this, "Alarm je zaključen.", Toast.LENGTH_SHORT).show()

                                    val intent = Intent(
                                            this,
                                            MainActivity::class.java
                                    )

                                    // These extras, and PRIDEMfinish added below, travel to
                                    // MainActivity together with the restart.
                                    intent.putExtra("DISABLE_pridobiPodatkeOUporabniku",true)
                                    intent.putExtra("status", "zakljuceno")

                                    // vTeku is set to "NI" before the services are stopped.
                                    vnesi("vTeku","NI",this)

                                    //Zaustavi foreground service
                                    if (isServiceRunning(MyServiceHuawei::class.java)) {
                                        Log.d("Debug", "Closing service Huawei")
                                        stopService(Intent(this, MyServiceHuawei::class.java))
                                    }
                                    // Each service class is checked on its own, so either one, or
                                    // both if both are running, gets stopped.
                                    if (isServiceRunning(MyService::class.java)) {
                                        Log.d("Debug", "Closing service non-Huawei")
                                        stopService(Intent(this, MyService::class.java))
                                    }

                                    // Resets the alarm state: flags and texts go to "NI", the
                                    // counters and tekstAlarma go to "0", and ugasniGPS and
                                    // zastavicaKoncano are set to "DA".
                                    vnesi("zastavicaZbirnoMesto","NI",this)
                                    vnesi("zastavicaServis","NI",this)
                                    vnesi("message","NI",this)
                                    vnesi("status","NI",this)
                                    vnesi("odgovor","NI",this)
                                    vnesi("ugasniGPS","DA",this)
                                    vnesi("steviloSMS","0",this)
                                    vnesi("steviloInt","0",this)

                                    vnesi("tekstAlarma","0",this)
                                    vnesi("zastavicaKoncano","DA",this)

                                    // When extra call texts exist, they are appended to
                                    // statPrvaOddaljenost under a heading; for example, "A" with
                                    // extra text "B" becomes "A\nDodatni pozivi:\nB".
                                    if (preberi("dodatniTekstiPozivov",this) != "NI") {

                                        vnesi("statPrvaOddaljenost",preberi("statPrvaOddaljenost",this) + "\n" + "Dodatni pozivi:" + "\n" + preberi("dodatniTekstiPozivov",this),this)

                                    }
                                    // The texts are copied to dodatniTekstiPozivov2 before being
                                    // reset; reversing these two calls would copy "NI" instead.
                                    vnesi("dodatniTekstiPozivov2",preberi("dodatniTekstiPozivov",this),this)
                                    vnesi("dodatniTekstiPozivov","NI",this)
                                    vnesi("GPSdela","NI",this)
                                    vnesi("naLokacijoSignal","NI",this)

                                    // Takes a snapshot of all default shared preferences, drops
                                    // the JSON and sledenjeJSON keys, and logs the remaining
                                    // values under the STANJA tag.
                                    val pData = PreferenceManager.getDefaultSharedPreferences(this).all
                                    val jsonObject = JSONObject(pData)
                                    jsonObject.remove("JSON")
                                    jsonObject.remove("sledenjeJSON")
                                    fireLog(this, "MONITOR", "ZAKLJUČEVANJE INTERVENCIJE. POČISTIM TUDI INTERVENCIJO V APP")
                                    fireLog(this, "STANJA", jsonObject.toString())

                                    // Starting MainActivity and then calling finish removes this
                                    // screen from the back stack.
                                    intent.putExtra("PRIDEMfinish",true)
                                    startActivity(intent)
                                    finish()

                                    Log.d("Debug","Nastavljeni vsi parametri za zaključitev")

                                } catch (e: Throwable) {
                                    // Any throwable is only logged; the steps that ran before it
                                    // stay in effect, and the activity may remain open.
                                    fireLog(this,"MONITOR", "ZAKLJUČI POZIV - NAPAKA: " + e)
                                }
                            },
                            Response.ErrorListener { error ->
                                Toast.makeText(applicationContext, error.message,Toast.LENGTH_LONG).show()
                            })
                    // The request is asynchronous: the dialog closes at once, and nothing changes
                    // until the server answers.
                    queue.add(stringRequest)

                }
                else {

                // When GASPIS is on, a second dialog asks whether to submit, and both of its
                // buttons send a close request.
                val builder2 = AlertDialog.Builder(this)
                builder2.setTitle(getString(R.string.gaspis_finishAlarm_title).toUpperCase(Locale.ROOT))
                builder2.setMessage(getString(R.string.gaspis_finishAlarm_desc))

                builder2.setPositiveButton(
                        getString(R.string.gaspis_submit).toUpperCase(Locale.ROOT)
                ) { dialog, which ->

                    var queue2 = VolleySingleton.instance!!.requestQueue!!

                    // This is the same request as above plus akt=1, and its success handler
                    // repeats the full reset and restart.
                    val stringRequest = StringRequest(Request.Method.GET,APIpath(this) + "/API/zakljuci.php?P1=" +
                            preberi("IMEI", this) + "&drustvoID=" + drustvoID(this) + "&uID=" + preberi("refreshedToken",this) + "&akt=1",
                            Response.Listener<String> { response ->
                                try {
                                    Toast.makeText(this, "Alarm je zaključen.", Toast.LENGTH_SHORT).show()

                                    val intent = Intent(
                                            this,
                                            MainActivity::class.java
                                    )

                                    intent.putExtra("DISABLE_pridobiPodatkeOUporabniku",true)
                                    intent.putExtra("status", "zakljuceno")

                                    vnesi("vTeku","NI",this)

                                    //Zaustavi foreground service
                                    if (isServiceRunning(MyServiceHuawei::class.java)) {
                                        Log.d("Debug", "Closing service Huawei")
                                        stopService(Intent(this, MyServiceHuawei::class.java))
                                    }
                                    if (isServiceRunning(MyService::class.java)) {
                                        Log.d("Debug", "Closing service non-Huawei")
                                        stopService(Intent(this, MyService::class.java))
                                    }

                                    vnesi("zastavicaZbirnoMesto","NI",this)
                                    vnesi("zastavicaServis","NI",this)
                                    vnesi("message","NI",this)
                                    vnesi("status","NI",this)
                                    vnesi("odgovor","NI",this)
                                    vnesi("ugasniGPS","DA",this)
                                    vnesi("steviloSMS","0",this)
                                    vnesi("steviloInt","0",this)

                                    vnesi("tekstAlarma","0",this)
                                    vnesi("zastavicaKoncano","DA",this)

                                    if (preberi("dodatniTekstiPozivov",this) != "NI") {

                                        vnesi("statPrvaOddaljenost",preberi("statPrvaOddaljenost",this) + "\n" + "Dodatni pozivi:" + "\n" + preberi("dodatniTekstiPozivov",this),this)

                                    }
                                    vnesi("dodatniTekstiPozivov2",preberi("dodatniTekstiPozivov",this),this)
                                    vnesi("dodatniTekstiPozivov","NI",this)
                                    vnesi("GPSdela","NI",this)
                                    vnesi("naLokacijoSignal","NI",this)

                                    val pData = PreferenceManager.getDefaultSharedPreferences(this).all
                                    val jsonObject = JSONObject(pData)
                                    jsonObject.remove("JSON")
                                    jsonObject.remove("sledenjeJSON")
                                    fireLog(this, "MONITOR", "ZAKLJUČEVANJE INTERVENCIJE. POČISTIM TUDI INTERVENCIJO V APP")
                                    fireLog(this, "STANJA", jsonObject.toString())

                                    intent.putExtra("PRIDEMfinish",true)
                                    startActivity(intent)
                                    finish()

                                    Log.d("Debug","Nastavljeni vsi parametri za zaključitev")

                                } catch (e: Throwable) {
                                    fireLog(this,"MONITOR", "ZAKLJUČI POZIV - NAPAKA: " + e)
                                }
                            },
                            Response.ErrorListener { error ->
                                Toast.makeText(applicationContext, error.message,Toast.LENGTH_LONG).show()
                            })
                    queue2.add(stringRequest)

                }

                // Declining sends akt=0 and, on success, only shows a toast; no keys are reset, no
                // service is stopped, and this activity stays open.
                builder2.setNegativeButton(
                        getString(R.string.NE).toUpperCase(Locale.ROOT)
                ) { dialog, which ->

                    var queue2 = VolleySingleton.instance!!.requestQueue!!

                    val stringRequest = StringRequest(Request.Method.GET,APIpath(this) + "/API/zakljuci.php?P1=" +
                            preberi("IMEI", this) + "&drustvoID=" + drustvoID(this) + "&uID=" + preberi("refreshedToken",this) + "&akt=0",
                            Response.Listener<String> { response ->
                                try {
                                    toast(this, getString(R.string.al_text_39))
                                } catch (e: Throwable) {
                                    fireLog(this,"MONITOR", "ZAKLJUČI POZIV - NAPAKA: " + e)
                                }
                            },
                            Response.ErrorListener { error ->
                                Toast.makeText(applicationContext, error.message,Toast.LENGTH_LONG).show()
                            })
                    queue2.add(stringRequest)

                }
                val od = builder2.create()
                od.show()

                }
            }

            // Declining the first dialog only dismisses it; no request is sent.
            builder.setNegativeButton(getString(R.string.NE).toUpperCase(Locale.ROOT)) {
                    dialog,
                    which ->
            }

            val od = builder.create()
            od.show()

        }
        return true
    }



    /**
     * Asks ActivityManager for up to Int.MAX_VALUE running services and compares each fully
     * qualified class name with the one given. It returns true on the first match and false when
     * none matches.
     */
    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

}
