/*
 * Shows the distance from the device to a target stored in the app's settings JSON, and lets the
 * user trigger up to six configured slots once a fix is within 50 m. onCreate reads the slot
 * config and builds either one button per active slot or a single swipe control. The huawei flag
 * picks the HMS or Play services location path. onResume starts location updates and onPause stops
 * them. Each fix goes through updateLocationLayout, which sets dovoljenoOdpiranje and enables or
 * greys the controls. A press calls odpriVrata, which POSTs to the server and falls back to SMS,
 * then pauses updates for a ten-second countdown.
 */
package eu.dradelio.foregroundservice

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.huawei.hms.common.ApiException
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import com.huawei.hms.location.SettingsClient

import java.nio.charset.Charset
import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_vrata.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject

// The layout names the swipe button in camel case.
private val vrata.swipe_btn_vrata get() = swipeBtnVrata

@Suppress("unused", "NAME_SHADOWING", "UNUSED_VARIABLE")
class vrata : AppCompatActivity () {

    /**
     * Play services location objects. onCreate and onResume both rebuild them, and they are used
     * only when huawei is false, so on the HMS path they stay uninitialised.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var locationCallback: LocationCallback
    lateinit var locationRequest: LocationRequest
    /**
     * Set only by updateLocationLayout: true after a fix within 50 m, false after a farther fix.
     * It starts false, so no control acts before the first close fix.
     */
    var dovoljenoOdpiranje = false
    /**
     * Blocks repeated taps on the per-slot buttons during the ten-second countdown. It is cleared
     * on a tap and set back when the countdown ends.
     */
    var gumbiOmgoceni = true
    private val CODE_AUTHENTICATION_VERIFICATION = 241
    /**
     * Count of slots 1..6 whose aktiviran flag is "DA". Above 1, per-slot buttons are used; at 0
     * or 1, the swipe control is used.
     */
    var numOfBut: Int = 0
    /**
     * Slot number sent by the swipe control. It stays 0 when no slot is active.
     */
    var singleButID = 0
    var lastButID = 0
    /**
     * Request code for the SEND_SMS permission prompt, matched in onRequestPermissionsResult.
     */
    private val ReqSmsSend = 103

    //VRATA
    lateinit var VrataObject: JSONObject  //Object za vrata
    /**
     * Reads one key from VrataObject without failing on a missing key: a JSONException yields an
     * empty string. A missing aktiviran flag therefore never equals "DA", and a missing napis
     * falls back to the default label. VrataObject must already be set, or the lateinit access
     * throws outside this catch.
     */
    private fun VrataJSONpolje(polje: String): Any {
        try {
            val VrataJSONpolje: Any = VrataObject.get(polje)
            return VrataJSONpolje
        } catch (e: JSONException) {
            return ""
        }
    }


    /**
     * HMS location objects, set only in onCreate's huawei branch. onResume and the countdown use
     * them, so that branch must run before any request or removal.
     */
    private lateinit var fusedLocationProviderClientHuawei: com.huawei.hms.location.FusedLocationProviderClient
    private lateinit var mLocationRequestHuawei: com.huawei.hms.location.LocationRequest
    private lateinit var mLocationCallbackHuawei: com.huawei.hms.location.LocationCallback
    private lateinit var settingsClientHuawei: SettingsClient
    /**
     * Picks the HMS or Play services path in every location call. It is set once at the start of
     * onCreate.
     */
    var huawei = false

    /**
     * Sends a press of slot gumbID to the server, and on a network-level failure sends the same
     * key and key2fa by SMS instead. The call is asynchronous and the outcome shows only as a log
     * entry or a toast. Callers start their countdown without waiting for it.
     */
    private fun odpriVrata(context: Context, gumbID: Int) {

        // Both !! operators throw if the shared Volley singleton or its queue is not set up.
        val queue = VolleySingleton.instance!!.requestQueue!!
        val url = Utils.APIpath(this) + "/API/vrataGumbi.php"

        val refreshedToken = Utils.preberi("refreshedToken", context)
        val drustvoID = Utils.drustvoID(context)

        // One timestamp feeds both key and key2fa, so the HTTP body and the SMS fallback carry
        // values derived from the same instant.
        val unixTime = System.currentTimeMillis()
        val key : Long = unixTime * 17

        val mode = if (Utils.tablica(this)) "vozilo" else "uporabnik"
        val key2fa = Utils.get2faKey(unixTime, context)

        // Sent unchanged as the request body by getBody below, as key=value pairs joined with &.
        val postParams = "userID=$refreshedToken&drustvoID=$drustvoID&gumbID=$gumbID&key=$key&key2fa=$key2fa&mode=$mode"

        Utils.fireLog(this, "VRATA", "Pritisnjen gumb $gumbID")

        // Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Method.POST, url,
            Response.Listener<String> {
                try {
                    val serverReply = JSONObject(it)
                    Utils.fireLog(this, "VRATA", "SERVER REPLY: $serverReply")
                    // The error field is compared as a string. A reply without it makes getString
                    // throw, which ends in the catch below, where it is only logged.
                    if (serverReply.getString("error") == "false") {
                        Utils.fireLog(this, "VRATA", "Gumb: $gumbID Uspešno pošiljanje zahteve preko interneta.")
                    } else {
                        Utils.fireLog(this, "VRATA", "Gumb: $gumbID Uspešno pošiljanje zahteve preko interneta. Negativen odgovor z serverja")
                        toast(getString(R.string.vrata_text_09))
                    }
                } catch(e : Throwable){
                    Utils.fireLog(this, "VRATA", "EXCEPTION: $e")
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {  Log.d("Janez", "Neuspešno pošilnaje zahteve za vrata preko interneta")
                // Runs on any Volley error, including a timeout after the retry. This is the only
                // path that reaches the SMS fallback.
                Utils.fireLog(this, "VRATA", "Neuspešno pošiljanje zahteve preko interneta.")

                // Samodejna aktivacija vrat preko SMS
                if ((Build.VERSION.SDK_INT >= 23 ) && !(PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
                        Manifest.permission.SEND_SMS))) {
                    Log.d("Janez", "Vrata: Request permission: SEND_SMS " )
                    Utils.fireLog(context, "VRATA", "Ni dovoljenja za SMS! Zahtevam dovoljenje.")
                    requestPermissions(arrayOf(android.Manifest.permission.SEND_SMS), ReqSmsSend)
                } else { //Samo pošlji SMS
                    Utils.fireLog(this, "VRATA", "Gumb: $gumbID Pšiljanje zahteve preko SMS.")
                    toast(getString(R.string.vrata_text_15))
                    // vzemi vse relevantne podatke gumba
                    Utils.posljiSMSvrata(Utils.preberi("IMEI", this), drustvoID, gumbID.toString(), key.toString(), key2fa, context)
                }
                })
                {
                    // Supplies postParams as the raw body in the platform default charset.
                    // getParams is not overridden, so this is the only body source.
                    override fun getBody(): ByteArray {
                        return postParams.toByteArray(Charset.defaultCharset())
                    }
                }
        Log.d("Janez", "$stringRequest")
        // DEFAULT_MAX_RETRIES allows one retry. The retry resends the same body, so the server can
        // receive the same key and key2fa twice. With the default starting timeout and a
        // multiplier of 1, the timeout stays the same on that retry.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Queuing is the last step; Volley calls the listeners above later on the main thread.
        queue.add(stringRequest)
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the synthetic view properties below are touched.
        setContentView(R.layout.activity_vrata)

        huawei = Utils.huawei(this)

        // Fix orientation za navadne naprave
        if (Utils.preberi("tipNaprave", this) != "tablica"){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Dark theme swaps the background and tints the fixed views white. The generated buttons
        // check the same setting themselves.
        if (Utils.preberi("theme", this) == "dark") {
            //Izključi belo ozadje in našrajfaj tekst zmazano
            ozadjeVrata.background = resources.getDrawable(R.drawable.background)
            statusVrata.setTextColor(resources.getColor(R.color.colorWhite))
            oddaljenostVrata.setTextColor(resources.getColor(R.color.colorWhite))
            slikaVrata.imageTintList = resources.getColorStateList(R.color.belabarva)
        }

        title = getString(R.string.vrata_text_04)
        // The society subtitle is shown only when the stored JSON holds more than one entry.
        if (Utils.JSON(this).length() > 1) { //Če je JSON, v nastavitvah aplikacije piše, katero društvo je trenutno aktivno
            supportActionBar?.subtitle = Utils.JSONpolje(this, Utils.level(this), "drustvo").toString()
        }
        Log.d("janez","${Utils.JSONpolje(this, Utils.level(this), "odpiranjaVrat")}")

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screen_height = displayMetrics.heightPixels

        // The result for request code 2 is not handled in onRequestPermissionsResult. onResume
        // checks location permission itself each time.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.O) && (PackageManager.PERMISSION_GRANTED != checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION)) && (PackageManager.PERMISSION_GRANTED != checkSelfPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION)) && (PackageManager.PERMISSION_GRANTED != checkSelfPermission(
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION))) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION), 2)
            }

            //Generiranje gumbov
            numOfBut = 0
            //Preštej koliko gumbov je aktiviranih
            try {//Z izjemo v JSON objektu

                // The slot config is a JSON string nested in the stored settings, hence the second
                // parse. If anything here throws, numOfBut stays 0 (or at its partial count) and
                // the swipe path is taken. The button loop below needs numOfBut > 1, which needs
                // this parse to succeed, so VrataObject is always set when that loop runs.
                VrataObject = JSONObject(Utils.JSONpolje(this, Utils.level(this), "odpiranjaVrat").toString())
                for (i in 1..6) {
                    // Compared with equals against the Any value, so only a JSON string exactly
                    // "DA" counts. For example, with slots 2 and 5 active, numOfBut becomes 2 and
                    // singleButID becomes 5.
                    if (VrataJSONpolje("aktiviran$i") == "DA") {
                        numOfBut += 1
                        singleButID = i
                    }
                }
            } catch(e : Throwable) {
                Log.e("Janez", "VRATA: $e")
            }

            // Two or more active slots: hide the swipe control and add one button per active slot,
            // in slot order.
            if(numOfBut > 1) {
                swipe_btn_vrata.visibility = View.GONE
                //Dodaj gumbe glede na vrednosti
        val layout = findViewById<View>(R.id.LayoutGumbi) as LinearLayout
        for (i in 1..6) {
            if (VrataJSONpolje("aktiviran$i").toString() == "DA") {
                val but = Button(this)
                // Weight 1.0 with full width. Margins are added by reading the params back and
                // assigning them again.
                but.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
                val params : LinearLayout.LayoutParams = but.layoutParams as LinearLayout.LayoutParams
                params.setMargins(20,20,20,15)
                but.layoutParams = params
                but.elevation = 3.0f
                var vpisanNapisButa = VrataJSONpolje("napis$i").toString()
                // A missing or empty label becomes the vrata_text_14 string followed by the slot
                // number, and is then upper-cased.
                if (vpisanNapisButa == "") {
                    vpisanNapisButa = """${getString(R.string.vrata_text_14)} $i"""
                }

                val napisButa =  vpisanNapisButa.toUpperCase(Locale.ROOT)
                but.text = napisButa
                but.setPadding(40, 50, 20, 50)
                but.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
                // Unknown or missing icon names fall through to the warehouse drawable.
                val ikona = when (VrataJSONpolje("ikona$i")) {
                    "fa-door-open" -> resources.getDrawable(R.drawable.ic_door_open)
                    "fa-lightbulb" -> resources.getDrawable(R.drawable.ic_lightbulb)
                    else -> resources.getDrawable(R.drawable.ic_warehouse)
                }
                if (Utils.preberi("theme", this) == "dark") {
                    but.setBackgroundResource(R.drawable.gumb_black)
                    but.setTextColor(resources.getColor(R.color.colorWhite))
                    ikona.setTint(resources.getColor(R.color.colorWhite))
                }
                else {
                    but.setBackgroundResource(R.drawable.gumb1)
                    but.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                    ikona.setTint(resources.getColor(R.color.colorPrimaryDark))
                }
                val imageSize = ikona.intrinsicHeight
                val imageWidth = ikona.intrinsicWidth
                // Centres the icon in a 120 px box: a 48 px wide icon gets left 36 and right 84.
                // setCompoundDrawables draws with these bounds, so they must be set before that
                // call.
                val paddingLeft = 60 - imageWidth / 2 //Width of canvas = 120
                ikona.setBounds(paddingLeft, 0, paddingLeft+imageWidth, imageSize)
                but.setCompoundDrawables(ikona, null, null, null)
                but.setOnClickListener {
                    // Both flags must hold: the latest fix was within 50 m, and no countdown is
                    // running.
                    if (dovoljenoOdpiranje && gumbiOmgoceni) {
                        gumbiOmgoceni = false
                        Log.d("Janez", "Odpiranje dovoljeno")
                        // but.id is read at tap time, after it has been set to i below, so the
                        // server receives the slot number.
                        odpriVrata(this, but.id)
                        // Updates stop during the countdown so that new fixes cannot re-enable
                        // controls or overwrite the status text.
                        if (huawei) {
                            removeLocationUpdatesWithCallbackHuawei()
                        } else {
                            fusedLocationClient.removeLocationUpdates(locationCallback)
                        }
                        oddaljenostVrata.setText(getString(R.string.vrata_text_06).toUpperCase(Locale.ROOT))
                        layout.isEnabled = false
                        statusVrata.setText("")
                        // Counts down on a background thread with ten UI updates, from 10 s to 1 s
                        // one second apart, followed by one final UI step.
                        doAsync {
                            // Odštevanje 10 sekund
                            var i = 10
                            while (i > 0) {
                                uiThread {
                                    statusVrata.setText("${getString(R.string.vrata_text_07)} ${i}s")
                                }
                                Thread.sleep(1000)
                                i--
                            }
                            uiThread {
                                // Reset before the lifecycle check so that taps work again after a
                                // pause. If the activity is not resumed, onResume requests updates
                                // instead.
                                gumbiOmgoceni = true
                                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@uiThread

                                if (huawei) {
                                    requestLocationUpdatesWithCallbackHuawei()
                                } else {
                                    fusedLocationClient.requestLocationUpdates(
                                    locationRequest,
                                    locationCallback,
                                    Looper.myLooper()
                                )
                            }
                            }
                        }

                    }
                }

                // Slot numbers 1..6 double as view ids, and the enable and disable loops look
                // buttons up by these ids.
                but.id = i //Set button ID to i
                layout.addView(but)
            }
        }
        //Sprva onemogoči vse generirane gumbe
        val size: Int = layout.childCount
        // New buttons start disabled and greyed until a fix within 50 m enables them.
        if (size > 0) for (i in 0 until size) {
            val row: View = layout.getChildAt(i)
            row.isEnabled = false
            Log.d("Janez", "${row.id}")
            val njegovGumb = findViewById(row.id) as Button
            if (Utils.preberi("theme", this) == "dark") {
                njegovGumb.setTextColor(resources.getColor(R.color.colorDarkDisabled)) // Disabled Text
                njegovGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorDarkDisabled)
            }
            else {
                njegovGumb.setTextColor(resources.getColor(R.color.colorGray))
                njegovGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorGray)
            }
        }
            } else { //Eden gumb samo
                // Zero or one active slot: hide the button layout and use the swipe control, which
                // stays invisible and disabled until a fix within 50 m.
                LayoutGumbi.isEnabled = false
                LayoutGumbi.visibility = View.GONE

                slikaVrata.visibility = View.VISIBLE
                //Povečaj besedilo v statusu
                oddaljenostVrata.textSize = 50.0f
                //Disable IPA
                swipe_btn_vrata.isEnabled = false
                swipe_btn_vrata.setBackgroundColor(resources.getColor(R.color.colorGrayLight))
                swipe_btn_vrata.visibility = View.INVISIBLE
                // Fires on each state change. Only a change to active while dovoljenoOdpiranje
                // holds sends singleButID.
                swipe_btn_vrata.setOnStateChangeListener { active ->
                    if (active && dovoljenoOdpiranje) { //Če je IPA aktiviran
                        Log.d("Janez", "Odpiranje dovoljeno")
                        odpriVrata(this, singleButID)
                        swipe_btn_vrata.toggleState() //Pa ponastavi na default IPA, ker ga ni mogoče disablat
                        swipe_btn_vrata.setBackgroundColor(resources.getColor(R.color.colorGrayLight))
                        if (huawei) {
                        removeLocationUpdatesWithCallbackHuawei()
                    }else {
                        fusedLocationClient.removeLocationUpdates(locationCallback)
                        }
                        oddaljenostVrata.setText(getString(R.string.vrata_text_06).toUpperCase(Locale.ROOT))
                        // Hidden again after the press. The control returns only when, after
                        // updates restart, a fix within 50 m arrives.
                        swipe_btn_vrata.isEnabled = false
                        swipe_btn_vrata.visibility = View.INVISIBLE
                        statusVrata.setText("")
                        doAsync {
                            // Odštevanje 10 sekund
                            var i = 10
                            while (i > 0) {
                                uiThread {
                                    statusVrata.setText("${getString(R.string.vrata_text_07)} ${i}s")
                                }
                                Thread.sleep(1000)
                                i--
                            }
                            uiThread {
                                // If the activity is not resumed, the restart is skipped and
                                // onResume requests updates instead.
                                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@uiThread
                                if (huawei) {
                                    requestLocationUpdatesWithCallbackHuawei()
                                }else {
                                    fusedLocationClient.requestLocationUpdates(
                                        locationRequest,
                                        locationCallback,
                                        Looper.myLooper()
                                    )
                                }
                            }
                        }
                    }
                }
            }


        if (huawei) {

            fusedLocationProviderClientHuawei = LocationServices.getFusedLocationProviderClient(this)
            settingsClientHuawei = LocationServices.getSettingsClient(this)
            // HMS path: fixes every 500 ms without address lookup. The callback passes every
            // location in a batch to updateLocationLayout in order, so the last one decides the
            // final state.
            mLocationRequestHuawei = com.huawei.hms.location.LocationRequest().apply {
                interval = 500
                needAddress = false
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
            mLocationCallbackHuawei = object : com.huawei.hms.location.LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    Log.i("Janez", "Znotraj onLocationResult")
                    if (locationResult != null) {
                        val locations: List<Location> = locationResult.locations
                        if (locations.isNotEmpty()) {
                            for (location in locations) {
                                updateLocationLayout(location)
                            }
                        }
                    }
                }
                override fun onLocationAvailability(p0: LocationAvailability?) {
                    if (p0 != null) {
                        Log.i("Janez", "onLocationAvailability " + "isLocationAvailable:" + p0.isLocationAvailable)
                    }
                }
            }
        } else {
            // Play services path: shows the system location settings dialog if needed, then builds
            // the request, callback and client. onResume builds them again before requesting.
            displayLocationSettingsRequest(this)
            //GPS Tracker
            buildLocationRequest(10.0f)
            buildLocationCallBack()
            fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this)
        }


    }

    private fun updateLocationLayout(location: Location) {
        val oddaljenost = Location("")
        oddaljenost.latitude = Utils.JSONpolje(applicationContext, Utils.level(applicationContext), "lokacijax").toString().toDouble()
        oddaljenost.longitude = Utils.JSONpolje(applicationContext, Utils.level(applicationContext), "lokacijay").toString().toDouble()

        // Distance in metres, rounded to a whole number. For example, 50.4 m becomes 50 and allows
        // opening, while 50.6 m becomes 51 and does not.
        val razdalja: Int = location.distanceTo(oddaljenost).roundToInt() //Izračun razdalje
        oddaljenostVrata.text = "%d m".format(razdalja)
        if (razdalja > 100) {
            oddaljenostVrata.setTextColor(resources.getColor(R.color.colorPrimary))
            statusVrata.text = getString(R.string.vrata_text_10)
        }
        if ((razdalja <= 100) && (razdalja > 50)) {
            oddaljenostVrata.setTextColor(resources.getColor(R.color.colorYellowDark))
            statusVrata.text = getString(R.string.vrata_text_10)
        }
        // 50 m is the only gate: this branch sets dovoljenoOdpiranje and enables the controls.
        if (razdalja <= 50) {
            oddaljenostVrata.setTextColor(resources.getColor(R.color.colorGreen))
            statusVrata.text = getString(R.string.vrata_text_11)
            dovoljenoOdpiranje = true //Za disable funkcionalnost gumba
            // Same split as in onCreate: numOfBut of 0 or 1 means the swipe control.
            if (numOfBut <= 1) { //Če imamo samo en gumb
                swipe_btn_vrata.isEnabled = true
                swipe_btn_vrata.visibility = View.VISIBLE
                swipe_btn_vrata.setBackgroundColor(resources.getColor(R.color.colorRed))
            } else { //Če imamo več gumbov, so vsi enabled
                val layout = findViewById<View>(R.id.LayoutGumbi) as LinearLayout
                // Also makes the layout visible again, since onPause hid it.
                layout.isEnabled = true
                layout.visibility = View.VISIBLE
                val size: Int = layout.childCount
                if (size > 0) for (i in 0 until size) {
                    val row: View = layout.getChildAt(i)
                    row.isEnabled = true
                    val njegovGumb = findViewById(row.id) as Button

                    if (Utils.preberi("theme", this) == "dark") {
                        njegovGumb.setTextColor(resources.getColor(R.color.colorWhite))
                    njegovGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)}
                    else {
                        njegovGumb.setTextColor(resources.getColor(R.color.colorPrimary))
                        njegovGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorPrimary)
                    }

                }

            }
        } else { //Disabled gumbi na daleč od vrat
            // Any fix over 50 m clears dovoljenoOdpiranje and disables the controls. The swipe
            // control keeps its current visibility.
            statusVrata.text = getString(R.string.vrata_text_10)
            oddaljenostVrata.setTextColor(resources.getColor(R.color.colorRed))
            dovoljenoOdpiranje = false //Za disable funkcionalnost gumba
            if (numOfBut <= 1) { //Če imamo samo en gumb
                swipe_btn_vrata.setBackgroundColor(resources.getColor(R.color.colorGrayLight))
                swipe_btn_vrata.isEnabled = false
            } else { //Če imamo več gumbov, so vsi disabled
                findViewById<LinearLayout>(R.id.LayoutGumbi).isEnabled = false
                val layout = findViewById<View>(R.id.LayoutGumbi) as LinearLayout
                val size: Int = layout.childCount
                if (size > 0) for (i in 0 until size) {
                    val row: View = layout.getChildAt(i)
                    row.isEnabled = false
                    Log.d("Janez", "ID: ${row.id}")
                    val njegovGumb = findViewById(row.id) as Button
                    if (Utils.preberi("theme", this) == "dark") {
                        njegovGumb.setTextColor(resources.getColor(R.color.colorDarkDisabled)) // Disabled Text
                        njegovGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorDarkDisabled)
                    }
                    else {
                        njegovGumb.setTextColor(resources.getColor(R.color.colorGray))
                        njegovGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorGray)
                    }
                }
            }
        }
        Log.d("Janez", "Razdalja: $razdalja")
    }

    @SuppressLint("MissingPermission")
    fun displayLocationSettingsRequest(context: Context) {
        val googleApiClient = GoogleApiClient.Builder(context)
            .addApi(com.google.android.gms.location.LocationServices.API).build()
        googleApiClient.connect()
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 5000
        locationRequest.fastestInterval = 2000
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)
        val result = com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(
            googleApiClient,
            builder.build()
        )
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                googleApiClient.disconnect()
                val status = result.status
                if (status.statusCode == LocationSettingsStatusCodes.SUCCESS) {
                    // All location settings are satisfied. The client can initialize location requests here.
                    Log.d("Janez", "Lokacija je vključena!")
                }
                if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        status.startResolutionForResult(this@vrata, 1)
                    } catch (e: IntentSender.SendIntentException) {
                        Log.d("Janez", "PendingIntent unable to execute request.")
                    }
                }
                if (status.statusCode == 8502) { //Location settings are inadequate, and cannot be fixed here. Dialog not created.
                    Log.d(
                        "Janez",
                        "Location settings are inadequate, and cannot be fixed here. Dialog not created."
                    )
                }
            }
        })
    }

    /**
     * Rebuilt on each call. With meters = 10, a new fix is delivered only after the device moves
     * at least 10 m, and at most about once a second.
     */
    private fun buildLocationRequest(meters: Float) {
        locationRequest = LocationRequest()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 1100
        locationRequest.fastestInterval = 1000
        locationRequest.smallestDisplacement = meters
    }

    private fun buildLocationCallBack() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: com.google.android.gms.location.LocationResult?) {
                // Only the newest location in a batch is used; a null result makes !! throw.
                val currentLocation: Location =
                    locationResult!!.locations[locationResult.locations.size - 1]
                Log.d("Janez", "Location callback")
                updateLocationLayout(currentLocation)
            }
        }
    }


    /**
     * Huawei locationCallback
     */
    fun requestLocationUpdatesWithCallbackHuawei() {
        // Checks HMS location settings first, and requests updates on the main looper only when
        // the check succeeds. A RESOLUTION_REQUIRED failure shows the resolution dialog with
        // request code 0. The outer catch covers only synchronous exceptions, not those raised in
        // the listeners.
        try {
            val builder = com.huawei.hms.location.LocationSettingsRequest.Builder()
            builder.addLocationRequest(mLocationRequestHuawei)
            val locationSettingsRequest = builder.build()
            // check devices settings before request location updates.
            settingsClientHuawei.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener { locationSettingsResponse ->
                        Log.i("Janez", "check location settings success  {$locationSettingsResponse}")
                        // request location updates
                        fusedLocationProviderClientHuawei.requestLocationUpdates(mLocationRequestHuawei,
                                mLocationCallbackHuawei, Looper.getMainLooper())
                                .addOnSuccessListener {
                                    Log.i("Janez", "requestLocationUpdatesWithCallbackHuawei onSuccess")
                                }
                                .addOnFailureListener { error ->
                                    Log.e("Janez", "requestLocationUpdatesWithCallbackHuawei onFailure:" + error.message)
                                }
                    }.addOnFailureListener{ error ->
                        Log.e("Janez", "checkLocationSetting onFailure:" + error.message)
                        val apiException: Int = (error as ApiException).statusCode
                        when (apiException) {
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                try {
                                    val rae = error as ResolvableApiException
                                    rae.startResolutionForResult(this@vrata, 0)
                                } catch (sie: IntentSender.SendIntentException) {
                                    Log.e("Janez", "PendingIntent unable to execute request.")
                                }
                            }
                            else -> {}
                        }
                    }
        } catch (e: Exception) {
            Log.e("Janez", "requestLocationUpdatesWithCallbackHuawei exception:" + e.message)
        }
    }

    private fun removeLocationUpdatesWithCallbackHuawei() {
        // Removes the HMS callback; failures are only logged. An uninitialised client throws a
        // lateinit exception, which the outer catch also logs.
        try {
            fusedLocationProviderClientHuawei.removeLocationUpdates(mLocationCallbackHuawei)
                    .addOnSuccessListener {
                        Log.i("Janez", "removeLocationUpdatesWithCallback onSuccess")
                    }
                    .addOnFailureListener { e ->
                        Log.e("Janez", "removeLocationUpdatesWithCallback onFailure:" + e.message)
                    }
        } catch (e: Exception) {
            Log.e("Janez", "removeLocationUpdatesWithCallback exception:" + e.message)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.vrata, menu)

        // Returning true shows the inflated menu.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // kontrolaPristopa opens the in-app web page with the monA value as dID. Every branch
        // reports the item as handled.
        when (item.itemId) {
            R.id.kontrolaPristopa -> {
                val djID = Utils.JSONpolje(this, Utils.level(this), "monA")
                val startWeb = Intent(this, webPage::class.java)
                startWeb.putExtra("url", Utils.APIpath(this)+"/API/vrata/index.php?dID=$djID")
                startActivity(startWeb)
            }

            else -> return true
        }
        return true
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        // Starts updates each time the activity comes to the front. On the Play services path, it
        // rebuilds the request, callback and client, and returns early without requesting when
        // neither fine nor coarse location is granted. With permission, it also shows the button
        // layout again when there are several slots. The HMS path has no permission check here.
        if (huawei) {
            requestLocationUpdatesWithCallbackHuawei()
        } else {
            buildLocationRequest(10.0f)
            buildLocationCallBack()
            fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this)
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Brez dovoljenja za lokacijo ne zahtevamo posodobitev
                super.onResume()
                return
            }
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.myLooper()
            )
            if (numOfBut > 1) {
                findViewById<LinearLayout>(R.id.LayoutGumbi).visibility = View.VISIBLE
            }
        }
        // Shows vrata_text_12 until the first fix replaces it with a distance.
        oddaljenostVrata.text = getString(R.string.vrata_text_12).toUpperCase(Locale.ROOT)
        super.onResume()
    }

    override fun onPause() {
        // Stops updates and hides every control so nothing can be pressed while paused. onResume
        // and the next close fix bring them back.
        if (huawei) {
            removeLocationUpdatesWithCallbackHuawei()
        } else {
            Log.d("Janez", "Remove location Updates!")
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
        //Pobriši vsebino TextView-ev
        oddaljenostVrata.text = ""
        statusVrata.text = ""
        //Poskrij IPA
        swipe_btn_vrata.isEnabled = false
        swipe_btn_vrata.visibility = View.GONE
        //poskrij morebitne gumbe iz linear layouta
        findViewById<LinearLayout>(R.id.LayoutGumbi).isEnabled = false
        findViewById<LinearLayout>(R.id.LayoutGumbi).visibility = View.GONE
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Log.d("Janez", "Vrata: Permission request result: $requestCode $grantResults Permission size:${permissions.size}")
        // Handles only the SEND_SMS request; other codes, such as the location prompt, are
        // ignored. A denial or a cancelled prompt shows a dialog whose OK button only logs.
        if (requestCode == ReqSmsSend) { //If request is cancelled, the result arrays are empty.
            // permissions.isEmpty is checked first, so grantResults[0] is read only when a result
            // exists.
            if (permissions.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if ((Build.VERSION.SDK_INT >= 23 )) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.avt_text_06))
                    builder.setMessage(getString(R.string.vrata_text_13))
                    builder.setPositiveButton(getString(R.string.OK)) { _, _ ->
                        Log.d("Janez", "Vrata: Ni SMS dovoljenja, uporabnik napoten v nastavitve.")
                    }
                    val dialog = builder.create()
                    dialog.show()
                }
            }
        }
    }
}
