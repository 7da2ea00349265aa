/*
 * Shows a server page in a WebView (kartaMobile.php) and lets the user send their position once or
 * switch one of three continuous modes (walk, car, tracking) on or off, using Huawei location
 * services. A one-off send goes through updateLokacije, which subscribes a LocationCallback and
 * waits for a fix under 12 m or for ten fixes. posljiLokacijo then sends that fix with a Volley
 * GET, and if it fails in manual mode, kreirajDialog offers an SMS instead. The continuous modes
 * share one stored flag, samodejnoPosiljanjeLokacijeAktivno, whose value ("NI", "1", "5" or
 * "tracking") says which mode runs, and each button acts only when the flag is "NI" or its own
 * value. While the activity is resumed, a local "SIGNAL GPS" broadcast updates the accuracy label,
 * and the options menu opens tracks, asks the server to show the map on screen, or deletes tracks
 * on the server.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.snackbar.Snackbar
import com.huawei.hms.common.ApiException
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import com.huawei.hms.location.LocationSettingsRequest
import com.huawei.hms.location.SettingsClient

import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale

import org.json.JSONObject

/**
 * Open, with sledilniServis and updateLokacije open as well, so a subclass can reuse this screen
 * while swapping the service class or the one-off location logic.
 */
open class posiljajLokacijoHuawei : AppCompatActivity() {

    /** The service of the walk and car modes; the Google twin posiljajLokacijo runs InfiniteService. */
    protected open val sledilniServis: Class<*> = LocationServiceHuawei::class.java

    /**
     * Number of fixes received since the last updateLokacije call; it is reset there to 0 and
     * compared with 10 in the callback, which forces a send even when accuracy never drops below
     * 12 m.
     */
    private var stevec: Int = 0
    /**
     * Both clients and the request are created in updateLokacije, so
     * requestLocationUpdatesWithCallback and removeLocationUpdatesWithCallback must not run before
     * it.
     */
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var settingsClient: SettingsClient
    private lateinit var mLocationRequest: LocationRequest
    /**
     * Accuracy in metres of the latest fix; a value below 12 triggers an immediate send and
     * switches the label text to loc_text_31.
     */
    private var accuracy: Float = 0f

    /**
     * Recreated on every updateLokacije call; the isInitialized check there removes the old one
     * first, so repeated taps do not leave several callbacks subscribed.
     */
    private lateinit var mLocationCallback: LocationCallback

    /**
     * Latest fix as text: lokacijaX holds latitude and lokacijaY longitude, sent as P2 and P3;
     * both are "0" until a fix arrives.
     */
    private var lokacijaX: String = "0"
    private var lokacijaY: String = "0"

    /**
     * Builds the screen in a fixed order: theme, map WebView and its error handler, permission
     * request, button highlighting from the stored mode flag, click handlers, and last the
     * permission gate, whose yellow backgrounds therefore replace any green highlight set earlier.
     */
    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_posiljaj_lokacijo)
        // Only the exact stored value "dark" switches the background and the one-off send box to
        // the dark colours; any other value keeps the layout defaults.
        if(Utils.preberi("theme", this) == "dark") {
            val ozadje = findViewById<ConstraintLayout>(R.id.ozadjeLokacija)
            ozadje.background = resources.getDrawable(R.drawable.background)
            val litebox = findViewById<LinearLayout>(R.id.poslji1x)
            litebox.setBackgroundColor(resources.getColor(R.color.colorRed))
        }


        val moj_webview = findViewById<WebView>(R.id.webviewZemljevid)
        moj_webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }
        //Prikaz podjetja:
        if(Utils.JSON(this).length()>1) {
            // The subtitle is set only when Utils.JSON returns more than one entry; the drustvo
            // field is read from the entry picked by Utils.level.
            supportActionBar?.subtitle = Utils.JSONpolje(this,Utils.level(this),"drustvo").toString()
        }

        //Prikazujem stran z lokacijo gasilcev:
        findViewById<WebView>(R.id.webviewZemljevid)!!.settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webviewZemljevid)!!.settings.textZoom = 90
        // The key comes from the monA field of the same entry used for the subtitle; onResume
        // builds the identical URL again.
        var url = Utils.APIpath(this)+"/kartaMobile.php?key="+Utils.JSONpolje(this,Utils.level(this),"monA")
        Utils.debugLog(this,url)
        findViewById<WebView>(R.id.webviewZemljevid)!!.loadUrl(url)

        findViewById<WebView>(R.id.webviewZemljevid).setWebViewClient(
            object: WebViewClient() {
                // On a load error the page is stopped, obvestila is opened when the stored
                // freeUser value is "3", history steps back if it can, and the view is then
                // blanked with about:blank, so the failing page is not left on screen under the
                // dialog. Exceptions from stopLoading or startActivity are swallowed, so the
                // dialog still appears.
                override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
                    Utils.fireLog(this@posiljajLokacijoHuawei,"LOKACIJA","NAPAKA PRI NALAGANJU STRANI Z ZEMLJEVIDOM. STATUS CODE: $errorCode - $description")
                    try {
                        webView.stopLoading()
                        if(Utils.preberi("freeUser",this@posiljajLokacijoHuawei) == "3"){
                            val i = Intent(this@posiljajLokacijoHuawei, obvestila::class.java)
                            startActivity(i)
                        }
                    } catch (e: Exception) {
                    }

                    if (webView.canGoBack()) {
                        webView.goBack()
                    }

                    webView.loadUrl("about:blank")
                    val alertDialog: AlertDialog = AlertDialog.Builder(this@posiljajLokacijoHuawei).create()
                    alertDialog.setTitle(getString(R.string.int_text_06).uppercase(Locale.ROOT))
                    alertDialog.setMessage(getString(R.string.loc_text_09).uppercase(Locale.ROOT))

                    alertDialog.setButton(
                        AlertDialog.BUTTON_POSITIVE, getString(R.string.menu_text_04).uppercase(Locale.ROOT)
                    ) { dialog, which ->
                        //Potrdim
                        finish()
                        // finish followed by startActivity with this activity's own intent
                        // restarts the screen, so onCreate runs again and reloads the map.
                        startActivity(intent)
                    }

                    // The negative button only closes the dialog and leaves the blank page in
                    // place.
                    alertDialog.setButton(
                        AlertDialog.BUTTON_NEGATIVE, getString(R.string.OK).uppercase(Locale.ROOT)
                    ) { dialog, which -> //preklici
                        // Do nothing since we only need to dismiss the dialog
                    }
                    alertDialog.show()
                    super.onReceivedError(webView, errorCode, description, failingUrl)
                }
            }
        )


        val alarmManager : AlarmManager
        alarmManager = this.getSystemService(AppCompatActivity.ALARM_SERVICE) as AlarmManager
        var pendingIntent = PendingIntent.getBroadcast(this,70, Intent(this,AlarmPosiljajLokacijo::class.java),0)


        // Screens shorter than 1100 physical pixels get an 18 sp caption on the one-off button;
        // for example, a 1080 px tall display matches, while a 1920 px one keeps the layout size.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        Log.d("Razvoj",height.toString())
        if(height < 1100) {
            //spremenim dimenzije napisa, ker je zaslon premajhen za napis!
            val napis1x = findViewById<TextView>(R.id.napis1x)
            napis1x.textSize = 18f
        }

        // Runs only on API 27 and higher; the request (code 2) is made only when none of the three
        // location permissions is granted.
        if (Build.VERSION.SDK_INT > 26) { //Android version > 26
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    , 2)
            }
        }



        // Restores the highlight when the screen is created while a mode is already running:
        // stored "1" turns the walk button green, and stored "5" does the same for the car button.
        if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this)=="1") {
            val gumb: LinearLayout = findViewById(R.id.sledenjePes)
            gumb.setBackgroundColor(resources.getColor(R.color.colorGreen))
            val napis: TextView = findViewById(R.id.napisSledejePes)
            napis.setTextColor(resources.getColor(R.color.colorWhite))
        }
        if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this)=="5") {
            val gumb: LinearLayout = findViewById(R.id.sledenjeAvto)
            gumb.setBackgroundColor(resources.getColor(R.color.colorGreen))
            val napis: TextView = findViewById(R.id.napisSledenjeAvto)
            napis.setTextColor(resources.getColor(R.color.colorWhite))
        }

        // Resets the one-off send flag on every creation; the send button sets it to "DA" just
        // before starting updateLokacije.
        Utils.vnesi("zastavicaPosljiLokacijo","NI",this)


        var gumbPoslji = findViewById<LinearLayout>(R.id.poslji1x)
        // A one-off send is allowed only while no continuous mode runs (flag "NI"); otherwise a
        // snackbar is shown and nothing is sent.
        gumbPoslji.setOnClickListener { view ->
            //če gre za samodejno sledenje, ne more poslati!!!
            if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno",this) == "NI") {
                toast(getString(R.string.loc_text_10))
                Utils.vnesi("zastavicaPosljiLokacijo", "DA", this)
                // Argument 1 falls into the else branch of updateLokacije, so the request uses a
                // minimum displacement of 0 m and every fix counts regardless of movement.
                updateLokacije(1,this)
            } else {
                    Snackbar.make(view, getString(R.string.loc_text_11), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show()
            }
        }

        var gumbStartSledenje = findViewById<LinearLayout>(R.id.sledenjePes)
        // Toggles walk mode. From "NI" it colours the button, stores "1", writes "0" to
        // samodejnoPosiljanjeLokacijeSMStimer, stores nacinOddajanja "pes" and starts
        // sledilniServis. From "1" it stores "NI", restores the colours and stops the service. Any
        // other value means another mode is running, and only a snackbar is shown.
        gumbStartSledenje.setOnClickListener { view ->
            if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this)=="NI") {
                val gumb: LinearLayout = findViewById(R.id.sledenjePes)
                gumb.setBackgroundColor(resources.getColor(R.color.colorGreen))
                val napis: TextView = findViewById(R.id.napisSledejePes)
                napis.setTextColor(resources.getColor(R.color.colorWhite))
                Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "1", this)
                Utils.vnesi("samodejnoPosiljanjeLokacijeSMStimer", "0", this)
                Utils.vnesi("nacinOddajanja","pes",this)

                //to je starta GPS serv...
                startService(Intent(this, sledilniServis))

                Log.d("Razvoj", "Pošiljam avtomatsko!")
                Utils.vnesi("zastavicaPosiljanjeLokacije", "NI", this)
            } else if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this)=="1") {
                Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "NI", this)
                val gumb: LinearLayout = findViewById(R.id.sledenjePes)
                gumb.setBackgroundColor(resources.getColor(R.color.colorWhite))
                val napis: TextView = findViewById(R.id.napisSledejePes)
                napis.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                Snackbar.make(view, getString(R.string.loc_text_12), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()
                stopService(Intent(this, sledilniServis))

            } else {
                Snackbar.make(view, getString(R.string.loc_text_13), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()
            }
        }




        var gumbSledenjeAvto = findViewById<LinearLayout>(R.id.sledenjeAvto)
        // Same toggle for car mode, with flag "5" and nacinOddajanja "avto". Here the service is
        // started before the flag is written, and samodejnoPosiljanjeLokacijeSMStimer is not
        // touched. Stopping calls stopService for both service classes.
        gumbSledenjeAvto.setOnClickListener { view ->
            if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this)=="NI") {
                val gumb: LinearLayout = findViewById(R.id.sledenjeAvto)
                gumb.setBackgroundColor(resources.getColor(R.color.colorGreen))
                val napis: TextView = findViewById(R.id.napisSledenjeAvto)
                napis.setTextColor(resources.getColor(R.color.colorWhite))
                Utils.vnesi("nacinOddajanja","avto",this)

                //to je starta GPS serv...
                startService(Intent(this, sledilniServis))

                Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "5", this)
                Log.d("Razvoj", "Pošiljam avtomatsko!")
                Utils.vnesi("zastavicaPosiljanjeLokacije", "NI", this)
            } else if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this)=="5") {
                Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "NI", this)
                val gumb: LinearLayout = findViewById(R.id.sledenjeAvto)
                gumb.setBackgroundColor(resources.getColor(R.color.colorWhite))
                val napis: TextView = findViewById(R.id.napisSledenjeAvto)
                napis.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                stopService(Intent(this, sledilniServis))
                // "5" is also left by a departure (vozila, the tablet), which runs InfiniteService.
                stopService(Intent(this, InfiniteService::class.java))

                Snackbar.make(view, getString(R.string.loc_text_12), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()
            } else {
                Snackbar.make(view, getString(R.string.loc_text_13), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()
            }
        }



        //NOV NAČIN - starta storitev, ki sama pošilja lokacijo
        val sledenjeTracking = findViewById<LinearLayout>(R.id.tracking)
        // Same toggle for tracking mode, with flag and nacinOddajanja both "tracking"; its button
        // switches between the drawables gumb_green and gumb1 instead of plain colours, and each
        // step is also sent to Utils.fireLog.
        sledenjeTracking.setOnClickListener { view ->
            Utils.fireLog(this,"LOKACIJA","Pritisnjen gumb TRACKING")
            if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this)=="NI") {
                Utils.fireLog(this,"LOKACIJA","Aktiviram servis za pošiljanje...")
                (findViewById<LinearLayout>(R.id.tracking)).setBackgroundResource(R.drawable.gumb_green)
                (findViewById<TextView>(R.id.napisTracking)).setTextColor(
                    resources.getColor(
                            R.color.colorWhite
                    )
                )

                Utils.vnesi("nacinOddajanja","tracking",this)

                startService(Intent(this, sledilniServis))


                // Tracking is the only mode that clears "inicializacijaLokacija" when stopped.
                Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "tracking", this)


                Log.d("Razvoj", "Pošiljam avtomatsko!")

                Utils.vnesi("zastavicaPosiljanjeLokacije", "NI", this)
            } else if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this)=="tracking") {
                Utils.fireLog(this,"LOKACIJA","Ugašam servis za pošiljanje...")
                Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "NI", this)
                (findViewById<LinearLayout>(R.id.tracking)).setBackgroundResource(R.drawable.gumb1)

                (findViewById<TextView>(R.id.napisTracking)).setTextColor(
                    resources.getColor(
                         R.color.colorPrimaryDark
                    )
                )


                stopService(Intent(this, sledilniServis))

                Snackbar.make(view, getString(R.string.loc_text_12), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()

                Utils.vnesi("inicializacijaLokacija", "NI", this)
            } else {
                Snackbar.make(view, getString(R.string.loc_text_13), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()
            }
        }



        //ONEMOGOČANJE MOŽNOSTI DOSTOPA DO SLEDENJA, če ni dovoljenja za lokacijo:
        if (!Utils.checkLocationPermissionAllways(this)) {
            //onemogočene dostope do sledenja, prikažem, da ne more uporabiti...
            Utils.fireLog(this,"LOKACIJA","Permission check failed!")

            // Disabling the three mode buttons is what blocks them when
            // Utils.checkLocationPermissionAllways fails, since their listeners are already set;
            // the one-off send button stays usable.
            findViewById<LinearLayout>(R.id.sledenjePes).isEnabled = false
            findViewById<LinearLayout>(R.id.sledenjeAvto).isEnabled = false
            findViewById<LinearLayout>(R.id.tracking).isEnabled = false

            findViewById<LinearLayout>(R.id.sledenjePes).background = resources.getDrawable(R.drawable.gumb_yellow)
            findViewById<LinearLayout>(R.id.sledenjeAvto).background = resources.getDrawable(R.drawable.gumb_yellow)
            findViewById<LinearLayout>(R.id.tracking).background = resources.getDrawable(R.drawable.gumb_yellow)
            // An informational dialog whose OK button only closes it.
            val dialog = android.app.AlertDialog.Builder(this)
            dialog.setTitle(getString(R.string.loc_dialog_no_permission_title))
            dialog.setMessage(getString(R.string.loc_dialog_no_permission_desc))

            dialog.setNegativeButton("OK",
                DialogInterface.OnClickListener { dialog, which ->

                })

            var alert = dialog.create()
            alert.show()
        }




    }

    /**
     * Starts a fresh one-off location request. Any earlier callback is unsubscribed and stevec is
     * reset. It then builds the clients and a high-accuracy request with a 500 ms interval, and
     * subscribes a callback that sends the first acceptable fix and then unsubscribes itself.
     * vrnjeno sets the minimum displacement between fixes: 2 gives 15 m, 3 gives 150 m, and
     * anything else 0 m. context supplies the stored IMEI, lokacijaEkipa and lokacijaKoda values
     * for the send.
     */
    protected open fun updateLokacije(vrnjeno: Int, context: Context) {
        Log.d("Razvoj","UPDATE LOKACIJE ZAČET")
        stevec = 0
        //INICIALIZACIJA LOKACIJE:
        //******************************************************************
        if (::mLocationCallback.isInitialized) removeLocationUpdatesWithCallback()
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        //Inicializacija clienta...
        settingsClient = LocationServices.getSettingsClient(this)
        //Inicializacija lokacijske zahteve...

        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 500//to je v milisekundah

        mLocationRequest.setNeedAddress(false)//naslova ne potrebujemo
        //Nastavitev najmanjšega premika za novo lokacijo:
        when (vrnjeno) {
            2 -> mLocationRequest.smallestDisplacement = 15F //na 15m izračunam novo lokacijo
            3 -> mLocationRequest.smallestDisplacement = 150F
            else -> mLocationRequest.smallestDisplacement = 0F
        }
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        //inicializacija klica z lokacijo za povratni klic
        mLocationCallback = object : LocationCallback() {
            // Runs on the main looper (see requestLocationUpdatesWithCallback), which is why it
            // can write the accuracy label directly; a null result or an empty list is ignored.
            override fun onLocationResult(locationResult: LocationResult?) {
                Log.i("Razvoj", "Znotraj onLocationResult")
                if (locationResult != null) {
                    val locations = locationResult.locations
                    if (!locations.isEmpty()) {
                        for (location in locations) {
                            Log.i(
                                "Razvoj",
                                "onLocationResult location[Longitude,Latitude,Accuracy]:" + location.longitude
                                    .toString() + " , " + location.latitude + " , " + location.accuracy
                            )
                            lokacijaX = location.latitude.toString()
                            lokacijaY = location.longitude.toString()
                            accuracy = location.accuracy
                            //preverim natančnost:
                            if(accuracy >= 12){
                                (findViewById<TextView>(R.id.accuracyTest)).text = getString(R.string.loc_text_30) + " (" + accuracy.toInt() + "m)"
                            } else {
                                (findViewById<TextView>(R.id.accuracyTest)).text = getString(R.string.loc_text_31) + " (" + accuracy.toInt() + "m)"
                            }

                            Log.d("Razvoj","Lokacija "+lokacijaX+" | "+lokacijaY+", stevec: "+stevec+", accuracy: "+accuracy)
                            // Send rule: a fix better than 12 m is sent at once; otherwise the
                            // tenth fix is sent whatever its accuracy. For example, accuracies of
                            // 20, 18 and 9 m send on the third fix, while ten fixes at 15 m send
                            // the tenth one at 15 m.
                            stevec++
                            //pošljem po 10 posodobitvah ali ko je lokacija dovolj natančna
                            if(stevec>=10 || accuracy<12) {
                                var imei = Utils.preberi("IMEI", context)
                                var ekipa = Utils.preberi("lokacijaEkipa",context)
                                var ciljnaKoda = Utils.preberi("lokacijaKoda",context)

                                posljiLokacijo(imei, ekipa, ciljnaKoda,context, lokacijaX,lokacijaY)
                                // Unsubscribes right after queuing the send so later fixes do not
                                // trigger another one; a new send needs another updateLokacije
                                // call.
                                removeLocationUpdatesWithCallback()
                            }
                        }
                    }
                }
            }

            // Only logs availability; it neither stops nor restarts the request.
            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                if (locationAvailability != null) {
                    Log.i("Razvoj", "onLocationAvailability isLocationAvailable:" + locationAvailability.isLocationAvailable())
                }
            }
        }

        //Dobivam lokacijo...
        requestLocationUpdatesWithCallback()

    }
    /** Request location updates with callback */
    private fun requestLocationUpdatesWithCallback() {
        // Checks the device location settings against mLocationRequest first, and subscribes only
        // if that check succeeds, delivering fixes on the main looper. On a failure with status 6,
        // the system resolution dialog is started with request code 0; other codes are only
        // logged. Any exception thrown while building the check is logged, and no subscription is
        // made.
        try {
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(mLocationRequest)
            val locationSettingsRequest = builder.build()
            // check devices settings before request location updates.
            val locationSettingsResponseTask =
                settingsClient.checkLocationSettings(locationSettingsRequest)
            locationSettingsResponseTask.addOnSuccessListener { locationSettingsResponse ->
                Log.i(
                    "Razvoj", "check location settings success  {"
                            + locationSettingsResponse + "}"
                )
                fusedLocationProviderClient.requestLocationUpdates(
                    mLocationRequest,
                    mLocationCallback,
                    Looper.getMainLooper()
                )
                    .addOnSuccessListener {
                        Log.i("Razvoj", "requestLocationUpdatesWithCallback onSuccess")
                    }
                    .addOnFailureListener { e: Exception ->
                        Log.e("Razvoj", "requestLocationUpdatesWithCallback onFailure:" + e.message)
                    }
            }
                .addOnFailureListener { e ->
                    Log.e("Razvoj", "checkLocationSetting onFailure:" + e.message)
                    when ((e as ApiException).statusCode) {
                        // 6 = potrebna razrešitev nastavitev s strani uporabnika
                        6 -> try {
                            val rae = e as ResolvableApiException
                            rae.startResolutionForResult(this, 0)
                        } catch (sie: IntentSender.SendIntentException) {
                            Log.e("Razvoj", "PendingIntent unable to execute request.")
                        }
                    }
                }
        } catch (e: Exception) {
            Log.e("Razvoj", "requestLocationUpdatesWithCallback exception:" + e.message)
        }
    }

    /** Remove location updates with callback */
    private fun removeLocationUpdatesWithCallback() {
        // Unsubscribes mLocationCallback; called before a new callback is built and after a send.
        // Failures are only logged, so if removal fails the old subscription keeps running.
        try {
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback)
                .addOnSuccessListener {
                    Log.i("Razvoj", "removeLocationUpdatesWithCallback onSuccess")
                }
                .addOnFailureListener { e: Exception ->
                    Log.e("Razvoj", "removeLocationUpdatesWithCallback onFailure:" + e.message)
                }
        } catch (e: Exception) {
            Log.e("Razvoj", "removeLocationUpdatesWithCallback exception:" + e.message)
        }
    }

    /**
     * Sends one position with a GET to vnosLokacije.php. P1 is the IMEI as stored, P2 latitude, P3
     * longitude, and P4 and P5 are the team and target code URL-encoded as UTF-8 (e.g. "A B"
     * becomes "A+B"). Success shows loc_text_15 and plays AudioPlay.posljiINTsound. On failure,
     * the SMS fallback is offered only when no continuous mode runs; otherwise loc_text_32 is
     * shown. The request goes on the shared VolleySingleton queue, whose instance must already
     * exist.
     */
    protected fun posljiLokacijo(imei: String, ekipa: String, ciljnaKoda: String, context: Context, x: String, y: String) {
        val stringRequest = StringRequest(
            Request.Method.GET,
            Utils.APIpath(this)+"/API/vnosLokacije.php?P1="+imei+"&P2="+x+"&P3="+y+"&P4="+URLEncoder.encode(ekipa, "UTF-8")+"&P5="+URLEncoder.encode(ciljnaKoda, "UTF-8"),
            Response.Listener<String> {
                try {
                    toast(getString(R.string.loc_text_15) + "!")

                    AudioPlay.posljiINTsound(context)

                } catch (t: Throwable) {
                    Utils.fireLog(this,"LOKACIJA","Poslji lokacijo - NAPAKA: "+t)
                }
            },
            Response.ErrorListener {
                //V KOLIKOR NE POŠILJA LOKACIJE SE PRIKAŽE, DA POSKUŠAM POSLATI SMS!!!
                if(Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this)=="NI") {
                    // x, y, team and code are captured from this call, so the SMS carries the same
                    // position that failed over HTTP.
                    kreirajDialog(x,y,ekipa,ciljnaKoda)
                } else {
                    toast(getString(R.string.loc_text_32))
                }
            }
        )

        // Each send goes through the shared request queue.
        VolleySingleton.instance!!.requestQueue!!.add(stringRequest)
    }

    /**
     * Asks whether to send the position by SMS: DA passes the stored IMEI and the captured values
     * to Utils.posljiSMSlokacijo, while NE only shows loc_text_20.
     */
    private fun kreirajDialog(x: String, y: String, ekipa: String, ciljnaKoda: String) {
        val builder = android.app.AlertDialog.Builder(this)

            //Set the dialog title and message
            builder.setTitle(getString(R.string.SMS_text_01))
            builder.setMessage(getString(R.string.SMS_text_02))
            builder.setPositiveButton(getString(R.string.DA),
                DialogInterface.OnClickListener { dialog, which ->
                    Toast.makeText(applicationContext, getString(R.string.SMS_text_01),
                        Toast.LENGTH_SHORT).show()
                    Utils.posljiSMSlokacijo(Utils.preberi("IMEI", this),x,y, ekipa,ciljnaKoda,this)
                })
            builder.setNegativeButton("NE",
                DialogInterface.OnClickListener { dialog, which ->
                    Toast.makeText(applicationContext, getString(R.string.loc_text_20),
                        Toast.LENGTH_SHORT).show()

                })

            //Create the dialog
            var alert = builder.create()
            alert.show()
    }


    //METODA ZA DIALOG - VNOS NAPISA
    fun showCreateCategoryDialog(naslov: String, kamVnesem: String, gumb: Button, dodatenTekst: String, tekstNi: String) {
        // Edits one stored text value under the key kamVnesem, where "/" means no value, so the
        // field is pre-filled unless the stored value is "/". OK with non-blank text stores it
        // upper-cased and sets gumb to dodatenTekst, a newline and that text; for example, "ekipa
        // 3" is stored and shown as "EKIPA 3". The negative button stores "/" and sets gumb to
        // tekstNi.
        val alertDialogBuilder = android.app.AlertDialog.Builder(this).apply {
            setTitle(naslov)
            val container = layoutInflater.inflate(R.layout.dialog_new_category, null)
            val categoryEditText = container.findViewById<EditText>(R.id.categoryEditText)
            //Če je že bila vnesena vrednost, jo prikažem v polju...
            if(Utils.preberi(kamVnesem, this@posiljajLokacijoHuawei) != "/") {
                categoryEditText.setText(Utils.preberi(kamVnesem, this@posiljajLokacijoHuawei))
            }

            setView(container)
            setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
                val category = categoryEditText.text
                if (category.isBlank()) {
                    categoryEditText.error = getString(R.string.loc_text_19)
                } else {
                    Utils.vnesi(kamVnesem,
                        categoryEditText.text.toString().uppercase(Locale.ROOT), this@posiljajLokacijoHuawei)
                    gumb.text = dodatenTekst + "\n" + categoryEditText.text.toString().uppercase(
                        Locale.ROOT)
                    dialogInterface.dismiss()
                }
            }
            setNegativeButton(getString(R.string.loc_text_21)) { dialogInterface, _ ->
                Utils.vnesi(kamVnesem,
                    "/", this@posiljajLokacijoHuawei)
                gumb.text = tekstNi
                dialogInterface.cancel()
            }
        }
        alertDialogBuilder.show()
    }

    /**
     * The menu is inflated only when the stored uporabnik is neither "NI UPORABNIKA" nor "NI";
     * returning true in both cases lets an empty menu show as well.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if((Utils.preberi("uporabnik", this) != "NI UPORABNIKA") && (Utils.preberi("uporabnik", this) != "NI")) {
            menuInflater.inflate(R.menu.lokacija, menu)
        }
        return true
    }

    /**
     * Items are matched by id one after another, and every selection returns true, so none is
     * passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        if (id == R.id.karta) {
            //ODPRI SEZNAM SLEDI:
            val intent = Intent(this, SeznamSledi::class.java)
            startActivity(intent);

        }

        if (id == R.id.naZaslon) {
            // Showing on screen requires the stored zakljucevanje to be "3"; otherwise only
            // loc_text_22 is shown.
            if (Utils.preberi("zakljucevanje", this) == "3") {
                prikazujNaEkranu()
            } else {
                toast(getString(R.string.loc_text_22))
            }
        }

        // Deletion runs only from the positive button of this confirmation; the negative button
        // does nothing.
        if (id == R.id.brisi) {
            val alertDialog: AlertDialog = AlertDialog.Builder(this).create()
            alertDialog.setTitle(getString(R.string.loc_text_23).uppercase(Locale.ROOT))
            alertDialog.setMessage(getString(R.string.loc_text_24))

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.loc_text_25).uppercase(Locale.ROOT),
                { dialog, which ->
                    //Potrdim
                    brisiSledi()
                })

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.loc_text_26).uppercase(Locale.ROOT),
                { dialog, which ->
                    //preklici
                })
            alertDialog.show()

        }

        return true
    }

    /**
     * Sends the stored drustvoID to prikazujKartoEkran.php and toasts the status field of the JSON
     * reply; a reply that is not JSON or has no status is caught and logged. A network error shows
     * the error text and then int_text_06.
     */
    private fun prikazujNaEkranu() {
        //Handling the Volley Request
        val jsonRequest = StringRequest(Request.Method.GET,
            Utils.APIpath(this)+"/API/prikazujKartoEkran.php?P1="+Utils.preberi("drustvoID",this),
            { response ->

                try {
                    //parsiram JSON odgovor - status

                    val jsonodgovor = JSONObject(response.toString())
                    val statusNovi = jsonodgovor.getString("status")
                    toast(statusNovi)


                } catch (t: Throwable) {
                    Utils.fireLog(this,"LOKACIJA","Prikazuj na ekranu - NAPAKA: "+t)
                }
            }, Response.ErrorListener { error ->
                // Handle Error
                toast(error.toString())
                toast(getString(R.string.int_text_06).uppercase(Locale.ROOT))
            })

        //Add the above request to the Request-Queue
        VolleySingleton.instance!!.requestQueue!!.add(jsonRequest)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }





    /**
     * Posts to kartaBrisiSledi.php with the body avtorizacija=<stored IMEI>, overriding getBody
     * and encoding with the platform default charset. The response body is not read: any reply
     * counts as success, shows loc_text_27 and is logged, while an error is only logged and the
     * user is not told.
     */
    private fun brisiSledi() {
        val queue = VolleySingleton.instance!!.requestQueue!!
        val POST_PARAMS = "avtorizacija=" + Utils.preberi("IMEI", this)
        val url = Utils.APIpath(this) + "/API/kartaBrisiSledi.php"
        Utils.fireLog(this,"LOKACIJA","BRISANJE PODATKOV O LOKACIJI IZ SISTEMA ZAČETO.")
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url,
            Response.Listener { response ->
                try {
                    toast(getString(R.string.loc_text_27))
                    Utils.fireLog(this,"LOKACIJA","Pošiljanje signala za IZBRIS je uspešno")
                }
                catch (t: Throwable) {
                    t.printStackTrace()
                    Utils.fireLog(this,"LOKACIJA","Pošiljanje signala za IZBRIS je uspešno, a ima napake: "+t)
                }
            },
            Response.ErrorListener { error ->
                Utils.fireLog(this,"LOKACIJA","Pošiljanje signala za IZBRIS ni uspešno: "+error)
                Log.d("Razvoj", "error => $error")
            }) {

            override fun getBody(): ByteArray {
                return POST_PARAMS.toByteArray(Charset.defaultCharset())
            }
        }
        queue.add(stringRequest)
    }


    /**
     * Loads pause.php into the map WebView when leaving the screen and unregisters the accuracy
     * receiver; together with the registration in onResume, this keeps the receiver active only
     * while the activity is resumed.
     */
    override fun onPause() {
        super.onPause()
        val moj_webview = findViewById<WebView>(R.id.webviewZemljevid)
        moj_webview.loadUrl(Utils.APIpath(this)+"/pause.php")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCastReceiver)
    }




    /**
     * Reloads the map page with the same URL as onCreate and registers broadCastReceiver for the
     * local action "SIGNAL GPS".
     */
    override fun onResume() {
        super.onResume()
        val moj_webview = findViewById<WebView>(R.id.webviewZemljevid)
        val url = Utils.APIpath(this)+"/kartaMobile.php?key="+Utils.JSONpolje(this,Utils.level(this),"monA")
        moj_webview.loadUrl(url)

        LocalBroadcastManager.getInstance(this).registerReceiver(broadCastReceiver, IntentFilter("SIGNAL GPS"))


    }

    /**
     * Updates the accuracy label from local broadcasts. An info extra of "NE" uses loc_text_30 and
     * "DA" uses loc_text_31, the same texts the callback uses for fixes of 12 m or more and below
     * 12 m; the accuracy extra follows in brackets. Any other info value leaves the label
     * unchanged.
     */
    val broadCastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            if (intent?.getStringExtra("info") == "NE") {
                (findViewById<TextView>(R.id.accuracyTest)).setText(getString(R.string.loc_text_30).uppercase(Locale.ROOT) + " (" + (intent?.getStringExtra("accuracy")) +")")
            } else if (intent?.getStringExtra("info") == "DA") {
                (findViewById<TextView>(R.id.accuracyTest)).setText(getString(R.string.loc_text_31).uppercase(Locale.ROOT) + "(" + (intent?.getStringExtra("accuracy")) + ")")
            }

        }
    }




}
