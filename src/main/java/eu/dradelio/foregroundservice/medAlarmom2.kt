/*
 * Shows the screen a user sees after answering an alarm. It themes the screen and wakes the
 * display, restores its look from the key-value store that preberi reads and vnesi writes, and
 * wires buttons that open other screens or end or change the answer. onCreate can start a
 * background loop that reads the store once per second and pushes distance, elapsed time and blink
 * updates to the views through uiThread. When the stored GPS position comes within 50 m of the
 * target, the loop calls posljiPodatke with tip 1, stops the reporting service and marks the
 * assembly flag. Closing or changing the answer resets a shared set of store keys, then launches
 * MainActivity or alarm and finishes.
 */
package eu.dradelio.foregroundservice

import android.app.AlertDialog
import android.app.AlarmManager
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.os.Vibrator
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.snackbar.Snackbar

import java.util.Locale

import eu.dradelio.foregroundservice.Utils.APIpath
import eu.dradelio.foregroundservice.Utils.JSON
import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.checkLocationPermissionAllways
import eu.dradelio.foregroundservice.Utils.drustvoID
import eu.dradelio.foregroundservice.Utils.fireLog
import eu.dradelio.foregroundservice.Utils.huawei
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.posljiSMSMulti
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.verzijaNum
import eu.dradelio.foregroundservice.Utils.vnesi

import kotlinx.android.synthetic.main.activity_med_alarmom3.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

import kotlin.math.roundToInt

class medAlarmom2 : AppCompatActivity() {

    /**
     * Screen height in pixels, set in onCreate. At 1100 or less, onCreate hides the two bottom
     * buttons and onCreateOptionsMenu inflates menumedalarmom2 instead of menumedalarmom. Its
     * default 0 would pick the compact menu if the menu were built before onCreate measured.
     */
    var height = 0
    /**
     * Holds whether the GPS provider was on when onCreate ran. It is not read again later, so the
     * distance click handler and the to-location dialog both act on this snapshot.
     */
    var gpsEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_med_alarmom3)

        title = getString(R.string.main_text_02)

        // The subtitle is set only when JSON(this) reports more than one entry; it then shows the
        // drustvo field of the entry at level(this).
        if (JSON(this).length() > 1) supportActionBar?.subtitle = JSONpolje(this, level(this), "drustvo").toString()
        // With the dark theme, all six buttons get the black drawable and white text and icon
        // tint. Any other theme value keeps the layout defaults.
        if (preberi("theme", this) == "dark") {
            pridemIzvozGumb.setBackgroundResource(R.drawable.gumb_black)
            pridemIzvozGumb.setTextColor(getColor(R.color.colorWhite))
            pridemIzvozGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)
            pridemSpinGumb.setBackgroundResource(R.drawable.gumb_black)
            pridemSpinGumb.setTextColor(getColor(R.color.colorWhite))
            pridemSpinGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)
            pridemStikiGumb.setBackgroundResource(R.drawable.gumb_black)
            pridemStikiGumb.setTextColor(getColor(R.color.colorWhite))
            pridemStikiGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)
            pridemNalokacijoGumb.setBackgroundResource(R.drawable.gumb_black)
            pridemNalokacijoGumb.setTextColor(getColor(R.color.colorWhite))
            pridemNalokacijoGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)
            gumbSpremeniOdgovorMedAlarmom3.setBackgroundResource(R.drawable.gumb_black)
            gumbSpremeniOdgovorMedAlarmom3.setTextColor(getColor(R.color.colorWhite))
            gumbSpremeniOdgovorMedAlarmom3.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)
            gumbZakljuciAlarmMedAlarmom3.setBackgroundResource(R.drawable.gumb_black)
            gumbZakljuciAlarmMedAlarmom3.setTextColor(getColor(R.color.colorWhite))
            gumbZakljuciAlarmMedAlarmom3.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)
        }

        // getMetrics fills in the usable display size. For example, a display 1080 pixels tall
        // counts as small and loses both bottom buttons.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        height = displayMetrics.heightPixels
        Log.d("AppLog", "Velikost ekrana: $height")

        // INVISIBLE keeps the space the buttons take in the layout but stops them from drawing and
        // taking touches.
        if (height <= 1100) {
            gumbSpremeniOdgovorMedAlarmom3.visibility = View.INVISIBLE
            gumbZakljuciAlarmMedAlarmom3.visibility = View.INVISIBLE
        }

        // On API 27 and up, the activity methods let it show over the lock screen and turn the
        // screen on. Older releases get the same effect through deprecated window flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            // A wake lock acquired with a timeout releases itself after 1,000,000 ms, about 16.7
            // minutes, and the CPU stays awake until then.
            val microWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "FireApp:test2")
            microWakeLock.acquire(1000000)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }

        // If the to-location signal was already sent, the screen restores that look when it is
        // recreated. The button stays disabled so this screen cannot send the signal a second
        // time.
        if (preberi("naLokacijoSignal", this) == "DA") {
            napisVelikMedAlarmom.text = getString(R.string.al_text_73)
            pridemFrameLayout.background = getDrawable(R.drawable.background_nalokacijo)
            pridemNalokacijoGumb.isEnabled = false
        }

        // Each creation resets the closed flag to NI and trajanjeDoPrihoda to 0; the finish paths
        // below set the closed flag back to DA.
        vnesi("zastavicaKoncano", "NI", this)
        vnesi("trajanjeDoPrihoda", "0", this)

        val status = preberi("status", this)
        val message = preberi("message", this)
        val odgovor = preberi("odgovor", this)

        // The store uses NI as its no-value marker, so when there is no extra call text the button
        // that would show it is hidden.
        if (preberi("dodatniTekstiPozivov", this) == "NI") {
            medAlarmom2DodatniPozivi.visibility = View.INVISIBLE
        }
        // The dialog reads dodatniTekstiPozivov when it is clicked, so text stored after onCreate
        // ran still shows.
        medAlarmom2DodatniPozivi.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.al_text_55).toUpperCase(Locale.ROOT))
            builder.setMessage(getString(R.string.al_text_56) + ":\n\n" + preberi("dodatniTekstiPozivov", this))
            builder.setNegativeButton(getString(R.string.OK)) {dialog, id ->
                // User clicked OK button
            }
            val dialog = builder.create()
            dialog.show()

        }

        ////////// GPS Check
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // If the provider check throws, GPS counts as off.
        try {
            gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            gpsEnabled = false
        }
        // With GPS off, the label shows a warning and the tap opens the settings request. The
        // store gets gpsEnabled NI, which makes the polling loop shorten its time limit from 30
        // minutes to 60 seconds.
        if (!gpsEnabled) {
            oddaljenostMedAlarmom3.text = getString(R.string.loc_text_55).toUpperCase(Locale.ROOT)
            oddaljenostMedAlarmom3.setTextColor(resources.getColor(R.color.colorYellow))
            vnesi("gpsEnabled", "NI", this)
            oddaljenostMedAlarmom3.setOnClickListener {
                displayLocationSettingsRequest(this)
            }
        }

        pridemIzvozGumb.setOnClickListener {
            startActivity(Intent(this, vozila::class.java))
        }

        //// Spini PRIDEM!
        pridemSpinGumb.setOnClickListener {
            // When the language is sl or unset (NI), the button opens the URSZR list with monA.
            // Any other language opens the generic Android list with the app version. The query
            // values are joined into the URL without encoding.
            var url = if (preberi("language", this) == "sl" || preberi("language", this) == "NI") {
                APIpath(this) + "/APP/URSZR/seznam.php?dID=" + JSONpolje(this, level(this), "monA") + "&uID=" + preberi("refreshedToken", this) + "&theme=" + preberi("theme", this)
            } else {
                APIpath(this) + "/APP/seznamAndroid.php?uID=" + preberi("refreshedToken", this) + "&theme=" + preberi("theme", this) + "&androidVersion=" + verzijaNum
            }
            startActivity(Intent(this, webPage::class.java).putExtra("url", url).putExtra("dualUserShow", true).putExtra("setTitle", "INTERVENCIJE"))
        }


        //// Stiki PRIDEM!
        pridemStikiGumb.setOnClickListener {
            startActivity(Intent(this, HitriStiki::class.java))
        }

        //// NA LOKACIJO PRIDEM!
        pridemNalokacijoGumb.setOnClickListener {
            // Sending to location needs a confirmation. Pressing cancel closes the dialog and does
            // nothing else.
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.al_text_toLocation_title).toUpperCase(Locale.ROOT))
            builder.setMessage(getString(R.string.al_text_toLocation_desc))
            builder.setPositiveButton(getString(R.string.poslji).toUpperCase(Locale.ROOT)) { _, _ ->

                Log.d("AppLog", "Pošljem NA LOKACIJO signal")
                // The flag is stored first, so a recreated screen restores the to-location view.
                // Setting zastavicaServis to NI after the tip 3 report stops the arrival check and
                // the polling loop, because both need DELA. It also stops the close buttons from
                // sending a later report.
                vnesi("naLokacijoSignal", "DA", this)
                posljiPodatke(preberi("IMEI", this), "4", 3)
                vnesi("zastavicaServis", "NI", this)

                // The reporting service is stopped: MyServiceHuawei if it runs, otherwise MyService.
                val myServiceHuawei = Intent(this, MyServiceHuawei::class.java)
                // Here MyServiceHuawei is checked first whatever huawei(this) says, and only one
                // of the two services is ever stopped.
                if (isServiceRunning(MyServiceHuawei::class.java)) {
                    stopService(myServiceHuawei)
                } else {
                    if (isServiceRunning(MyService::class.java)) {
                        stopService(Intent(this, MyService::class.java))
                    }
                }

                // Automatic location sending starts only when the auto switch is DA and no auto
                // sending is active (NI). The path then stores avto and 5, clears
                // zastavicaPosiljanjeLokacije and starts InfiniteService.
                if (preberi("stikaloLokacijaSamodejnoUdelezen", this) == "DA" && preberi("samodejnoPosiljanjeLokacijeAktivno", this) == "NI") {
                    vnesi("nacinOddajanja", "avto", this)
                    vnesi("samodejnoPosiljanjeLokacijeAktivno", "5", this)
                    Log.d("AppLog", "Pošiljam avtomatsko!")
                    vnesi("zastavicaPosiljanjeLokacije", "NI", this)
                    startService(Intent(this, InfiniteService::class.java))
                }
                // The distance label changes only when GPS was on at creation; with GPS off it
                // keeps its settings warning.
                if (gpsEnabled) oddaljenostMedAlarmom3.text = getString(R.string.al_text_68)
                napisVelikMedAlarmom.text = getString(R.string.al_text_73)
                pridemFrameLayout.background = getDrawable(R.drawable.background_nalokacijo)
                pridemNalokacijoGumb.isEnabled = false
                vnesi("zastavicaZbirnoMesto", "DA", this)

                // The snapshot takes every default shared-preferences entry except JSON and
                // sledenjeJSON and sends it to fireLog as the state record for this action.
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                val putInJSONObject = JSONObject(sharedPreferences.all)
                putInJSONObject.remove("JSON")
                putInJSONObject.remove("sledenjeJSON")

                fireLog(this, "PRIDEM", "POŠLJI SIGNAL - NA LOKACIJO!")
                fireLog(this, "STANJA", putInJSONObject.toString())
            }
            val negativeButton = getString(R.string.preklic)
            builder.setNegativeButton(negativeButton) { dialog, id ->
            }
            // 3. Get the AlertDialog from create()
            val dialog = builder.create()
            dialog.show()
        }

        // The stored alarm message text is shown as it is.
        napisAlarmMedAlarmom3.text = message

        //// ZBIRNO MESTO (UDELEŽEN)
        if (preberi("zastavicaZbirnoMesto", this) == "DA" && preberi("naLokacijoSignal", this) == "NI") {
            if (gpsEnabled) oddaljenostMedAlarmom3.text = getString(R.string.al_text_68).toUpperCase(Locale.ROOT)
            napisVelikMedAlarmom.text = getString(R.string.al_text_65)
            gumbSpremeniOdgovorMedAlarmom3.isEnabled = false
        }

        // With noServiceNeeded set to DA, the close button only returns to MainActivity, with no
        // dialog, server report or store reset.
        var noServiceNeeded = false
        if (preberi("noServiceNeeded", this) == "DA") {
            noServiceNeeded = true
            gumbZakljuciAlarmMedAlarmom3.text = getString(R.string.zapri)
        }

        gumbZakljuciAlarmMedAlarmom3.setOnClickListener {

            if (noServiceNeeded) {
                startActivity(Intent(this, MainActivity::class.java).putExtra("DISABLE_pridobiPodatkeOUporabniku", true).putExtra("status", "zakljuceno"))
                finish()
            } else {

                val myServiceHuawei = Intent(this, MyServiceHuawei::class.java)
                val myService = Intent(this, MyService::class.java)

                val builder = AlertDialog.Builder(this)
                // The title depends on whether arrival was marked, and the message on the flag
                // stored under the button's own name.
                if (preberi("zastavicaZbirnoMesto", this) == "DA") {
                    builder.setTitle(getString(R.string.al_text_57))
                } else {
                    builder.setTitle(getString(R.string.al_text_58))
                }
                if (preberi("gumbZakljuciAlarmMedAlarmom3", this) == "DA") {
                    builder.setMessage(getString(R.string.al_text_60))
                } else {
                    builder.setMessage(getString(R.string.al_text_59))
                }
                builder.setPositiveButton(getString(R.string.DA)) { _, _ ->

                    Toast.makeText(this, getString(R.string.al_text_39), Toast.LENGTH_SHORT).show()
                    // A close report (tip 2) goes out only while zastavicaServis is not NI, so
                    // none follows once arrival or to-location has already set it to NI.
                    if (preberi("zastavicaServis", this) != "NI") posljiPodatke(preberi("IMEI", this), "4", 2)
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("status", "zakljuceno")
                    intent.putExtra("DISABLE_pridobiPodatkeOUporabniku", true)
                    vnesi("vTeku", "NI", this)
                    // On this path huawei(this) picks which service to stop. Each stop happens
                    // only if the service shows as running.
                    if (huawei(this)) {
                        if (isServiceRunning(MyServiceHuawei::class.java)) {
                            stopService(myServiceHuawei)
                        }
                    } else {
                        if (isServiceRunning(MyService::class.java)) {
                            stopService(myService)
                        }
                    }
                    // This reset matches the one in the change-answer handler key for key. The
                    // close screens and the loop condition rely on these values, such as
                    // zastavicaServis NI and zastavicaKoncano DA.
                    vnesi("zastavicaZbirnoMesto", "NI", this)
                    vnesi("zastavicaServis", "NI", this)
                    vnesi("status", "NI", this)
                    vnesi("odgovor", "NI", this)
                    vnesi("ugasniGPS", "DA", this)
                    vnesi("steviloSMS", "0", this)
                    vnesi("steviloInt", "0", this)
                    vnesi("tekstAlarma", "0", this)
                    vnesi("zastavicaKoncano", "DA", this)
                    // Before it is cleared, any extra call text is appended to statPrvaOddaljenost
                    // under a Dodatni pozivi heading and copied to dodatniTekstiPozivov2. These
                    // reads must come before the key is set to NI.
                    if (preberi("dodatniTekstiPozivov", this) != "NI") vnesi("statPrvaOddaljenost", preberi("statPrvaOddaljenost", this) + "\nDodatni pozivi:\n" + preberi("dodatniTekstiPozivov", this), this)
                    vnesi("dodatniTekstiPozivov2", preberi("dodatniTekstiPozivov", this), this)
                    vnesi("dodatniTekstiPozivov", "NI", this)
                    vnesi("GPSdela", "NI", this)
                    vnesi("naLokacijoSignal", "NI", this)

                    // The snapshot is taken after the reset, so the log records the state that
                    // follows it.
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                    val putInJSONObject = JSONObject(sharedPreferences.all)
                    putInJSONObject.remove("JSON")
                    putInJSONObject.remove("sledenjeJSON")

                    fireLog(this, "PRIDEM", "KLIK ZAKLJUČI INTERVENCIJO")
                    fireLog(this, "STANJA", putInJSONObject.toString())

                    // finish after startActivity takes this screen off the back stack.
                    startActivity(intent)
                    finish()
                }
                val negativeButton = getString(R.string.NE).toUpperCase(Locale.ROOT)
                builder.setNegativeButton(negativeButton) { _, _ ->
                    Toast.makeText(this, getString(R.string.al_text_61), Toast.LENGTH_SHORT).show()
                }
                val dialog = builder.create()
                dialog.show()

            }
        }

        // Changing the answer resets the same keys as closing, without a server report. It then
        // opens alarm with popravek true and status alarm.
        gumbSpremeniOdgovorMedAlarmom3.setOnClickListener {

            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.al_text_09))
            builder.setMessage(getString(R.string.al_text_35))
            builder.setPositiveButton(getString(R.string.DA).toUpperCase(Locale.ROOT)) { _, _ ->
                val intent = Intent(this, alarm::class.java)
                intent.putExtra("popravek", true)
                intent.putExtra("status", "alarm")
                vnesi("vTeku", "NI", this)
                if (huawei(this)) {
                    if (isServiceRunning(MyServiceHuawei::class.java)) {
                        stopService(Intent(this, MyServiceHuawei::class.java))
                    }
                } else {
                    if (isServiceRunning(MyService::class.java)) {
                        stopService(Intent(this, MyService::class.java))
                    }
                }
                vnesi("zastavicaZbirnoMesto", "NI", this)
                vnesi("zastavicaServis", "NI", this)
                vnesi("status", "NI", this)
                vnesi("odgovor", "NI", this)
                vnesi("ugasniGPS", "DA", this)
                vnesi("steviloSMS", "0", this)
                vnesi("steviloInt", "0", this)
                vnesi("tekstAlarma", "0", this)
                vnesi("zastavicaKoncano", "DA", this)
                if (preberi("dodatniTekstiPozivov", this) != "NI") vnesi("statPrvaOddaljenost", preberi("statPrvaOddaljenost", this) + "\nDodatni pozivi:\n" + preberi("dodatniTekstiPozivov", this), this)
                vnesi("dodatniTekstiPozivov2", preberi("dodatniTekstiPozivov", this), this)
                vnesi("dodatniTekstiPozivov", "NI", this)
                vnesi("GPSdela", "NI", this)
                vnesi("naLokacijoSignal", "NI", this)

                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                val putInJSONObject = JSONObject(sharedPreferences.all)
                putInJSONObject.remove("JSON")
                putInJSONObject.remove("sledenjeJSON")

                fireLog(this, "PRIDEM", "KLIK SPREMENI ODGOVOR")
                fireLog(this, "STANJA", putInJSONObject.toString())

                startActivity(intent)
                finish()
            }
            val negativeButton = getString(R.string.NE)
            builder.setNegativeButton(negativeButton.toUpperCase(Locale.ROOT)) { dialog, id ->
                Toast.makeText(this, getString(R.string.al_text_36), Toast.LENGTH_SHORT).show()
            }
            // 3. Get the AlertDialog from create()
            val dialog = builder.create()
            dialog.show()

        }//// Gumbi... KONEC

        //// Frekvenca osveževanja ODDALJENOSTI
        if (preberi("frekvencaSMS", this) != "NE" && preberi("frekvencaInternet", this) != "NE") {
            // doAsync runs the loop on a background thread. Every view change goes through
            // uiThread, while store reads and writes happen directly on this thread.
            doAsync {

                // These only remember the last counter values seen, so a change can be detected.
                var prevSteviloInt = 0
                var prevSteviloSMS = 0
                // posodobitev makes sure at least one pass runs even if zastavicaServis is not
                // DELA; it is cleared at the end of each pass.
                var posodobitev = 1
                // The sentinel is far above the 50 m threshold, so arrival cannot fire before a
                // position exists.
                var shortestDistance = 999999

                Log.d("AppLog", "posodabljanje napisov...")
                // The loop keeps going once per second while zastavicaServis is DELA. It stops
                // after another path changes the flag, after the arrival pass, or through the
                // timeout break.
                while (preberi("zastavicaServis", this@medAlarmom2) == "DELA" || posodobitev == 1) {

                    // toInt throws if a stored counter is not numeric. Each finish path resets
                    // these to 0.
                    val steviloInt = preberi("steviloInt", this@medAlarmom2).toInt()
                    val steviloSMS = preberi("steviloSMS", this@medAlarmom2).toInt()
                    if (steviloInt != prevSteviloInt || steviloSMS != prevSteviloSMS) {
                        prevSteviloInt = steviloInt
                        prevSteviloSMS = steviloSMS
                    }

                    val lokacijaX = preberi("gpsLatitude", this@medAlarmom2)

                    // The counters are copied to statINT and statSMS on every pass.
                    vnesi("statINT", steviloInt.toString(), this@medAlarmom2)
                    vnesi("statSMS", steviloSMS.toString(), this@medAlarmom2)

                    // A latitude of 0 or NI both mean no position fix yet.
                    if (lokacijaX != "0" && lokacijaX != "NI") {
                        // LOKACIJA je PRIDOBLJENA
                        val mojaLokacija = Location("")
                        mojaLokacija.latitude = preberi("gpsLatitude", this@medAlarmom2).toDouble()
                        mojaLokacija.longitude = preberi("gpsLongitude", this@medAlarmom2).toDouble()

                        // Najkrajša razdalja do lokacije društva
                        shortestDistance = 9999999
                        // There is one pass per JSON entry. Each pass builds the target from the
                        // lokacijax and lokacijay fields of the entry at level(this) and keeps the
                        // smallest rounded distance in metres. drName is used only to log that
                        // entry's lokacijax. For example, 37.6 m rounds to 38 m, which is under 50
                        // and triggers arrival.
                        for (drName in 0 until JSON(this@medAlarmom2).length()) {

                            val izpostavaLoc = Location("")
                            izpostavaLoc.latitude = JSONpolje(this@medAlarmom2, level(this@medAlarmom2), "lokacijax").toString().toDouble()
                            izpostavaLoc.longitude = JSONpolje(this@medAlarmom2, level(this@medAlarmom2), "lokacijay").toString().toDouble()

                            val izpostavaLocX = JSONpolje(this@medAlarmom2, drName, "lokacijax").toString()

                            Log.d("AppLogTest", "Lokacija X za drustvo $drName je $izpostavaLocX")

                            val distance = mojaLokacija.distanceTo(izpostavaLoc).roundToInt()

                            if (distance < shortestDistance) shortestDistance = distance
                            Log.d("AppLogTest", "Razdalja za drustvo $drName je $distance")
                        }
                        // Once a fix exists, change-answer is shown and the label reads, for
                        // example, 38 m. A tap starts Google Maps navigation to the target if GPS
                        // was on at creation, and otherwise opens the settings request.
                        uiThread {
                            gumbSpremeniOdgovorMedAlarmom3.visibility = View.VISIBLE
                            oddaljenostMedAlarmom3.text = "${shortestDistance} m"
                            oddaljenostMedAlarmom3.setOnClickListener {
                                if (gpsEnabled) {
                                    val googleIntentUri =
                                            Uri.parse("google.navigation:q=${JSONpolje(this@medAlarmom2, level(this@medAlarmom2), "lokacijax")},${JSONpolje(this@medAlarmom2, level(this@medAlarmom2), "lokacijay")}")
                                    val mapIntent = Intent(Intent.ACTION_VIEW, googleIntentUri)
                                    mapIntent.setPackage("com.google.android.apps.maps")
                                    startActivity(mapIntent)
                                } else {
                                    displayLocationSettingsRequest(applicationContext)
                                }
                            }
                            // The vibriraj preference defaults to true when missing. While status
                            // is alarm, the phone vibrates for 400 ms on every pass that has a
                            // fix, so about once a second.
                            if (PreferenceManager.getDefaultSharedPreferences(this@medAlarmom2).getBoolean("vibriraj", true)) {
                                val vibrator =
                                        applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                val canVibrate: Boolean = vibrator.hasVibrator()
                                if (canVibrate && preberi("status", applicationContext) == "alarm") {
                                    vibrator.vibrate(400)
                                }
                            }
                        }

                    } else {
                        // LOKACIJA SE PRIDOBIVA
                        shortestDistance = 999999
                        uiThread {
                            gumbSpremeniOdgovorMedAlarmom3.visibility = View.INVISIBLE
                            oddaljenostMedAlarmom3.text = getString(R.string.al_text_67)
                            oddaljenostMedAlarmom3.setOnClickListener {
                                vnesi("GPSdela", "NI", applicationContext)
                                displayLocationSettingsRequest(applicationContext)
                            }
                        }
                    }

                    Log.d("AppLog", "update lokacije")

                    //// PREVERJANJE, ČE SMO PRIŠLI NA ZBIRNO MESTO
                    // TUKAJ SE BO SPROŽIL KLIC
                    if (shortestDistance <= 50 && preberi("zastavicaServis", this@medAlarmom2) == "DELA") {

                        Log.d("AppLog", "Pošljem UDELEŽEN signal")
                        posljiPodatke(preberi("IMEI", this@medAlarmom2), "4", 1)
                        vnesi("zastavicaServis", "NI", this@medAlarmom2)

                        val myServiceHuawei = Intent(this@medAlarmom2, MyServiceHuawei::class.java)
                        if (isServiceRunning(MyServiceHuawei::class.java)) {
                            stopService(myServiceHuawei)
                        } else {
                            if (isServiceRunning(MyService::class.java)) {
                                stopService(Intent(this@medAlarmom2, MyService::class.java))
                            }
                        }
                        Log.d("AppLog", "Service MYSERVICE ustavljen")

                        // The same conditions as the to-location path, but here background
                        // location permission and a location settings check come first. Only
                        // SUCCESS starts InfiniteService; the other listed results store
                        // zastavicaPosiljanjeLokacije NI. This path does not write nacinOddajanja
                        // or samodejnoPosiljanjeLokacijeAktivno.
                        if (preberi("stikaloLokacijaSamodejnoUdelezen", this@medAlarmom2) == "DA" && preberi("samodejnoPosiljanjeLokacijeAktivno", this@medAlarmom2) == "NI") {
                            if (checkLocationPermissionAllways(this@medAlarmom2)) {
                                val googleApiClient = GoogleApiClient.Builder(this@medAlarmom2)
                                        .addApi(LocationServices.API)
                                        .build()
                                googleApiClient.connect()
                                val mLocationRequest = LocationRequest.create()
                                mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                                mLocationRequest.interval = 5000
                                mLocationRequest.fastestInterval = (2000).toLong()
                                val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
                                builder.setAlwaysShow(true)
                                val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                                result.setResultCallback {
                                    // The callback disconnects the client it was given, so each
                                    // arrival builds and releases its own client.
                                    googleApiClient.disconnect()
                                    val status = it.status
                                    when (status.statusCode) {
                                        LocationSettingsStatusCodes.SUCCESS -> startService(Intent(this@medAlarmom2, InfiniteService::class.java))
                                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> vnesi("zastavicaPosiljanjeLokacije", "NI", applicationContext)
                                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> vnesi("zastavicaPosiljanjeLokacije", "NI", applicationContext)
                                        LocationSettingsStatusCodes.CANCELED -> vnesi("zastavicaPosiljanjeLokacije", "NI", applicationContext)
                                    }
                                }
                            }
                        }
                        // The assembly state is stored from the UI block, so a recreated screen
                        // shows it through the check after the message text.
                        uiThread {
                            pridemFrameLayout.background = getDrawable(R.drawable.background_zbirno)
                            vnesi("zastavicaZbirnoMesto", "DA", applicationContext)
                            napisVelikMedAlarmom.text = getString(R.string.al_text_65)
                            gumbSpremeniOdgovorMedAlarmom3.isEnabled = false
                        }
                    }

                    // Both stored times are compared with the current epoch time in seconds, so
                    // casAlarma and odgovorCas must hold epoch seconds. toLong throws if either is
                    // not numeric.
                    val mojCasCalc = System.currentTimeMillis() / 1000 - preberi("casAlarma", this@medAlarmom2).toLong()
                    val razlikaCasaCalc = System.currentTimeMillis() / 1000 - preberi("odgovorCas", this@medAlarmom2).toLong()

                    // The limit after answering is 60 s when the gpsEnabled key is NI and 1800 s
                    // otherwise. For example, with GPS on and an answer 1801 s ago, the screen
                    // shows 30 MIN and the timeout look, vibrates once and ends the loop through
                    // break.
                    val maxiCas = if (preberi("gpsEnabled", this@medAlarmom2) == "NI") {
                        60
                    } else {
                        30 * 60
                    }

                    Log.d("AppLog", "Potrebna razlika: $maxiCas")
                    Log.d("AppLog", "Trenutna razlika: $razlikaCasaCalc")

                    if (razlikaCasaCalc > maxiCas) {
                        uiThread {
                            gumbSpremeniOdgovorMedAlarmom3.visibility = View.INVISIBLE
                            oddaljenostMedAlarmom3.text = "${(maxiCas / 60)} MIN"
                            napisVelikMedAlarmom.text = getString(R.string.al_text_66)
                            napisVelikMedAlarmom.setOnClickListener {
                                startActivity(Intent(this@medAlarmom2, vozila::class.java))
                            }
                            pridemFrameLayout.background = getDrawable(R.drawable.ambulanta)
                            if (PreferenceManager.getDefaultSharedPreferences(this@medAlarmom2).getBoolean("vibriraj", true)) {
                                val vibrator =
                                        applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                val canVibrate: Boolean = vibrator.hasVibrator()
                                if (canVibrate) {
                                    vibrator.vibrate(400)
                                }
                            }
                        }
                        break
                    }

                    // The elapsed seconds are stored raw, alongside the formatted mojCas written
                    // below.
                    vnesi("mojCasSekunde", mojCasCalc.toString(), this@medAlarmom2)

                    // Minute se štejejo skupaj, brez preloma na ure
                    val sekunde = mojCasCalc % 60
                    var tempZaMinute = mojCasCalc / 60
                    val minute = tempZaMinute
                    tempZaMinute = tempZaMinute / 60
                    var sekundeString = sekunde.toString()
                    var minuteString = minute.toString()
                    // Values under 10 get a leading zero, so 65 s becomes 01:05.
                    if (sekunde < 10) sekundeString = "0".plus(sekunde.toString())
                    if (minute < 10) minuteString = "0".plus(minute.toString())

                    // Inside uiThread, it is the activity, and the three blink views are shown on
                    // every pass.
                    uiThread {
                        it.prviBlink.visibility = View.VISIBLE
                        it.drugiBlink.visibility = View.VISIBLE
                        it.tretjiBlink.visibility = View.VISIBLE
                    }
                    uiThread {
                        ShowTimeText(this@medAlarmom2, minuteString, sekundeString)(it)
                    }
                    vnesi("mojCas", "$minuteString:$sekundeString", this@medAlarmom2)
                    // The one-second sleep sets the pace of the loop. After the first pass, only
                    // zastavicaServis DELA keeps it running.
                    Thread.sleep(1000)
                    posodobitev = 0
                }
            }
        } else {
            // Without polling, the label only shows a fixed notice.
            oddaljenostMedAlarmom3.text = getString(R.string.main_text_20).toUpperCase(Locale.ROOT)
        }
    }

    /**
     * The menu resource depends on the height measured in onCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (height <= 1100) {
            menuInflater.inflate(R.menu.menumedalarmom2, menu)
        } else {
            menuInflater.inflate(R.menu.menumedalarmom, menu)
        }

        val monitorMenu = menu.findItem(R.id.monitor)
        val alarmMenu = menu.findItem(R.id.alarmirajMenuAlarm)

        // An item stays visible only when the entry at level(this) has that field equal to 3.
        if (JSONpolje(this, level(this), "monitoring") != "3") monitorMenu.isVisible = false
        if (JSONpolje(this, level(this), "zakljucevanje") != "3") alarmMenu.isVisible = false

        return true
    }

    /**
     * The checks are separate ifs, but each id matches at most one branch. The result always comes
     * from the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == R.id.alarmirajMenuAlarm) {
            val url = APIpath(this) + "/APP/selektivno.php?uID=" + preberi("refreshedToken", this) + "&theme=" + preberi("theme", this) + "&drustvo=" + drustvoID(this)
            val intent = Intent(this, webPage::class.java)
            intent.putExtra("setTitle", "ALARMIRANJE")
            intent.putExtra("url", url)
            startActivity(intent)
        }
        if (item.itemId == R.id.nastavitevZvokov) {
            startActivity(Intent(this, zvoki::class.java))
        }
        if (item.itemId == R.id.monitor) {
            startActivity(Intent(this, monitoring::class.java))
        }
        // Unlike the change-answer button, this path does not stop a service or reset keys.
        // Setting zastavicaServis to SPREMEMBA ends the polling loop and its arrival check.
        if (item.itemId == R.id.spremeni) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.al_text_09))
            builder.setMessage(getString(R.string.al_text_35))
            builder.setPositiveButton(getString(R.string.DA).toUpperCase(Locale.ROOT)) { _, _ ->
                val intent = Intent(this, alarm::class.java)
                intent.putExtra("popravek", true)
                intent.putExtra("status", "alarm")
                vnesi("GPSdela", "NI", this)
                vnesi("zastavicaServis", "SPREMEMBA", this)
                startActivity(intent)
                finish()
            }
            val negativeButton = getString(R.string.NE)
            builder.setNegativeButton(negativeButton.toUpperCase(Locale.ROOT)) { dialog, id ->
                Toast.makeText(this, getString(R.string.al_text_36), Toast.LENGTH_SHORT).show()
            }
            // 3. Get the AlertDialog from create()
            val dialog = builder.create()
            dialog.show()
        }
        if (item.itemId == R.id.zakljuci) {
            // The service intent is picked by huawei(this) before the dialog opens. The stop call
            // runs whether or not the service is running.
            val serviceIntent = if (huawei(this)) Intent(this, MyServiceHuawei::class.java) else Intent(this, MyService::class.java)
            val intentPosljiPozivnika = Intent(this, AlarmVklopPozivnika::class.java)

            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.al_text_37))
            builder.setMessage(getString(R.string.al_text_62))
            builder.setPositiveButton(getString(R.string.DA).toUpperCase(Locale.ROOT)) { _, _ ->
                Toast.makeText(this, getString(R.string.al_text_39), Toast.LENGTH_SHORT).show()
                // A tip 4 report goes out only while zastavicaServis is not NI. This path does not
                // clear zastavicaZbirnoMesto or append the extra call text to statPrvaOddaljenost.
                if (preberi("zastavicaServis", this) != "NI") posljiPodatke(preberi("IMEI", this), "4", 4)
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("status", "zakljuceno")
                intent.putExtra("DISABLE_pridobiPodatkeOUporabniku", true)
                vnesi("vTeku", "NI", this)
                stopService(serviceIntent)
                vnesi("zastavicaServis", "NI", this)
                vnesi("status", "NI", this)
                vnesi("odgovor", "NI", this)
                vnesi("ugasniGPS", "DA", this)
                vnesi("steviloSMS", "0", this)
                vnesi("steviloInt", "0", this)
                vnesi("tekstAlarma", "0", this)
                vnesi("zastavicaKoncano", "DA", this)
                vnesi("dodatniTekstiPozivov2", preberi("dodatniTekstiPozivov", this), this)
                vnesi("dodatniTekstiPozivov", "NI", this)
                vnesi("GPSdela", "NI", this)
                vnesi("naLokacijoSignal", "NI", this)
                val alarmManagerVklopPozivnika = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // AlarmManager.cancel only removes an alarm whose PendingIntent matches this one,
                // so the broadcast request code and intent must equal those used when that alarm
                // was set.
                val pendingIntentPozivnik = PendingIntent.getBroadcast(this, 552, intentPosljiPozivnika, 0)
                alarmManagerVklopPozivnika.cancel(pendingIntentPozivnik)
                startActivity(intent)
                finish()
            }
            val negativeButton = getString(R.string.NE)
            builder.setNegativeButton(negativeButton.toUpperCase(Locale.ROOT)) { dialog, id ->
                Toast.makeText(this, getString(R.string.al_text_61), Toast.LENGTH_SHORT).show()
            }
            // 3. Get the AlertDialog from create()
            val dialog = builder.create()
            dialog.show()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns whether a running service has exactly the fully qualified name of the given class.
     * On newer Android releases getRunningServices lists only the caller's own services, which
     * covers the classes checked here.
     */
    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun posljiPodatke(imei: String, odgovor: String, tip: Int = 0): Boolean {
        // In the TEST DELOVANJA status nothing is sent and the method returns true.
        if (preberi("status", this) != "TEST DELOVANJA") {
            // With a nonzero tip, lokx carries the tip and loky carries NI instead of coordinates.
            // Tip 0 sends the stored coordinates plus a tip parameter, and the replaced string,
            // with spaces as %20, becomes the URL.
            val url = if (tip != 0) {
                APIpath(this) + "/API/alarmMulti.php?P1=" + imei + "&P2=" + odgovor + "&P8=" + preberi("tekstAlarma", this) + "&lokx=$tip&loky=NI"
            } else {
                val customData = APIpath(this) + "/API/alarmMulti.php?P1=" + imei + "&P2=" + odgovor + "&P8=" + preberi("tekstAlarma", this) + "&lokx=" + preberi("gpsLatitude", this) + "&loky=" + preberi("gpsLongitude", this) + "&tip=" + tip
                customData.replace(" ", "%20", false)
            }
            Log.d("AppLog", url)
            val jsObjRequest = StringRequest(Request.Method.GET, url,
                    Response.Listener { response ->
                        try {
                            // A response with error false stores internetCheck OK. Error true with
                            // message zakljuceno stops the service, shows a notice and returns to
                            // MainActivity. Any other response shows a generic failure toast, and
                            // a parse failure goes to fireLog.
                            val jsonObjekt = JSONObject(response)
                            val napaka = jsonObjekt.getBoolean("error")
                            if (!napaka) {
                                jsonObjekt.getString("message")
                                vnesi("internetCheck", "OK", this)
                            } else if (jsonObjekt.getBoolean("error") && jsonObjekt.getString("message") == "zakljuceno") {
                                val myService = Intent(this, MyService::class.java)
                                val myServiceHuawei = Intent(this, MyServiceHuawei::class.java)
                                if (huawei(this)) {
                                    stopService(myServiceHuawei)
                                } else {
                                    stopService(myService)
                                }
                                Toast.makeText(applicationContext, getString(R.string.al_text_48), Toast.LENGTH_LONG).show()
                                val intent = Intent(this, MainActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else {
                                Toast.makeText(applicationContext, getString(R.string.nekaj_ni), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Throwable) {
                            fireLog(this, "PRIDEM", "Poslji podatke - NAPAKA: $e")
                        }
                    },
                    Response.ErrorListener { error ->
                        vnesi("internetCheck", error.toString(), this)
                        // On a network error, the error text is stored and the same data goes out
                        // by SMS: the tip and NI for a nonzero tip, otherwise latitude and
                        // longitude.
                        if (tip != 0) {
                            posljiSMSMulti(imei, odgovor, "$tip NI", this)
                        } else {
                            posljiSMSMulti(imei, odgovor, "${preberi("gpsLatitude", this)} ${preberi("gpsLongitude", this)}", this)
                        }
                    })
            // The request goes on the shared Volley queue; the !! throws if the singleton or its
            // queue is not set.
            val queue = VolleySingleton.instance!!.requestQueue!!
            queue.add(jsObjRequest)

            // The result is whatever internetCheck holds when this returns. The listeners above
            // update it only later, on the main thread, when the response arrives.
            val internetCheck = preberi("internetCheck", this)
            Log.d("AppLog", "Internet: $internetCheck")
            return internetCheck == "OK"
        }
        return true
    }

    /**
     * Asks Play services whether location settings allow high-accuracy updates every 5 s, at
     * fastest every 2 s. setAlwaysShow makes any system dialog appear without a never option. The
     * context only builds the client; a resolution dialog always starts from this activity with
     * request code 1.
     */
    fun displayLocationSettingsRequest(context: Context) {

        val googleApiClient = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build()
        googleApiClient.connect()

        val mLocationRequest = LocationRequest.create()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = 5000
        mLocationRequest.fastestInterval = (2000).toLong()

        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {

            // The client is disconnected as soon as any result arrives. SUCCESS and
            // SETTINGS_CHANGE_UNAVAILABLE are only logged.
            override fun onResult(result: LocationSettingsResult) {
                googleApiClient.disconnect()
                val status = result.status
                if (status.statusCode == LocationSettingsStatusCodes.SUCCESS)
                    Log.d("AppLog", "Lokacija je vključena!")
                if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        status.startResolutionForResult(this@medAlarmom2, 1)
                        Log.d("AppLog", "Lokacija ni vključena!")
                    } catch (e: IntentSender.SendIntentException) {
                        Log.d("AppLog", "PendingIntent unable to execute request.")
                    }

                }
                if (status.statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                    Log.d(
                            "AppLog",
                            "Location settings are inadequate, and cannot be fixed here. Dialog not created."
                    )
                }
            }
        })
    }

    //// Internet test..
    private fun internetTest(intent: Intent, context: Context?, rootLayout: View) {
        // Any successful response starts the given intent. An error stores the error text, needing
        // a non-null context, and shows a snackbar on rootLayout.
        val jsObjRequest = StringRequest(Request.Method.GET, APIpath(this) + "/API/internetTest.php",
                Response.Listener { _ ->
                    try {
                        startActivity(intent)
                    } catch (e: Throwable) {
                        fireLog(this, "PRIDEM", "Internet test: $e")
                    }
                },
                Response.ErrorListener { error ->
                    vnesi("internetCheck", error.toString(), context!!)
                    Snackbar.make(rootLayout, getString(R.string.voz_text_15), Snackbar.LENGTH_SHORT).setAction("Action", null).show()
                })
        val queue = VolleySingleton.instance!!.requestQueue!!
        queue.add(jsObjRequest)
    }


    /**
     * The superclass is never called, so back never finishes this screen. It opens MainActivity
     * with the flag that disables pridobiPodatkeOUporabniku, and this activity stays in the back
     * stack.
     */
    override fun onBackPressed() {
        // Prevent back button.
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("DISABLE_pridobiPodatkeOUporabniku", true)
        startActivity(intent)
    }

}
