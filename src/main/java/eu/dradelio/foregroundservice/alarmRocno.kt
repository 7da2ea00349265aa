/*
 * Shows the manual call-out screen. On creation it asks the server whether an intervention is
 * active, using the monA value from the stored JSON as the query, and then styles and wires the
 * three answer buttons from the reply. When an intervention is active, each button records its
 * answer through Utils, stamps the answer times and resets the GPS keys. PRIDEM then starts
 * MyService, while the other two answers report to the server with posljiPodatke and open a
 * follow-up activity. When the request fails, the buttons send the answer by SMS instead and
 * return to MainActivity. Utils.oddanOdziv records which answer was given, and onResume reads it
 * back through Utils.checkOddanOdziv to route to the matching follow-up screen.
 */
package eu.dradelio.foregroundservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlinx.android.synthetic.main.activity_alarm_rocno.*
import org.json.JSONObject

// The layout names these views in snake case.
private val alarmRocno.alarmRocnoTekst get() = alarm_rocno_tekst
private val alarmRocno.alarmRocnoPridem get() = alarm_rocno_pridem
private val alarmRocno.alarmRocnoKasneje get() = alarm_rocno_kasneje
private val alarmRocno.alarmRocnoNepridem get() = alarm_rocno_nepridem
private val alarmRocno.alarmRocnoSelektivno get() = alarm_rocno_selektivno
private val alarmRocno.alarmRocnoAktivnoDrustvo get() = alarm_rocno_aktivno_drustvo

/**
 * Screen for the manual alarm. It has no fields of its own: views are reached through the private
 * aliases above, and state passes through Utils keys and intent extras.
 */
class alarmRocno : AppCompatActivity() {

    /**
     * The layout must be set before preveri, because the request listeners touch its views. Volley
     * delivers the reply later, so the placeholder text and theme colours set below appear first
     * and the reply handlers overwrite them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_rocno)
        Utils.fireLog(this, "POZIVNIK", "Prikazujem zaslon POZIVNIK")

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.heightPixels
        // The monA field of the JSON entry at Utils.level becomes the P1 query value. The Int that
        // preveri returns is not used here.
        preveri(Utils.JSONpolje(this, Utils.level(this),"monA").toString(),this)

        // Placeholder text, shown until the server reply replaces it.
        alarmRocnoTekst.text = getString(R.string.al_text_19) + "..."

        // The dark theme greys out the three answer buttons. Both reply handlers in preveri later
        // set their own button colours, which replace these.
        if (Utils.preberi("theme", this) == "dark"){
            linearLayoutAlarmRocno.background = resources.getDrawable(R.drawable.background)
            ozadjeAlarmRocno.background = resources.getDrawable(R.drawable.background_fill_dark)
            alarmRocnoTekst.setTextColor(resources.getColor(R.color.colorWhite))
            alarmRocnoPridem.setBackgroundColor(resources.getColor(R.color.colorDarkDisabled))
            alarmRocnoKasneje.setBackgroundColor(resources.getColor(R.color.colorDarkDisabled))
            alarmRocnoNepridem.setBackgroundColor(resources.getColor(R.color.colorDarkDisabled))
        }



        title = getString(R.string.main_text_02)
        // A subtitle is set only when Utils.JSON has more than one entry. For example, length 2
        // shows the drustvo of the current level, and length 1 leaves no subtitle.
        if (Utils.JSON(this).length() > 1) {
            supportActionBar?.subtitle = Utils.JSONpolje(this, Utils.level(this), "drustvo").toString()
        }

        // The selective-alarm listener is attached only when zakljucevanje is "3". Its URL carries
        // refreshedToken, theme and Utils.drustvoID, and webPage opens it under the ALARMIRANJE
        // title.
        if (Utils.JSONpolje(this, Utils.level(this),"zakljucevanje") == "3") {
                alarmRocnoSelektivno.setOnClickListener {

                    val url = Utils.APIpath(this) + "/APP/selektivno.php?uID=" + Utils.preberi("refreshedToken", this) + "&theme=" + Utils.preberi("theme", this) + "&drustvo=" + Utils.drustvoID(this)
                    val intent = Intent(this, webPage::class.java)
                    intent.putExtra("setTitle", "ALARMIRANJE")
                    intent.putExtra("url", url)
                    startActivity(intent)
                }
        }

        // These two views are collapsed whatever the zakljucevanje check above decided.
        alarmRocnoSelektivno.visibility = View.GONE
        alarmRocnoAktivnoDrustvo.height = 0

    }




    /////////////////////NOTRANJE STORITVE/////////////////////////NOTRANJE STORITVE/////////////////////////
    /**
     * Preveri intervencije
     */
    private fun preveri(pass: String, context: Context): Int {
        // Queues one GET to preveriIntervencijo.php with pass as P1. All UI changes happen in the
        // Volley listeners, which run on the main thread after this method has returned.
        var iD = 0
        // Both the singleton and its queue are asserted non-null; if either is null this throws
        // before any request is built.
        val queue = VolleySingleton.instance!!.requestQueue!!
        val url = Utils.APIpath(this) + "/API/preveriIntervencijo.php?P1=" + pass


        val prrequest = StringRequest(Request.Method.GET, url,
            Response.Listener { response ->
                try {
                    val obj = JSONObject(response)
                    // A reply with error true changes nothing: the placeholder text stays and no
                    // button gets a listener from it.
                    if (obj.getBoolean("error") == false) {
                        // Only intervencija 1 counts as active in the branch below. Any other
                        // number shows al_text_13.
                        iD = obj.getInt("intervencija")

                        val tekstAlarma = obj.getString("textPoziv")
                        // The call text is stored before the branch, so the active case can
                        // display it by reading the same key back through Utils.preberi.
                        Utils.vnesi("alarmRocnoTekst", tekstAlarma, context)

                        if (iD == 1) {


                            Utils.fireLog(
                                this,
                                "POZIVNIK",
                                "Aktivna intervencija: " + obj.getString("textPoziv")
                            )
                            // Active intervention: the buttons get coloured drawables (PRIDEM
                            // green, KASNEJE yellow, NE PRIDEM red), and only the yellow button
                            // gets dark text.
                            alarmRocnoSelektivno.setBackgroundResource(R.drawable.gumb_black)

                            alarmRocnoTekst.text = Utils.preberi("alarmRocnoTekst", context)
                            alarmRocnoPridem.setBackgroundResource(R.drawable.gumb_green)
                            alarmRocnoKasneje.setBackgroundResource(R.drawable.gumb_yellow)
                            alarmRocnoNepridem.setBackgroundResource(R.drawable.gumb_red)

                            alarmRocnoPridem.setTextColor(resources.getColor(R.color.colorWhite))

                            alarmRocnoKasneje.setTextColor(resources.getColor(R.color.colorPrimaryDark))

                            alarmRocnoNepridem.setTextColor(resources.getColor(R.color.colorWhite))

                            // casAlarma is renewed only when the call text differs from the stored
                            // tekstAlarma, so reopening the screen for the same call keeps the
                            // original call time. This comparison must come before tekstAlarma is
                            // overwritten below, or the texts would always match.
                            if (Utils.preberi("tekstAlarma", context) != obj.getString("textPoziv")) {
                                Utils.vnesi(
                                    "casAlarma",
                                    (System.currentTimeMillis() / 1000).toString(),
                                    this
                                )
                            }

                            Utils.vnesi("tekstAlarma", obj.getString("textPoziv"), context)
                            // Both keys receive the current call text.
                            Utils.vnesi("tekstZadnjegaAlarma", obj.getString("textPoziv"), context)

                            //////////////////
                            //Gumbi///////////
                            //////////////////
                            alarmRocnoPridem.setOnClickListener {

                                // PRIDEM, unlike the other two answers, is not sent through
                                // posljiPodatke. It records the answer and passes the call details
                                // to MyService as intent extras.
                                try {

                                    // naLokacijoSignal is reset to NI only on the PRIDEM paths,
                                    // here and in the SMS fallback.
                                    Utils.vnesi("naLokacijoSignal", "NI", this)

                                    // Answer code 1 is the value onResume later matches through
                                    // Utils.checkOddanOdziv to open medAlarmom2.
                                    Utils.oddanOdziv(this, 1)

                                    Utils.fireLog(this, "POZIVNIK", "Klik gumb PRIDEM")

                                    Utils.vnesi("zastavicaServis", "NI", context)
                                    Utils.vnesi("vTeku", "DA", context)
                                    // Seconds from the call to the answer (zadnjiAlarmi), as the alarm screen stores it.
                                    Utils.vnesi(
                                        "prviCas",
                                        (System.currentTimeMillis() / 1000 - Utils.preberi("casAlarma", context).toLong()).toString(),
                                        context
                                    )

                                    // Worked example for prviCas above: casAlarma 1700 and a
                                    // current time of 1790 seconds give 90. casAlarma must hold a
                                    // number, or toLong throws and the catch rethrows it.
                                    // odgovorCas keeps the absolute answer time in seconds.
                                    Utils.vnesi(
                                        "odgovorCas",
                                        (System.currentTimeMillis() / 1000).toString(),
                                        context
                                    )

                                    // editor je zastarel
                                    val editor = PreferenceManager.getDefaultSharedPreferences(
                                        context
                                    ).edit()
                                    // The GPS coordinates are reset to NI both in the default
                                    // SharedPreferences and through Utils.vnesi, so no earlier
                                    // position is left under either write.
                                    editor.putString("gpsLatitude", "NI")
                                    editor.putString("gpsLongitude", "NI")
                                    editor.apply()
                                    Utils.vnesi("gpsLatitude", "NI", context)
                                    Utils.vnesi("gpsLongitude", "NI", context)

                                    // MyService receives status, message, odgovor and
                                    // startingIntent as extras. The first three are also written
                                    // through Utils.vnesi just below.
                                    val serviceIntent =
                                        Intent(applicationContext, MyService::class.java)
                                    serviceIntent.putExtra("status", "intervencija")
                                    serviceIntent.putExtra("message", obj.getString("textPoziv"))
                                    serviceIntent.putExtra("odgovor", "PRIDEM")
                                    serviceIntent.putExtra("startingIntent", "Alarm - Pridem")

                                    Utils.vnesi("status", "intervencija", context)
                                    Utils.vnesi("message", obj.getString("textPoziv"), context)
                                    Utils.vnesi("odgovor", "PRIDEM", context)
                                    Utils.vnesi(
                                        "odgovorZaSeznam",
                                        "PRIDEM",
                                        context
                                    )    //namenjeno seznamu
                                    // Both counters restart at "0" for each new answer.
                                    Utils.vnesi("steviloInt", "0", context)
                                    Utils.vnesi("steviloSMS", "0", context)

                                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    // Here noServiceNeeded is NI just before startService.
                                    // onResume sets it to DA before opening medAlarmom2.
                                    Utils.vnesi("noServiceNeeded", "NI", this)
                                    startService(serviceIntent)
                                } catch (e: Exception) {
                                    throw e
                                }
                            }
                            //ODDAJ ODZIV - KASNEJE
                            alarmRocnoKasneje.setOnClickListener {

                                // KASNEJE records answer code 2, reports "2" to the server with
                                // posljiPodatke, then opens pridemKasneje.
                                try {

                                    Utils.oddanOdziv(this, 2)

                                    Utils.fireLog(this, "POZIVNIK", "Klik gumb KASNEJE")

                                    Utils.vnesi("zastavicaServis", "NI", context)
                                    // Seconds from the call to the answer (zadnjiAlarmi), as the alarm screen stores it.
                                    Utils.vnesi(
                                        "prviCas",
                                        (System.currentTimeMillis() / 1000 - Utils.preberi("casAlarma", context).toLong()).toString(),
                                        context
                                    )
                                    Utils.vnesi(
                                        "odgovorCas",
                                        (System.currentTimeMillis() / 1000).toString(),
                                        context
                                    )

                                    // editor je zastarel
                                    val editor = PreferenceManager.getDefaultSharedPreferences(
                                        context
                                    ).edit()
                                    editor.putString("gpsLatitude", "NI")
                                    editor.putString("gpsLongitude", "NI")
                                    editor.apply()
                                    Utils.vnesi("gpsLatitude", "NI", context)
                                    Utils.vnesi("gpsLongitude", "NI", context)

                                    // razdalja is the literal text null, so the URL carries
                                    // P3=null. IMEIid comes from the stored IMEI key.
                                    posljiPodatke(Utils.preberi("IMEI", context), "2", "null")

                                    // The extras mirror the status, message and odgovor values
                                    // written through Utils below.
                                    var intent = Intent(context, pridemKasneje::class.java)
                                    intent.putExtra("status", "intervencija")
                                    intent.putExtra("message", obj.getString("textPoziv"))
                                    intent.putExtra("odgovor", "KASNEJE")

                                    Utils.vnesi("status", "intervencija", context)
                                    Utils.vnesi("message", obj.getString("textPoziv"), context)
                                    Utils.vnesi("odgovor", "KASNEJE", context)
                                    Utils.vnesi(
                                        "odgovorZaSeznam",
                                        "KASNEJE",
                                        context
                                    )    //namenjeno seznamu
                                    Utils.vnesi("steviloInt", "0", context)
                                    Utils.vnesi("steviloSMS", "0", context)
                                    // GPSdela is reset to NI on the KASNEJE and NE PRIDEM paths
                                    // only, not on PRIDEM.
                                    Utils.vnesi("GPSdela", "NI", context)

                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    throw e
                                }

                            }
                            //ODDAJ ODZIV - NE PRIDEM
                            alarmRocnoNepridem.setOnClickListener {

                                // NE PRIDEM repeats the KASNEJE steps with code 3, sends answer
                                // "3" to the server and opens nePridem.
                                try {

                                    Utils.oddanOdziv(this, 3)

                                    Utils.fireLog(this, "POZIVNIK", "Klik gumb NE PRIDEM")

                                    Utils.vnesi("zastavicaServis", "NI", context)
                                    // Seconds from the call to the answer (zadnjiAlarmi), as the alarm screen stores it.
                                    Utils.vnesi(
                                        "prviCas",
                                        (System.currentTimeMillis() / 1000 - Utils.preberi("casAlarma", context).toLong()).toString(),
                                        context
                                    )
                                    Utils.vnesi(
                                        "odgovorCas",
                                        (System.currentTimeMillis() / 1000).toString(),
                                        context
                                    )

                                    // editor je zastarel
                                    val editor = PreferenceManager.getDefaultSharedPreferences(
                                        context
                                    ).edit()
                                    editor.putString("gpsLatitude", "NI")
                                    editor.putString("gpsLongitude", "NI")
                                    editor.apply()
                                    Utils.vnesi("gpsLatitude", "NI", context)
                                    Utils.vnesi("gpsLongitude", "NI", context)

                                    posljiPodatke(Utils.preberi("IMEI", context), "3", "null")

                                    var intent = Intent(context, nePridem::class.java)
                                    intent.putExtra("status", "intervencija")
                                    intent.putExtra("message", obj.getString("textPoziv"))
                                    intent.putExtra("odgovor", "NE PRIDEM")

                                    Utils.vnesi("status", "intervencija", context)
                                    Utils.vnesi("message", obj.getString("textPoziv"), context)
                                    Utils.vnesi("odgovor", "NE PRIDEM", context)
                                    Utils.vnesi(
                                        "odgovorZaSeznam",
                                        "NE PRIDEM",
                                        context
                                    )    //namenjeno seznamu
                                    Utils.vnesi("steviloInt", "0", context)
                                    Utils.vnesi("steviloSMS", "0", context)
                                    Utils.vnesi("GPSdela", "NI", context)

                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    throw e
                                }


                            }

                        } else {
                            // No active intervention: only the message changes. The buttons keep
                            // their earlier look and get no listeners from this reply.
                            alarmRocnoTekst.text = getString(R.string.al_text_13)
                            Utils.fireLog(this, "POZIVNIK", "Ni aktivne intervencije")
                        }

                        Log.d("Jernej", "Prebrana intervencija!")

                    }

                } catch (e: Throwable) {
                    // Any parsing failure lands here, such as a body that is not JSON or lacks
                    // error, intervencija or textPoziv. It sets internetCheck to NI and is logged,
                    // not rethrown.
                    Utils.vnesi("internetCheck", "NI", context)
                    Utils.fireLog(
                        this,
                        "POZIVNIK",
                        "napaka podatkov: " + e
                    )
                }
            },
            Response.ErrorListener {

                // This runs for any Volley error, including error status codes from the server. In
                // that case the buttons are enabled to send the answer by SMS.
                Utils.fireLog(
                    this,
                    "POZIVNIK",
                    "Ni internetne povezave. Gumbi aktivni za pošiljanje odziva preko SMS!"
                )

                // Plain colours are used here instead of the drawables used in the
                // active-intervention case.
                alarmRocnoSelektivno.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))

                alarmRocnoPridem.setBackgroundColor(resources.getColor(R.color.colorGreen))
                alarmRocnoKasneje.setBackgroundColor(resources.getColor(R.color.colorYellow))
                alarmRocnoNepridem.setBackgroundColor(resources.getColor(R.color.colorRed))

                alarmRocnoPridem.setTextColor(resources.getColor(R.color.colorWhite))

                alarmRocnoKasneje.setTextColor(resources.getColor(R.color.colorPrimaryDark))

                alarmRocnoNepridem.setTextColor(resources.getColor(R.color.colorWhite))

                alarmRocnoTekst.text = getString(R.string.al_text_20)

                // One intent is shared by all three SMS listeners; each of them returns to
                // MainActivity after sending.
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                // Odziv Pridem
                alarmRocnoPridem.setOnClickListener {
                    Utils.vnesi("naLokacijoSignal", "NI", this)
                    // Utils.posljiSMS receives IMEI, the answer code and a fixed third value for
                    // each button. The fallback in posljiPodatke passes "null" in that place
                    // instead.
                    Utils.posljiSMS(Utils.preberi("IMEI", context), "1", "999999", this)
                    toast(this, getString(R.string.al_text_21))
                    // The alarm sound is stopped only if AudioPlay reports that it is playing.
                    if (AudioPlay.alarmPlaying == true) {
                        AudioPlay.ustavi(this)
                    }
                    startActivity(intent)
                }

                //Odziv Kasneje
                alarmRocnoKasneje.setOnClickListener {
                    Utils.posljiSMS(Utils.preberi("IMEI", context), "2", "999992", this)
                    toast(this, getString(R.string.al_text_22))
                    if (AudioPlay.alarmPlaying == true) {
                        AudioPlay.ustavi(this)
                    }
                    startActivity(intent)
                }

                //Odziv Ne pridem
                alarmRocnoNepridem.setOnClickListener {
                    Utils.posljiSMS(Utils.preberi("IMEI", context), "3", "999993", this)
                    toast(this, getString(R.string.al_text_23))
                    if (AudioPlay.alarmPlaying == true) {
                        AudioPlay.ustavi(this)
                    }
                    startActivity(intent)
                }


            })

        // Adding the request to the queue starts it. The listeners above run once it completes or
        // fails.
        queue.add(prrequest)

        return iD

    }  //od preveri

    ////////////MENU///////////MENU///////////MENU///////////MENU///////////MENU///////////
    /**
     * Dolocitev postavitve menuja
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.monitor, menu)
        // Inflates the monitor menu and hides each item whose flag in the current level's JSON is
        // not "3": monitoring controls monitor, and zakljucevanje controls alarmirajMenu.
        // Returning true lets the menu be shown.
        val izbira = menu.findItem(R.id.monitor)
        val izbira2 = menu.findItem(R.id.alarmirajMenu)

        if (Utils.JSONpolje(this, Utils.level(this),"monitoring")!="3") izbira.isVisible = false
        if (Utils.JSONpolje(this, Utils.level(this),"zakljucevanje")!="3") izbira2.isVisible = false

        return true
    }

    /**
     * Kaj se zgodi ob kliku na meni
     */
    override fun onOptionsItemSelected(
        item: MenuItem): Boolean {
        // Returns true for every item, matched or not, so no selection reaches the superclass
        // handling.
        val id = item.itemId

        if (id == R.id.monitor) {
            startActivity(Intent(this, monitoring::class.java))
        }

        if (id == R.id.alarmirajMenu) {
            // Same selective-alarm URL and webPage target as the listener set up in onCreate.
            val url = Utils.APIpath(this) + "/APP/selektivno.php?uID=" + Utils.preberi("refreshedToken", this) + "&theme=" + Utils.preberi("theme", this) + "&drustvo=" + Utils.drustvoID(this)
            val intent = Intent(this, webPage::class.java)
            intent.putExtra("setTitle","ALARMIRANJE")
            intent.putExtra("url",url)
            startActivity(intent)
        }

        return true

    }



    /*
     * /////////POSLJI PODATKE - odziv na intervencijo/////////////POSLJI PODATKE/////////POSLJI PODATKE//
     */
    private fun posljiPodatke(IMEIid: String, odgovor: String, razdalja: String): Boolean {
        // Sends odgovor (2 or 3 from this screen) and razdalja for IMEIid to alarm.php. When
        // status is TEST DELOVANJA, nothing is sent and true is returned.
        val context = this

        if (Utils.preberi("status", context) != "TEST DELOVANJA") {

            val queue = VolleySingleton.instance!!.requestQueue!!
            val url =
                Utils.APIpath(this) + "/API/alarm.php?P1=" + IMEIid + "&P2=" + odgovor + "&P3=" + razdalja

            val prrequest = StringRequest(Request.Method.GET, url,
                Response.Listener { response ->

                    try {

                        val obj = JSONObject(response)
                        // If error is false the user sees al_text_17; otherwise al_text_18.
                        if (obj.getBoolean("error") == false) {

                            val msg = obj.getString("message")

                            Toast.makeText(
                                applicationContext,
                                getString(R.string.al_text_17),
                                Toast.LENGTH_LONG
                            ).show()

                        } else {
                            Toast.makeText(applicationContext, getString(R.string.al_text_18), Toast.LENGTH_LONG)
                                .show()
                        }

                    } catch (e: Throwable) {

                        // A body that is not JSON, or has no error field, is only logged. The SMS
                        // fallback runs only on request failure.
                        Utils.fireLog(this, "POZIVNIK", "Poslji podatke - NAPAKA: " + e)
                    }
                },

                Response.ErrorListener {

                    // On request failure, internetCheck receives the error's text, and the same
                    // answer goes out by SMS with "null" as the third value.
                    Utils.vnesi("internetCheck", it.toString(), context)
                    Utils.posljiSMS(IMEIid, odgovor, "null", context)
                    toast(this, getString(R.string.SMS_text_03))

                })

            queue.add(prrequest)

            // The result compares whatever internetCheck holds at this moment with "OK". The
            // callers on this screen do not use it.
            val internetCheck = Utils.preberi("internetCheck", context)

            Log.d("Jernej", "Internet: " + internetCheck)

            return internetCheck == "OK"

        } else {
            return true
        }

    }

    /////////////////////////////////////////////////////////////////
    ////////// BACK BACK BACK //////// BACK BACK BACK //////////////
    ////////////// BACK BACK BACK /////////////////////////////////
    override fun onBackPressed() {
        // Back always opens MainActivity. super.onBackPressed is not called, so the back press
        // does not finish this activity.
        Utils.fireLog(this, "POZIVNIK", "GUMB >NAZAJ<")
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }
    ///////////////////////////////////////////////////////////////
    override fun onResume() {
        // Each resume routes by the recorded answer code. Code 1 sets noServiceNeeded to DA and
        // opens medAlarmom2. Codes 2 and 3 open pridemKasneje and nePridem, but only when
        // uporabnik is not NI UPORABNIKA. Any other code leaves this screen in place.
        super.onResume()

        val context = this

        // checkOddanOdziv is called anew for each of the three codes rather than read once.
        if (Utils.checkOddanOdziv(context) == 1) {
            val intent = Intent(context, medAlarmom2::class.java)
            Utils.vnesi("noServiceNeeded", "DA", context)
            startActivity(intent)
        }

        if (Utils.checkOddanOdziv(context) == 2) {
            if (Utils.preberi("uporabnik", context) != "NI UPORABNIKA")
            {
                val intent = Intent(context, pridemKasneje::class.java)
                startActivity(intent)
            }
        }

        if (Utils.checkOddanOdziv(context) == 3) {
            if (Utils.preberi("uporabnik", context) != "NI UPORABNIKA")
            {
                val intent = Intent(context, nePridem::class.java)
                startActivity(intent)
            }
        }
    }
}
