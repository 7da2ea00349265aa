/*
 * Runs the sign-in screen. On first open it picks a language and shows an authorization number,
 * which is either a stored device number or a millisecond timestamp. Once the user accepts the
 * terms, it sends that number by SMS and polls the server until the server recognises the device.
 * The SMS buttons call toggleAvtorization, which asks for SEND_SMS if needed, sends the SMS
 * through Utils and starts a 30 s CountDownTimer whose ticks call pridobiPodatkeOUporabniku or
 * pridobiPodatkeOVozilu. A successful poll saves the returned fields, stops the timer and opens
 * MainActivity, MainActivityTablet or webPage, depending on device type and freeUser. onCreate,
 * onResume and a 1 s background task all skip this screen once "uporabnik" is stored; the
 * "auth_runTest" key stops the background task from opening a second screen.
 */
package eu.dradelio.foregroundservice

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.security.SecureRandom
import java.util.Locale

import kotlin.math.sqrt
import kotlin.random.Random

import kotlinx.android.synthetic.main.avtorizacija.*
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONObject

class Avtorizacija : AppCompatActivity() {

    /**
     * The timer state flag takes only these two values. toggleAvtorization reads it to decide
     * between starting and cancelling, and stopTimer reads it so that cancel is never called on a
     * timer that was never started.
     */
    private val TMR_RUN = 1
    private val TMR_STOP = 0
    var countDownState = TMR_STOP

    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult tells the SEND_SMS
     * and READ_PHONE_STATE answers apart by these values.
     */
    private val ReqSmsSend = 103
    private val ReqPhoneState = 104
    /**
     * Assigned only in startTimer; it is safe to touch only while countDownState is TMR_RUN, which
     * is set right after the assignment.
     */
    private lateinit var countDownTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this
        // Utils.preberi returns "NI" for a key that has no value, and the whole class tests
        // against that string to mean unset.
        Log.d("Tomaz", "APP LANGUAGE: " + Utils.preberi("language", context))

        //Nastavitev jezika pri prvem odpiranju aplikacije
        if (Utils.preberi("language", context) == "NI") {
            // displayLanguage is the language name written in its own locale, so a Slovenian or
            // Croatian device yields exactly these strings. Any other language leaves the key at
            // "NI", which later selects the SLO radio button.
            Log.d("Tomaz", "DISPLAY LANGUAGE: " + Locale.getDefault().displayLanguage)
            if (Locale.getDefault().displayLanguage == "slovenščina") {
                Utils.vnesi("language", "sl", context)
            }
            if (Locale.getDefault().displayLanguage == "hrvatski") {
                Utils.vnesi("language", "hr", context)
            }
        }

        //dialog se samo ustvari, ne prikaže
        if (intent.getBooleanExtra("HRnotAllowed", false) || Utils.preberi("language", context) == "hr") {
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle("Ova verzija ne radi na HR")
            dialog.setMessage("Ova verzija aplikacije radi samo na SLO serveru. Ako želite korisiti aplikaciju RescueApp na HR serveru, namjestite verziju aplikacije, koja je dostupna na web stranici hr.rescueapp.example. Hvala!")
            dialog.setPositiveButton("OK") { _, _ ->
            }
            dialog.create()
        }

        //Nastavi s nastavitvjo jezika!
        Utils.setLocale(this, Utils.preberi("language", context))

        // The layout is inflated after Utils.setLocale, so whatever that call changes is already
        // in place when the layout strings are resolved.
        setContentView(R.layout.avtorizacija)
        Log.d("Tomaz", "Avtorizacija_layout ")
        Log.d("Tomaz", "Language: " + Utils.preberi("language", context))

        //Preverjanje vsebnosti v nastavitvi
        Utils.vnesi("auth_runTest", "DA", context)
        // After a 1000 ms delay, the task opens the main screen only if no other path has already
        // done so. A user must be stored, freeUser must not be "3" or "4" (those go to webPage),
        // and checkAllPermisions must return true.
        doAsync() {
            Thread.sleep(1000)
            Log.d("Tomaz", "AUTH - after 1000ms background")
            if (Utils.preberi("auth_runTest", context) == "DA") {
                Log.d("Tomaz", "AUTH - auth_runTest==DA")
                if (Utils.preberi("uporabnik", context) != "NI" && Utils.preberi("freeUser", context) != "3" && Utils.preberi("freeUser", context) != "4") {
                    Log.d("Tomaz", "AUTH - uporabnik exists")
                    if (checkAllPermisions(context)) {
                        // Posted to the main thread, because the doAsync block runs on a
                        // background thread.
                        runOnUiThread {
                            val intent = if (Utils.tablica(context)) Intent(context, MainActivityTablet::class.java) else Intent(context, MainActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            Log.d("Tomaz", "AUTH - starting activity from background task 1s")
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }

        //NASTAVITEV IZGELDA STRANI USTREZNO JEZIKU
        if (Utils.preberi("language", context) == "sl" || Utils.preberi("language", context) == "NI") {
            // A language still at "NI" shows Slovenian as selected.
            authLangSLO.isChecked = true
        }
        if (Utils.preberi("language", context) == "hr") {
            authLangHR.isChecked = true
        }

        // The listener is attached after the initial isChecked calls, so setting the starting
        // selection does not relaunch the screen. A real change stores the language and starts a
        // new Avtorizacija so its onCreate applies the locale; the current instance is not
        // finished.
        langRadioGroup.setOnCheckedChangeListener { _, i ->
            if (i == R.id.authLangSLO) {
                Utils.vnesi("language", "sl", this)
                val intent = Intent(this, Avtorizacija::class.java)
                startActivity(intent) //Return the activity
            }
            if (i == R.id.authLangHR) {
                Utils.vnesi("language", "hr", this)
                val intent = Intent(this, Avtorizacija::class.java)
                startActivity(intent)
            }
        }

        //NASTAVITEV VELIKOSTI LOGOTIPA
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val height = displayMetrics.heightPixels
        val layoutParams = FireAppLogoAvtorizacija.layoutParams
        // Integer division comes first. For example, 1920 px tall gives 1920 / 45 = 42, then 42 *
        // 8 = 336 px for the logo height.
        layoutParams.height = height / 45 * 8


        //preverjanje velikosti ekrana
        val yInches = displayMetrics.heightPixels / displayMetrics.ydpi
        val xInches = displayMetrics.widthPixels / displayMetrics.xdpi
        val diagonalInches = sqrt(xInches * xInches + yInches * yInches)

        //POJASNITVE POGOJEV UPORABE APLIKACIJE - preverjanje preklopa
        if (Utils.preberi("PogojiUporabe", context) == "DA") {
            avt_sw_1.isChecked = true
            setAvtorizationVisibility(true)
        } else {
            avt_sw_1.isChecked = false
            setAvtorizationVisibility(false)
        }

        // This local is captured by both button click handlers, and each click reloads it from the
        // stored "IMEI" value.
        var IMEI = "NI"
        // Club selection defaults to "0" when unset, and the club count is reset to "1" on every
        // create.
        if (Utils.preberi("izbranoDrustvo", context) == "NI") {
            Utils.vnesi("izbranoDrustvo", "0", context)
        }

        Utils.vnesi("steviloDrustev", "1", context)

        // Skipping this screen in onCreate needs both a stored user and accepted terms. onResume
        // checks only the user.
        if (Utils.preberi("uporabnik", context) != "NI" && Utils.preberi("PogojiUporabe", context) == "DA") {
            Log.d("Tomaz", "Uporabnik: " + Utils.preberi("uporabnik", context))
            Log.d("Tomaz", "FREEUSER 1: " + Utils.preberi("freeUser", context))

            //Če je nastavljeno v freeuser nastavitvah
            val intent = if (Utils.preberi("freeUser", context) == "3") {
                Intent(context, webPage::class.java)
            } else if (Utils.preberi("freeUser", context) == "4") {
                Intent(context, webPage::class.java)
            } else {
                if ((Utils.preberi("tipNaprave", context) != "telefon") && (Utils.preberi("tipNaprave", context) != "NI"))
                    Intent(context, MainActivityTablet::class.java)
                else
                    Intent(context, MainActivity::class.java)
            }
            //ZA NAMENSKI FREEUSER nastavitev zgornjega gumba na GZ modul oz. določeno vsebino (npr. poveljnike gasilskih zvez)
            if (Utils.preberi("freeUser", context) == "4")
                intent.putExtra("url", Utils.APIpath(context) + "/APP/poveljniki/index.php?uID=" + Utils.preberi("refreshedToken", context))
            //ZA MODUL GASILSKI INSTRUKTORJI (brez login-a!)
            if (Utils.preberi("freeUser", context) == "3")
                intent.putExtra("url", Utils.APIpath(context) + "/APP/freeUsers/index.php?uID=" + Utils.preberi("refreshedToken", context))

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Log.d("Tomaz", "STARTING ACTIVITY: " + intent)
            startActivity(intent)
            // Finished here, so onResume and the 1 s background start do not open the screen again.
            Utils.vnesi("auth_runTest", "NI", context)
            finish()
        }

        //KLIK TEXTA OSVEŽITI KODO
        avt_tv_2.setOnClickListener {
            // The number is regenerated only while the label still shows the avt_text_02 string.
            // Once a number is displayed, clicks do nothing.
            if (avt_tv_2.text == getString(R.string.avt_text_02)) getAuthorizationNum(false)
        }

        //KLIK NA GUMB AVTORIZACIJA MOBILNI TERMINAL
        avt_bt_1.setOnClickListener {
            Utils.fireLog(this, "AUTH", "Klik AVTORIZACIJA")
            //preberi IMEI številko
            IMEI = Utils.preberi("IMEI", context)
            if (IMEI != "NI") {
                Utils.vnesi("tipNaprave", "telefon", context)
                toggleAvtorization(context)
            } else {
                toast(context, getString(R.string.avt_text_07))
            }
        }

        //KLIK NA GUMB AVTORIZACIJA ZA TABLICO
        avt_bt_3.setOnClickListener {
            IMEI = Utils.preberi("IMEI", context)
            if (IMEI != "NI") {
                Utils.vnesi("tipNaprave", "tablica", context)
                toggleAvtorization(context)
            } else {
                toast(context, getString(R.string.avt_text_07))
            }
        }

        //KLIK NA POGOJI UPORABE START SPLETNE STRANI
        avt_bt_2.setOnClickListener() {
            val urlString = Utils.APIpath(context) + "/APP/pogoji.html"
            val uri = Uri.parse(urlString)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val args = Bundle()
            args.putBoolean("new_window", true)
            intent.putExtras(args)
            startActivity(intent)
        }

        //KLIK NA SWITCH POGOJEV UPORABE
        avt_sw_1.setOnCheckedChangeListener { switchView, isChecked ->
            if (isChecked) {
                Utils.vnesi("PogojiUporabe", "DA", context)
                setAvtorizationVisibility(true)
            } else {
                Utils.vnesi("PogojiUporabe", "NE", context)
                setAvtorizationVisibility(false)
            }
        }

        // Runs on every create, so the number and the first-run ping schedule exist before either
        // button can be pressed.
        getAuthorizationNum(true)

        //REQUEST PERMISSION FOR BATTERY OPTIMIZATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("Tomaz", "Avtorizacija: Request permission: ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS ")
            val intent = Intent()
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent.data = Uri.parse("package:eu.dradelio.foregroundservice")

            startActivity(intent)
        }

    }

    /**
     * Both branches check permissions.isNotEmpty() before reading grantResults[0]. This is needed
     * because the arrays come back empty when the request is interrupted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        Log.d("Tomaz", "Permission request result: " + requestCode + " " + grantResults + " Permission size:" + permissions.size)
        if (requestCode == ReqPhoneState) {
            // When READ_PHONE_STATE is granted, the number is refreshed. When it is denied, a
            // dialog explains why; OK asks again with the same request code, and the other button
            // keeps the current number by calling getAuthorizationNum again.
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getAuthorizationNum(false)

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var dialog = AlertDialog.Builder(this)
                    dialog.setTitle(getString(R.string.avt_text_06))
                    dialog.setMessage(getString(R.string.avt_text_16))
                    dialog.setPositiveButton(getString(R.string.OK)) { _, i ->
                        Log.d("Tomaz", "Avtorizacija: Request READ_PHONE_STATE ponovno po obrazložitvi")
                        requestPermissions(arrayOf(
                                android.Manifest.permission.READ_PHONE_STATE), ReqPhoneState)
                    }
                    dialog.setNegativeButton(getString(R.string.NOK)) { _, i ->
                        Log.d("Tomaz", "Avtorizacija: Ker ni dostopa do IMEI številke je uporabljen Time Stamp ")
                        //je bil zavrnjen dostop do IMEI številke
                        getAuthorizationNum(true)
                    }
                    dialog.create()
                    dialog.show()
                }
            }
        }
        if (requestCode == ReqSmsSend) {
            // When SEND_SMS is granted, toggleAvtorization runs again, so the interrupted
            // authorization continues automatically. A denial offers to ask again or shows a
            // toast.
            if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleAvtorization(this)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var dialog = AlertDialog.Builder(this)
                    dialog.setTitle(getString(R.string.avt_text_06))
                    dialog.setMessage(getString(R.string.avt_text_11))
                    dialog.setPositiveButton(getString(R.string.OK)) { _, i ->
                        Log.d("Tomaz", "Avtorizacija: Request SEND_SMS ponovno po obrazložitvi")
                        requestPermissions(arrayOf(
                                android.Manifest.permission.SEND_SMS), ReqSmsSend)
                    }
                    dialog.setNegativeButton(getString(R.string.NOK)) { _, i ->
                        toast(this, getString(R.string.avt_text_12))
                    }
                    dialog.create()
                    dialog.show()
                }
            }
        }
    }

    /**
     * Produces the number that identifies this device to the server. A stored "IMEI" that is
     * neither "NI" nor empty is reused. Otherwise the current time in milliseconds (a 13-digit
     * string) is taken. Either way it is stored back, so every later call returns the same number
     * until the key is cleared. The forceTimeStamp argument does not change this choice.
     */
    private fun getAuthorizationNum(forceTimeStamp: Boolean = false) {
        val context = this
        var IMEI = ""


        if (Utils.preberi("IMEI", context) != "NI" && Utils.preberi("IMEI", context) != "") {
            //nastavitev že prebrana
            IMEI = Utils.preberi("IMEI", context)
        } else {
            //prvo branje - uporabljen timestamp
            IMEI = System.currentTimeMillis().toString()
        }
        Utils.vnesi("IMEI", IMEI, context)

        //prikaz v textViewu
        avt_tv_2.text = IMEI
        Utils.fireLog(context, "AUTH", "Avtorizacijska številka: " + IMEI)
        //ZAČETNO PINGANJE SERVERJA will be set up randomly
        if (Utils.preberi("alarmPingMinute", context) == "NI") {
            // The upper bounds are exclusive, so the minute falls in 0..58 and the hour in 0..22.
            val rand1 = Random.nextInt(0, 59)
            val rand2 = Random.nextInt(0, 23)
            Utils.vnesi("alarmPingMinute", rand1.toString(), context)
            Utils.vnesi("alarmPingUre", rand2.toString(), context)

            Utils.vnesi("sledenjeJSON", "[[1622120762485,\"46.0102772\",\"13.8818148\"]]", context)

            Utils.vnesi("prvaPrijava", "DA", context)

            Utils.vnesi("zadnjiPoslanLastSeen", (System.currentTimeMillis() / 1000).toString(), context)
        }
        Utils.fireLog(context, "AUTH", "Pinganje ob: " + Utils.preberi("alarmPingUre", context) + "h | " + Utils.preberi("alarmPingMinute", context) + "m")
        Log.d("Tomaz", "Pinganje; " + Utils.preberi("alarmPingUre", context) + "h | " + Utils.preberi("alarmPingMinute", context) + "m")
    }

    /**
     * Starts authorization when the timer is stopped and cancels it when the timer is running, so
     * the same button acts as a start/cancel toggle.
     */
    private fun toggleAvtorization(context: Context) {

        if (countDownState == TMR_STOP) {
            //BESEDILO NA GUMBU IZVEDI AVTORIZACIJO
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without SEND_SMS, this only asks for it and returns. onRequestPermissionsResult
                // calls this method again once the permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("Tomaz", "Avtorizacija: Request permission: SEND_SMS ")
                    Utils.fireLog(context, "AUTH", "Ni dovoljenja. Zahtevam dovoljenje.")
                    requestPermissions(arrayOf(android.Manifest.permission.SEND_SMS), ReqSmsSend)

                } else {
                    findViewById<Button>(R.id.avt_bt_1).text = getString(R.string.avt_text_10).uppercase(Locale.ROOT)
                    Utils.fireLog(context, "AUTH", "Začenjam postopek avtorizcije")

                    Log.d("Tomaz", "TOKEN nastavljen: " + (Utils.preberi("refreshedToken", context) != "NI"))
                    // When no token is stored, a replacement token is made from 149 characters
                    // drawn with SecureRandom from the alphabet string and given a three-letter
                    // prefix, 152 characters in total. The SDK check matches random.ints, whose
                    // stream API exists only from API 24 on.
                    if (Utils.preberi("refreshedToken", context) == "NI" && Build.VERSION.SDK_INT > 24) {
                        //generiranje nadomestnega tokena
                        val random = SecureRandom()
                        val string =  random.ints(149, 0, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnoprstuvzxyw0123456789".length)
                                .toArray()
                                .map("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnoprstuvzxyw0123456789"::get)
                                .joinToString("")
                        Utils.vnesi("refreshedToken", "HUA" + string, context)
                        Log.d("Tomaz", "HUAWEI TOKEN generiran")
                    }

                    // The SMS payload is the stored number, with "TAB" in front of it for a
                    // tablet. The server lookups later use the number without that prefix.
                    if (Utils.tablica(context)) {
                        Utils.fireLog(context, "AUTH", "Začenjam s pošiljanjem SMS za TABLICO")
                        Utils.posljiSMSavtorizacijo("TAB" + Utils.preberi("IMEI", context), context)
                    } else {
                        Utils.fireLog(context, "AUTH", "Začenjam s pošiljanjem SMS za TELEFON")
                        Utils.posljiSMSavtorizacijo(Utils.preberi("IMEI", context), context)

                    }

                    startTimer(context)
                }
            } else {
                findViewById<Button>(R.id.avt_bt_1).text = getString(R.string.avt_text_10).uppercase(Locale.ROOT)
                Utils.fireLog(context, "AUTH", "Začenjam postopek avtorizcije")
                Log.d("Tomaz", "TOKEN nastavljen: " + (Utils.preberi("refreshedToken", context) != "NI"))
                if (Utils.tablica(context)) {
                    Utils.fireLog(context, "AUTH", "Začenjam s pošiljanjem SMS za TABLICO")
                    Utils.posljiSMSavtorizacijo("TAB" + Utils.preberi("IMEI", context), context)
                } else {
                    Utils.fireLog(context, "AUTH", "Začenjam s pošiljanjem SMS za TELEFON")
                    Utils.posljiSMSavtorizacijo(Utils.preberi("IMEI", context), context)

                }
                startTimer(context)
            }

        } else {
            //BESEDILO NA GUMBU PONOVI PREKLIC!
            findViewById<Button>(R.id.avt_bt_1).text = getString(R.string.avt_text_08)
            stopTimer()
        }
    }


    private fun startTimer(context: Context) {

        // Runs for 30 s and ticks every 3 s. CountDownTimer also ticks at start, so one attempt
        // gives about ten server polls. Each tick queues a new request without waiting for the
        // previous one to finish.
        countDownTimer = object : CountDownTimer(30000, 3000) {

            override fun onTick(millisUntilFinished: Long) {
                val IMEI = Utils.preberi("IMEI", context)
                Log.d("Tomaz", "Avtorizacija: prodobi podatke o uporabniku")
                if (Utils.tablica(context)) {
                    pridobiPodatkeOVozilu(IMEI)
                } else {
                    pridobiPodatkeOUporabniku(IMEI)
                }
            }

            // Reached only when no poll found the device within 30 s. It resets the state so the
            // next click starts over, shows the timeout toast and restores the button text.
            override fun onFinish() {
                countDownState = TMR_STOP
                toast(this@Avtorizacija, getString(R.string.avt_text_13))
                findViewById<Button>(R.id.avt_bt_1).text = getString(R.string.avt_text_08)
                findViewById<ProgressBar>(R.id.avt_pb_progress).visibility = View.INVISIBLE
            }
        }
        countDownTimer.start()
        countDownState = TMR_RUN
        findViewById<ProgressBar>(R.id.avt_pb_progress).visibility = View.VISIBLE
    }

    /**
     * Does nothing unless a timer is running, so it is safe to call from poll callbacks after a
     * cancel or a timeout.
     */
    private fun stopTimer() {
        if (countDownState == TMR_RUN) {
            countDownState = TMR_STOP
            countDownTimer.cancel()
            findViewById<ProgressBar>(R.id.avt_pb_progress).visibility = View.INVISIBLE
        }
    }

    /**
     * Asks the server whether this number belongs to a user, passing the number as P1 and the
     * stored token as P2. Volley delivers the listener on the main thread, so the UI and timer
     * calls inside it need no posting.
     */
    internal fun pridobiPodatkeOUporabniku(IMEI: String) {
        val context = this

        Log.d("Tomaz", Utils.APIpath(this) + "/API/uporabnik.php?P1=" + IMEI)
        Utils.fireLog(context, "AUTH", "Zahtevam podatke iz strežnika")
        val request = StringRequest(Request.Method.GET, Utils.APIpath(context) + "/API/uporabnik.php?P1=" + IMEI + "&P2=" + Utils.preberi("refreshedToken", context),
                Response.Listener<String> { response ->
                    Log.d("Tomaz", "Berem podatke")

                    try {
                        val obj = JSONObject(response)

                        // Any key missing from the response makes getString throw before
                        // editor.apply below is reached. In that case none of this batch is saved,
                        // and the catch only logs the error.
                        if (!obj.getBoolean("error")) {

                            Utils.fireLog(context, "AUTH", "Podatki iz strežnika pridobljeni. Uporabnik " + obj.getString("uporabnik"))

                            val telefon = obj.getString("telefon")
                            val sp = PreferenceManager.getDefaultSharedPreferences(this)
                            var uporabnikStari = sp.getString("uporabnik", "")

                            val editor = sp.edit()

                            editor.putString("telefonDrustva", telefon)
                            editor.putString("telefonDrustvaTekst", obj.getString("telefonTekst"))
                            editor.putString("telefonAlarm", obj.getString("telefonAlarm"))
                            // The server's literal text "null" is stored as an empty string.
                            if (obj.getString("telefonAlarmTekst") != "null") editor.putString("telefonAlarmTekst", obj.getString("telefonAlarmTekst")) else editor.putString("telefonAlarmTekst", "")
                            editor.putString("telefonska", obj.getString("telefonska"))
                            editor.putString("drustvoID", obj.getString("drustvoID"))
                            editor.putString("drustvo", obj.getString("drustvo"))
                            editor.putString("datumVpisa", obj.getString("datumVpisa"))
                            editor.putString("cin", obj.getString("cin"))
                            editor.putString("specialnosti", obj.getString("specialnosti"))
                            editor.putString("ureVaje", obj.getString("ureVaje"))
                            editor.putString("ureIntervencije", obj.getString("ureIntervencije"))
                            editor.putString("monA", obj.getString("monA"))
                            editor.putString("monV", obj.getString("monV"))
                            editor.putString("posljeObvestilo", obj.getString("posljeObvestilo"))
                            editor.putString("freeUser", obj.getString("freeUser"))
                            editor.putString("odpiranjeVrat", obj.getString("odpiranjeVrat"))
                            editor.putString("GZskupina", obj.getString("GZskupina"))
                            //SHRANA TEKSTNIH IMEN ZA SKUPINE
                            editor.putString("skupina1Tekst", obj.getString("skupina1"))
                            editor.putString("skupina2Tekst", obj.getString("skupina2"))
                            editor.putString("skupina3Tekst", obj.getString("skupina3"))
                            editor.putString("skupina4Tekst", obj.getString("skupina4"))
                            editor.putString("skupina5Tekst", obj.getString("skupina5"))
                            editor.putString("skupina6Tekst", obj.getString("skupina6"))
                            editor.putString("skupina7Tekst", obj.getString("skupina7"))
                            editor.putString("skupina8Tekst", obj.getString("skupina8"))
                            editor.putString("skupina9Tekst", obj.getString("skupina9"))
                            editor.putString("skupina10Tekst", obj.getString("skupina10"))
                            editor.putString("skupina11Tekst", obj.getString("skupina11"))
                            editor.putString("skupina12Tekst", obj.getString("skupina12"))
                            editor.putString("skupina13Tekst", obj.getString("skupina13"))
                            editor.putString("skupina14Tekst", obj.getString("skupina14"))
                            editor.putString("skupina15Tekst", obj.getString("skupina15"))
                            editor.apply()

                            val uporabnik = obj.getString("uporabnik")

                            Log.d("Tomaz", "" + uporabnikStari + " " + uporabnik)
                            // The user name is written only when it differs from the stored one.
                            // The same editor is committed a second time for that purpose.
                            if (uporabnik != uporabnikStari) {
                                editor.putString("uporabnik", uporabnik)
                                editor.apply()
                            }
                            Log.d("Tomaz", "2. " + sp.getString("uporabnik", "") + " " + uporabnik)

                            //preberi dan testa in ga shrani v nastavitve
                            Utils.vnesi("zadnjiTest", (System.currentTimeMillis() / 1000).toString(), context)

                            //shrani nastavitev modula MONITORING
                            val monitoring = obj.getString("monitoring")
                            Utils.vnesi("monitoring", monitoring, context)
                            //shrani nastavitev modula ZAKLJUČEVANJE
                            val zakljucevanje = obj.getString("zakljucevanje")
                            Utils.vnesi("zakljucevanje", zakljucevanje, context)
                            //shrani nastavitev modula POŠILJANJE
                            val posiljanje = obj.getString("posiljanje")
                            Utils.vnesi("posiljanje", posiljanje, context)
                            //shrani nastavitev modula POSREDOVANJE
                            val posredovanje = obj.getString("posredovanje")
                            Utils.vnesi("posredovanje", posredovanje, context)
                            //Lokacija društva
                            val lokacijaX = obj.getString("lokacijax")
                            Utils.vnesi("lokacijaXdrustvo", lokacijaX, context)
                            val lokacijaY = obj.getString("lokacijay")
                            Utils.vnesi("lokacijaYdrustvo", lokacijaY, context)

                            // A stored user means the device is recognised: the timer stops so no
                            // further polls are sent, and the next screen is chosen by the same
                            // rules as in onCreate. This path also adds a title extra for freeUser
                            // "4".
                            if (Utils.preberi("uporabnik", context) != "NI") {
                                stopTimer()
                                Log.d("Tomaz", "FREEUSER: " + Utils.preberi("freeuser", context))

                                //Če je nastavljeno v freeuser nastavitvah
                                val intent = if (Utils.preberi("freeUser", context) == "3") {
                                    Intent(context, webPage::class.java)
                                } else if (Utils.preberi("freeUser", context) == "4") {
                                    Intent(context, webPage::class.java)
                                } else {
                                    if ((Utils.preberi("tipNaprave", context) != "telefon") && (Utils.preberi("tipNaprave", context) != "NI"))
                                        Intent(context, MainActivityTablet::class.java)
                                    else
                                        Intent(context, MainActivity::class.java)
                                }
                                //ZA NAMENSKI FREEUSER nastavitev zgornjega gumba na GZ modul oz. določeno vsebino (npr. poveljnike gasilskih zvez)
                                if (Utils.preberi("freeUser", context) == "4") {
                                    intent.putExtra("url", Utils.APIpath(context) + "/APP/poveljniki/index.php?uID=" + Utils.preberi("refreshedToken", context))
                                    intent.putExtra("setTitle", "GZ MODUL")
                                }

                                //ZA MODUL GASILSKI INSTRUKTORJI (brez login-a!)
                                if (Utils.preberi("freeUser", context) == "3") {
                                    intent.putExtra("url", Utils.APIpath(context) + "/APP/freeUsers/index.php?uID=" + Utils.preberi("refreshedToken", context))
                                }


                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }

                        } else {
                            Utils.fireLog(context, "AUTH", "Napaka podatkov iz interneta")
                        }
                        Log.d("Tomaz", "NAPAKA PODATKOV")
                    } catch (t: Throwable) {
                        Utils.fireLog(context, "AUTH", "Napaka: " + t)
                    }
                },
                Response.ErrorListener { error ->
                    Utils.fireLog(context, "AUTH", "Napaka komunikacije: " + error.message)
                })
        VolleySingleton.instance!!.requestQueue!!.add(request)

    }


    /**
     * This is the tablet counterpart of the user lookup. It fetches vehicle data for the number,
     * keeps the raw reply under "JSON" and builds the stored user name from the first array
     * element's "tipizacija" and "model", joined with a space.
     */
    internal fun pridobiPodatkeOVozilu(IMEI: String) {
        val context = this

        Log.d("TomazTest", Utils.APIpath(this) + "/API/voziloData.php?P1=" + IMEI)
        val request = StringRequest(Request.Method.GET, Utils.APIpath(context) + "/API/voziloData.php?P1=" + IMEI + "&P2=" + Utils.preberi("refreshedToken", context),
                Response.Listener<String> { response ->

                    try {
                        Log.d("TomazTest", "Podatki: " + response)
                        //preko tega prebereva podatke ob avtorizaciji-preverjenju
                        Utils.vnesi("JSON", response, context)
                        // An empty array or a reply that is not an array makes these calls throw.
                        // The catch logs the error, and the next tick polls again.
                        val Podatki = JSONArray(Utils.preberi("JSON", context))
                        val pp = Podatki.getJSONObject(0)
                        val mt = pp.getString("tipizacija") + " " + pp.getString("model")

                        Utils.vnesi("uporabnik", mt, context)

                        if (Utils.preberi("uporabnik", context) != "NI") {
                            stopTimer()

                            val intent = Intent(context, MainActivityTablet::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)

                        }

                    } catch (t: Throwable) {
                        Utils.fireLog(context, "AUTH", "Podatki vozila: " + t)
                    }
                },
                Response.ErrorListener { error ->
                })
        VolleySingleton.instance!!.requestQueue!!.add(request)

    }

    /**
     * Runs after onCreate and again whenever the screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        val context = this
        Utils.fireLog(context, "AUTH", "ON RESUME - Uporabnik status: " + Utils.preberi("uporabnik", context))

        // A pending value of "1" becomes "2", and any other set value becomes "NI". Either way the
        // whole task is closed, so a value of "1" causes this close on two resumes in a row.
        if (Utils.preberi("overlayTest_finishMain", context) != "NI") {
            if (Utils.preberi("overlayTest_finishMain", context) == "1") Utils.vnesi("overlayTest_finishMain", "2", context) else Utils.vnesi("overlayTest_finishMain", "NI", context)
            finishAffinity()
        } else {
            checkAllPermisions(context)
        }

        // Unlike onCreate, this path needs only a stored user. It picks the tablet screen through
        // Utils.tablica and reads freeUser through Utils.JSONpolje rather than from the plain
        // preference.
        if (Utils.preberi("uporabnik", context) != "NI") {
            //Če je nastavljeno v freeuser nastavitvah
            var intent = if (Utils.tablica(context)) {
                Intent(context, MainActivityTablet::class.java) //Return the activity
            } else when {
                //ZA MODUL GASILSKI INSTRUKTORJI (brez login-a!)
                Utils.JSONpolje(context, Utils.level(context), "freeUser") == "3" -> {
                    Intent(context, webPage::class.java).apply { putExtra("url", Utils.APIpath(context) + "/APP/freeUsers/index.php?uID=" + Utils.preberi("refreshedToken", context) + "&androidVersion=" + Utils.getVerzijaNum()) }
                }
                //ZA NAMENSKI FREEUSER nastavitev zgornjega gumba na GZ modul oz. določeno vsebino (npr. poveljnike gasilskih zvez)
                Utils.JSONpolje(context, Utils.level(context), "freeUser") == "4" -> {
                    Intent(context, webPage::class.java).apply { putExtra("url", Utils.APIpath(context) + "/APP/poveljniki/index.php?uID=" + Utils.preberi("refreshedToken", context) + "&androidVersion=" + Utils.getVerzijaNum() + "&GZonly=true"); addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                }
                else -> {
                    Intent(context, MainActivity::class.java) //Return the activity
                }
            }
            Log.d("Tomaz", "Intent to start: " + intent)
            // Cleared before the start so the 1 s background task from onCreate does not open the
            // main screen a second time.
            Utils.vnesi("auth_runTest", "NI", context)
            startActivity(intent) //Return the activity
            finish()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the five views, so the layout does not shift
     * when the terms switch flips.
     */
    private fun setAvtorizationVisibility(condition: Boolean) {

        if (!condition) {
            avt_tv_1.visibility = View.INVISIBLE
            avt_tv_2.visibility = View.INVISIBLE
            avt_tv_3.visibility = View.INVISIBLE
            avt_bt_1.visibility = View.INVISIBLE
            avt_bt_3.visibility = View.INVISIBLE

        } else {
            avt_tv_1.visibility = View.VISIBLE
            avt_tv_2.visibility = View.VISIBLE
            avt_tv_3.visibility = View.VISIBLE
            avt_bt_1.visibility = View.VISIBLE
            avt_bt_3.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_avtorizacija, menu)
        return true
    }

    /**
     * Handles three menu items: instructions in webPage, the system app-details screen for this
     * package, and Vizitka. It returns true for every item, including ones it does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.navodilaAuth) {
            Log.d("Tomaz", "CLICK NAVODILA")
            val intent = Intent(this, webPage::class.java)
            intent.putExtra("url", "https://docs.rescueapp.example/books/uporaba-aplikacije")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        if (id == R.id.nastavitveAuth) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        if (id == R.id.prijavaNapakeAuth) {
            startActivity(Intent(this, Vizitka::class.java))
        }

        return true
    }

}
