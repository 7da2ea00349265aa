/*
 * Runs an Android service that, on each start command, opens an alert activity and posts a
 * foreground notification, both chosen from the stored status and odgovor values. When odgovor is
 * "PRIDEM", it also starts fused location updates and a background loop. The location callback
 * writes the newest coordinates, and the loop reads them, measures the distance to the coordinates
 * that Utils.JSONpolje returns, and reports through posljiPodatke (a Volley GET) or
 * Utils.posljiSMSMulti. Between rounds the loop waits in one-second steps while it watches
 * zastavicaServis, zastavicaKoncano and noServiceNeeded. The counter x is shared by the loop and
 * the Volley callbacks, and onDestroy resets the flags and stops location updates.
 */
package eu.dradelio.foregroundservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.Location
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.preference.PreferenceManager
import android.util.Log
import android.widget.RemoteViews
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

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject

class MyService : Service() {
    /**
     * Assigned only by buildLocationCallBack, so it must be built before requestLocationUpdates or
     * removeLocationUpdates uses it. If the service never took the PRIDEM branch it stays
     * uninitialized, which is why onDestroy wraps its removal in try/catch.
     */
    lateinit var locationCallback: LocationCallback
    /**
     * The same binder is returned for every bind; through it, clients in this process get this
     * service instance.
     */
    private val myBinder = MyLocalBinder()
    /**
     * Set only inside the vibrate extension, right before its use.
     */
    private lateinit var vibrator: Vibrator
    /**
     * Counts successful internet sends by this instance and is written to "steviloInt" after each
     * increment, so a new instance overwrites the stored count starting again from 1.
     */
    private var steviloInt = 0
    /**
     * Counts SMS fallback rounds. From 10 on, further rounds skip the SMS itself but still play
     * the sound, increment the counter and toast.
     */
    private var steviloSMS = 0
    /**
     * Starts at 99, and while it equals 99 the loop still sends a report with no location. A
     * successful response sets it to 0, each Volley error adds 1, SMS-only rounds add 1, and the
     * stop path sets it back to 99.
     */
    var x = 99
    /**
     * Set true when this instance starts the GPS loop; together with zastavicaServis it decides
     * whether a later start command may start it again.
     */
    private var zankaTece = false

    override fun onBind(intent: Intent?): IBinder? {
        return myBinder
    }


    /**
     * Assigned only in the PRIDEM branch of onStartCommand; the stop paths and onDestroy use it
     * only after checking GPSdela.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Filled by buildLocationRequest before requestLocationUpdates reads it.
     */
    private lateinit var locationRequest: LocationRequest

    /**
     * Formats the current moment as 24-hour time followed by month/day/year; Locale.US keeps the
     * digits and separators the same whatever the device locale is.
     */
    fun getCurrentTime():String{
        val sdf = SimpleDateFormat("HH:mm:ss MM/dd/yyyy", Locale.US)
        val timeString: String = sdf.format(Date())
        return timeString
    }

    /**
     * Every call shows the alert and notification again, but the GPS and reporting loop start only
     * under the PRIDEM condition below. Both paths return START_STICKY, so the system may recreate
     * the service after killing it; the intent argument is never read, so a null intent on such a
     * restart is harmless.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Utils.fireLog(this, "SERVICE","SERVICE STARTED")
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Marks the service as running; onDestroy writes "NI" back.
        Utils.vnesi("myServiceRunning", "DA", this)
        val status = Utils.preberi("status", this)
        val message = Utils.preberi("message", this)
        val odgovor = Utils.preberi("odgovor", this)
        // True for any stored value other than "NI"; it forces the alarm activity in obvestila.
        val popravek = Utils.preberi("popravek", this) != "NI"
        // Reset on every start, because both end checks in the loop require zastavicaKoncano to be
        // "NI".
        Utils.vnesi("zastavicaKoncano","NI", this)

        Log.d("Martin", "status: $status")
        // A null status shows a toast and a notification with a fixed title and vaje "cakam". The
        // three test statuses and every other status go to obvestila with the status uppercased as
        // title and differ only in the last argument.
        when (status) {
            null -> {
                toast(getString(R.string.al_text_50))
                obvestila("FireApp.eu",getString(R.string.al_text_50),"cakam","", popravek, this, false)
            }
            "test", "Napoved vaje", "testgumb" -> obvestila(status.toUpperCase(), message, status, odgovor, popravek, this, false)
            else -> obvestila(status.toUpperCase(), message, status, odgovor, popravek, this, true)
        }

        //spremenljivke za GPS
        var odgovorFUN = "1"
        // Maps the answer to the code sent as P2: "PRIDEM" gives 1, "KASNEJE" 2, "NE PRIDEM" 3,
        // and anything else keeps the default 1.
        if (odgovor == "PRIDEM") odgovorFUN = "1"
        if (odgovor == "KASNEJE") odgovorFUN = "2"
        if (odgovor == "NE PRIDEM") odgovorFUN = "3"
        val zastavicaServis = prefs.getString("zastavicaServis", "NI")
        val lokDrustvoX: Any = Utils.JSONpolje(this, Utils.level(this), "lokacijax")
        val lokDrustvoY: Any = Utils.JSONpolje(this, Utils.level(this), "lokacijay")
        val lokDrustvo: Location = Location("").apply {
            latitude = lokDrustvoX.toString().toDouble()
            longitude = lokDrustvoY.toString().toDouble()
        }

        //začnem GPS in posiljanje kordinat
        if (odgovor == "PRIDEM" && (zastavicaServis != "DELA" || !zankaTece)) {
            // The branch runs for "PRIDEM" when either the stored flag is not "DELA" or this
            // instance has no loop yet. After the process is recreated with "DELA" still stored,
            // zankaTece is false again, so the loop restarts.
            zankaTece = true
            Utils.fireLog(this, "SERVICE", "ODGOVOR PRIDEM. ZAČENJAM S POŠILJANJEM PODATKOV RAZDALJE VSAKIH 15s.")
            Log.d("Martin", "ZASTAVICA1: $zastavicaServis")
            // The location callback removes itself on the next fix once this is no longer "DA",
            // and both stop paths and onDestroy remove updates only while it is "DA".
            Utils.vnesi("GPSdela", "DA", this)
            //google fusedlocation
            fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this)
            buildLocationRequest()
            buildLocationCallBack(this)
            // onStartCommand runs on the main thread, so fixes are delivered on the main looper,
            // not on the doAsync thread.
            val myLooper = Looper.myLooper()
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, myLooper)
            run {
                // Writing "DELA" keeps the do-while below looping, since it checks this flag after
                // each round.
                val editor = prefs.edit()
                editor.putString("zastavicaServis", "DELA")
                editor.apply()
                Log.d("Martin", "ZASTAVICA2: ${Utils.preberi("zastavicaServis", this)}")
            }
            // Falls back to an empty string, which is sent as P1; the SMS calls below apply !! to
            // this value.
            val IMEIid = prefs.getString("IMEI", "")
            // With both frequencies "NE" the service sends one report with the fixed text and
            // battery "90" and starts no loop, while zastavicaServis stays "DELA".
            if ((Utils.preberi("frekvencaInternet", this) == "NE") && (Utils.preberi("frekvencaSMS", this) == "NE")) {
                Log.d("Martin", "Obe frekvenci sta 0!")
                posljiPodatke(IMEIid, odgovorFUN, "Ni razdalje", "90", message, this)
            } else {
                // The loop runs on a background thread, so Thread.sleep below does not block the
                // UI. Every uiThread block posts its toast and location removal to the main
                // thread.
                doAsync {
                    do {
                        Log.d("Martin", "Service started!")
                        //stanje baterije
                        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED
                        // broadcast only returns its last intent and registers nothing.
                        val batteryStatus: Intent? = this@MyService.registerReceiver(null, ifilter)
                        // Level over scale as a fraction, e.g. 57/100 gives 0.57; a null intent
                        // leaves it null.
                        val baterija: Float? = batteryStatus?.let {
                            it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toFloat() / it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                        }
                        val baterija2: String
                        // Converts the fraction text to a percent string: "1.0" gives "100",
                        // four-character text such as "0.57" gives "57", and shorter text such as
                        // "0.5" gives "50". A null fraction prints as "null", which is four
                        // characters long, so baterija2 becomes "null".
                        if (baterija.toString() == "1.0") {
                            baterija2 = "100"
                        } else if (baterija.toString().length == 4) {
                            baterija2 = baterija.toString().removePrefix("0.")
                        } else {
                            baterija2 = baterija.toString().removePrefix("0.") + "0"
                        }
                        Log.d("Martin", "Baterija: $baterija2")

                        //pridobivanje lokacije
                        var razdalja = ""
                        // "0" is the read default and "NI" is what onDestroy writes, so either one
                        // means there is no fix yet.
                        if ((prefs.getString("gpsLatitude", "0") != "0") && (prefs.getString("gpsLatitude", "0") != "NI")) {
                            val lokGPS = Location("")

                            //pridobitev lokacije in izračun razdalje
                            lokGPS.latitude = (prefs.getString("gpsLatitude", "0"))!!.toDouble()
                            lokGPS.longitude = (prefs.getString("gpsLongitude", "0"))!!.toDouble()
                            Log.d("Martin", "Nastavljena lokacija1")
                            // distanceTo returns metres as a float, rounded to a whole number,
                            // e.g. 1234.6 becomes "1235".
                            razdalja = lokGPS.distanceTo(lokDrustvo).roundToInt().toString()
                            Log.d("Martin", "Razdalja service: $razdalja")
                            //če v statistiki še nimaš vnešene razdalje jo vneseš
                            if (Utils.preberi("statPrvaOddaljenost", this@MyService) == "NI") Utils.vnesi(
                                "statPrvaOddaljenost",
                                razdalja,
                                this@MyService
                            )
                            Utils.vnesi("razdalja", razdalja, this@MyService)
                        } else {
                            // "999999" marks a round without location, both in storage and in the
                            // send decision below.
                            Utils.vnesi("razdalja", "999999", this@MyService)
                            razdalja = "999999"
                        }

                        // In internet mode a round with location always sends. A round without
                        // location sends only while x is 99, that is, before any response or error
                        // has changed x. The first error raises x to 100, which stops these
                        // no-location sends.
                        if (Utils.preberi("frekvencaInternet", this@MyService) != "NE") {
                            if (razdalja != "999999") {
                                posljiPodatke(
                                    IMEIid,
                                    odgovorFUN,
                                    razdalja,
                                    baterija2,
                                    message,
                                    this@MyService
                                )
                            }
                            if (razdalja == "999999") {
                                if (x == 99) {
                                    Log.d("Martin", "x=99!")
                                    posljiPodatke(
                                        IMEIid,
                                        odgovorFUN,
                                        razdalja,
                                        baterija2,
                                        message,
                                        this@MyService
                                    )
                                }
                            }

                        } else {
                            //ignoriram lokacijo
                            x += 1
                        }

                        // Re-read every round, so a change takes effect from the next wait. The
                        // value is taken as a count of seconds and parsed with toInt, which throws
                        // on non-numeric text. A value of 0 skips the wait, while a negative value
                        // never equals i, so only the flags end the wait.
                        val frekvenca = Utils.preberi("frekvencaInternet", this@MyService)
                        if (frekvenca != "NE") {
                            Log.d("Martin", "Cakam $frekvenca")
                            Log.d("Martin", "ZASTAVICA3: ${Utils.preberi("zastavicaServis", this@MyService)}")
                            //za 'frekvenca' sekund
                            var i = 0
                            // noServiceNeeded "DA" ends the wait within one second.
                            while (i != frekvenca.toInt() && Utils.preberi("noServiceNeeded", this@MyService) != "DA") {
                                Thread.sleep(1000)
                                i++

                                if ((Utils.preberi("zastavicaServis", this@MyService) == "NI") && (Utils.preberi("zastavicaKoncano", this@MyService) == "NI")
                                ) {
                                    uiThread {
                                        this@MyService.toast(getString(R.string.loc_text_54))
                                        Utils.fireLog(this@MyService, "SERVICE", "ZAUSTAVLJAM GPS")
                                        if (Utils.preberi("GPSdela", this@MyService) == "DA") {
                                            fusedLocationClient.removeLocationUpdates(locationCallback)
                                            Utils.vnesi("GPSdela", "NI", this@MyService)
                                        }
                                    }
                                    x = 99
                                    if (Utils.preberi("naLokacijoSignal", this@MyService) == "NI") {
                                        posljiPodatke(
                                            IMEIid,
                                            odgovorFUN,
                                            "6",
                                            baterija2,
                                            message,
                                            this@MyService
                                        )
                                    }
                                    break
                                } else if ((Utils.preberi("zastavicaServis", this@MyService) == "SPREMEMBA") && (Utils.preberi("zastavicaKoncano", this@MyService) == "NI")
                                ) {
                                    uiThread {
                                        if (Utils.preberi("GPSdela", this@MyService) == "DA") {
                                            fusedLocationClient.removeLocationUpdates(locationCallback)
                                            Utils.fireLog(
                                                this@MyService,
                                                "SERVICE",
                                                "GPS ZAUSTAVLJEN"
                                            )
                                            Utils.vnesi("GPSdela", "NI", this@MyService)
                                        }
                                        this@MyService.toast(getString(R.string.loc_text_54))
                                    }
                                    break
                                }
                            }
                        } else {
                            Log.d("Martin", "Cakam 60s...")

                            // SMS-only mode waits at most 59 one-second steps, because i starts at
                            // 1 and stops at 60. As in the internet branch, the end SMS goes once,
                            // when zastavicaServis turns NI before the intervention is finished.
                            var i = 1
                            while (i != 60 && Utils.preberi("noServiceNeeded", this@MyService) != "DA") {
                                Thread.sleep(1000)
                                i++

                                if ((Utils.preberi("zastavicaServis", this@MyService) == "NI") && (Utils.preberi("zastavicaKoncano", this@MyService) == "NI")) {
                                    uiThread {
                                        this@MyService.toast(getString(R.string.loc_text_54))
                                    }
                                    //konec intervencije
                                    Log.d("Martin", "Pošlji konec")
                                    val intervener =
                                        JSONArray(Utils.preberi("JSON", this@MyService))

                                    // Sends "0 0" in place of coordinates; IMEIid!! throws here if
                                    // the stored IMEI is null.
                                    Utils.posljiSMSMulti(
                                        IMEIid!!,
                                        odgovorFUN,
                                        "0 0",
                                        this@MyService
                                    )
                                    break
                                } else if (Utils.preberi("zastavicaServis", this@MyService) == "SPREMEMBA") {
                                    uiThread {
                                        this@MyService.toast(getString(R.string.loc_text_54))
                                    }
                                    break
                                }
                            }
                        }
                    } while (Utils.preberi("zastavicaServis", this@MyService) == "DELA")

                    // Reached once the flag is no longer "DELA". Unless the intervention was
                    // marked finished or changed, an error sound plays; if noServiceNeeded was
                    // "DA", it is cleared instead. Either way zastavicaKoncano returns to "NI".
                    if (Utils.preberi("zastavicaKoncano", this@MyService) != "DA" && Utils.preberi("zastavicaServis", this@MyService) != "SPREMEMBA") {
                        if (Utils.preberi("noServiceNeeded", this@MyService) != "DA") {
                            AudioPlay.errorSound(this@MyService)
                        } else {
                            Utils.vnesi("noServiceNeeded", "NI", this@MyService)
                        }
                        Utils.vnesi("zastavicaKoncano", "NI", this@MyService)
                    }
                }
            }
            return Service.START_STICKY
        }
        return Service.START_STICKY
    }

    /**
     * Picks the activity from odgovor and popravek, plays the alarm only for the alarm activity,
     * starts that activity, and then posts the same intent as the foreground notification. Sound
     * and activity start share one try block, so a failure there is logged and the notification is
     * still posted. The return value is always null.
     */
    private fun obvestila(status: String?, message: String?, vaje: String?, odgovor: String?, popravek: Boolean, context: Context, zvok: Boolean): Any? {
        //startam activity!
        Utils.fireLog(context, "SERVICE", "ZAČENJAM S PRIKAZOVANJEM OBVESTILA")
        Log.d("Martin", "Odgovor: $odgovor, title: $status, popravek: $popravek")
        // zvok alarma se predvaja le, ko se odpre aktivnost alarm
        var alarmZvok = false
        // "NI" or a set popravek opens the alarm activity. The three known answers open their own
        // screens, and any other value also falls back to the alarm activity with sound.
        val notifyIntent = if ((odgovor == "NI") || popravek) {
            alarmZvok = true
            Intent(context, alarm::class.java)
        } else {
            when (odgovor) {
                "NE PRIDEM" -> Intent(context, nePridem::class.java)
                "KASNEJE" -> Intent(context, pridemKasneje::class.java)
                "PRIDEM" -> Intent(context, medAlarmom2::class.java)
                else -> {
                    alarmZvok = true
                    Intent(context, alarm::class.java)
                }
            }
        }

        notifyIntent.putExtra("message", message)
        notifyIntent.putExtra("status", vaje)
        notifyIntent.putExtra("odgovor", odgovor)

        // A start from a Service context needs FLAG_ACTIVITY_NEW_TASK, because there is no calling
        // task.
        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Only the logging of the intent is guarded here, so a failure while building its text
        // cannot stop the activity start below.
        try {
            Utils.fireLog(context, "SERVICE", "STARTING ACTIVITY: $notifyIntent")
        } catch (t: Throwable) {
            Utils.fireLog(context, "SERVICE", "NAPAKA PRI LOGIRANJU notifyIntent...")
        }

        try {
            if (alarmZvok){
                val alarmTone: Int
                //preberem tip alarma in nastavim ustrezen zvok
                if (Utils.preberi("zvokAlarma", this) == "NI") {
                    alarmTone = R.raw.alarm  // tip 1
                } else {
                    alarmTone = R.raw.alarm2  //tip 2
                }
                //STIKALO ZA GLASNOST ALARMA 100% ALI PROCENTUALNO GLEDE NA RING VOLUM
                //Preverim trenutno uro naprave
                var glasnost = 0
                val mCalendar = Calendar.getInstance()
                mCalendar.time = Date()
                // The hour uses the default locale and runs from 0 to 23; hours 22–23 and 0–5
                // count as night.
                val trenutnaUra: Int = SimpleDateFormat("HH").format(mCalendar.time).toInt()
                //nočni čas je med 22:00 in 6:00
                val NOCJS: Boolean = !(trenutnaUra in 6..21)

                //preverjam glasnost
                val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                //vsi tipi
                Utils.fireLog(this, "AUDIO LEVELS", "STREAM_VOICE_CALL: ${audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL)}/${audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)}")
                Utils.fireLog(this, "AUDIO LEVELS", "STREAM_RING: ${audio.getStreamVolume(AudioManager.STREAM_RING)}/${audio.getStreamMaxVolume(AudioManager.STREAM_RING)}")
                Utils.fireLog(this, "AUDIO LEVELS", "STREAM_ALARM: ${audio.getStreamVolume(AudioManager.STREAM_ALARM)}/${audio.getStreamMaxVolume(AudioManager.STREAM_ALARM)}")
                Utils.fireLog(this, "AUDIO LEVELS", "STREAM_MUSIC: ${audio.getStreamVolume(AudioManager.STREAM_MUSIC)}/${audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}")
                Utils.fireLog(this, "AUDIO LEVELS", "STREAM_NOTIFICATION: ${audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION)}/${audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)}")
                Utils.fireLog(this, "AUDIO LEVELS", "STREAM_DTMF: ${audio.getStreamVolume(AudioManager.STREAM_DTMF)}/${audio.getStreamMaxVolume(AudioManager.STREAM_DTMF)}")
                Utils.fireLog(this, "AUDIO LEVELS", "RINGER MODE: ${audio.ringerMode}")

                // Volume for the music stream. With neither switch on it is 100%. With only
                // stikaloNocni on it is 50% at night and 100% by day. With stikaloGlasnost on it
                // follows the ring volume, except that with stikaloNocni also on it is 100% during
                // the day.
                Utils.fireLog(this, "STIKALO - UPOŠTEVAJ GLASNOST", Utils.preberi("stikaloGlasnost", this))
                Utils.fireLog(this, "STIKALO - NOČNI REŽIM", Utils.preberi("stikaloNocni", this))

                // če je vklopljeno stikalo za glasnost ali nočni način, nočni način pa velja le v nočnem času
                if ((Utils.preberi("stikaloGlasnost", this) == "DA" || Utils.preberi("stikaloNocni", this) == "DA")
                    && (Utils.preberi("stikaloNocni", this) != "DA" || NOCJS)) {
                    // Integer division, e.g. a music maximum of 15 gives 7.
                    if (Utils.preberi("stikaloGlasnost", this) != "DA" && ((Utils.preberi("stikaloNocni", this) == "DA") && NOCJS)) {
                        //GLASNOST - 50%
                        glasnost = (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2)
                        Log.d("Martin", "GLASNOST NOČNI REŽIM" +glasnost)
                        Utils.fireLog(this, "AUDIO", "NASTAVIM GLASNOST NA 50: $glasnost/${audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}")
                    } else {
                        //GLASNOST - PROCENTUALNO GLEDE NA RING VOLUM
                        val procent2 = audio.getStreamVolume(AudioManager.STREAM_RING).toFloat() / audio.getStreamMaxVolume(AudioManager.STREAM_RING).toFloat()
                        Log.d("Martin", "PROCENT: $procent2")
                        Log.d("Martin", "RING LEVELS: ${audio.getStreamVolume(AudioManager.STREAM_RING)}/${audio.getStreamMaxVolume(AudioManager.STREAM_RING)}" )
                        // Scales the ring ratio to the music range and truncates, e.g. ring 5/7
                        // with a music maximum of 15 gives 10.71, which becomes 10. Vibrate or
                        // silent mode then forces 0, but only in this branch.
                        glasnost = (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * procent2).toInt()
                        Log.d("Martin", "GLASNOST - GLEDE NA RING KANAL: $glasnost/${audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}")
                        Utils.fireLog(this, "AUDIO", "NASTAVIM GLASNOST GLEDE NA RING: $glasnost/${audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}")
                        if (audio.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            Utils.fireLog(this, "AUDIO", "OVERRIDE: ON VIBRATE OR SILENT!")
                            glasnost = 0
                        }
                    }
                } else {
                    //GLASNOST - 100%
                    glasnost = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    Log.d("Martin", "GLASNOST - 100%: $glasnost")
                    Utils.fireLog(this, "AUDIO", "NASTAVIM GLASNOST NA 100: $glasnost/${audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}")
                }
                Log.d("Martin", "KONČNA GLASNOST: $glasnost")
                // The check keeps a repeated start command from starting a second, overlapping
                // alarm sound.
                if (!AudioPlay.alarmPlaying) {
                    Utils.fireLog(
                        context,
                        "SERVICE",
                        "STARTING ALARM SOUND"
                    )
                    AudioPlay.predvajaj(context, alarmTone, glasnost)
                }
            }
            context.startActivity(notifyIntent)
            Utils.fireLog(context, "SERVICE", "ACTIVITY STARTED SUCCESSFULL")
        } catch (t: Throwable) {
            Utils.fireLog(context, "SERVICE", "NAPAKA!!! ACTIVITY NOT STARTED! $t")
        }

        // Added after startActivity, so only the notification's pending intent carries
        // popravek=true, and tapping the notification opens the alarm activity again.
        notifyIntent.putExtra("popravek", true)
        // Both channels are created on every call; creating a channel whose id already exists does
        // not add a second channel.
        createChannelNoSound(context)
        createChannelAlarm(context)
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing pending intent is
        // reused and its extras are replaced with these.
        val notifyPendingIntent = PendingIntent.getActivity(
            context, 0, notifyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // API 26+ posts through the "nosound" channel with a custom layout, and only the
        // tv_notification view opens the intent. Older versions use a plain content intent with
        // auto-cancel.
        val notification : android.app.Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationLayout = RemoteViews(packageName, R.layout.notification)
            notificationLayout.setTextViewText(R.id.tv_title, status)
            notificationLayout.setTextViewText(R.id.tv_content, message)
            notificationLayout.setOnClickPendingIntent(R.id.tv_notification, notifyPendingIntent)
            android.app.Notification.Builder(context, "eu.dradelio.nosound")
                .setSound(Uri.parse("android.resource://$packageName/2131755016"))
                .setContent(notificationLayout)
                .setSmallIcon(R.drawable.ic_fireapp_round)
                .setContentTitle(status)
                .setPriority(android.app.Notification.PRIORITY_HIGH)
                .setVisibility(android.app.Notification.VISIBILITY_PUBLIC)
                .setContentText(message)
                .build()
        } else {
            android.app.Notification.Builder(context)
                .setContentIntent(notifyPendingIntent)
                .setSmallIcon(R.mipmap.ic_fireapp)
                .setAutoCancel(true)
                .setPriority(android.app.Notification.PRIORITY_HIGH)
                .setContentTitle(status)
                .setContentText(message)
                .build()
        }
        // The fixed id 999 means each start command replaces the one foreground notification
        // instead of adding another.
        startForeground(999, notification)/* start as foreground*/
        return null
    }

    /**
     * On API 26+ registers a high-importance channel with vibration, no sound, no lights and
     * public lock-screen visibility.
     */
    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // The id of the channel.
            val idChannel = "eu.dradelio"
            val notificationChannel = NotificationChannel(
                idChannel,
                "FireApp.eu",
                NotificationManager.IMPORTANCE_HIGH
            )

            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(false)
            notificationChannel.setSound(null,null)
            notificationChannel.lightColor = Color.parseColor("#e8334a")
            notificationChannel.description = "FireApp.eu channel"
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Registers the channel that the API 26+ notification in obvestila posts to; it vibrates and
     * plays no sound.
     */
    private fun createChannelNoSound(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // The id of the channel.
            val idChannel = "eu.dradelio.nosound"
            val notificationChannel = NotificationChannel(
                idChannel,
                "FireApp.eu.nosound",
                NotificationManager.IMPORTANCE_HIGH
            )

            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(false)
            notificationChannel.setSound(null,null)
            notificationChannel.lightColor = Color.parseColor("#e8334a")
            notificationChannel.description = "FireApp.eu no sound channel"
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Registers a channel whose sound is a raw resource of this package, played with music content
     * attributes.
     */
    private fun createChannelAlarm(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val alarmSound = Uri.parse("android.resource://" + context.packageName + "/2131755008")
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            val notificationManager: NotificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // The id of the channel.
            val idChannel = "eu.dradelio.alarmsound"
            val notificationChannel = NotificationChannel(
                idChannel,
                "FireApp.eu.AlarmSound",
                NotificationManager.IMPORTANCE_HIGH
            )

            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(false)
            notificationChannel.setSound(alarmSound,audioAttributes)
            notificationChannel.lightColor = Color.parseColor("#e8334a")
            notificationChannel.description = "FireApp.eu ALARM sound channel"
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            notificationManager.createNotificationChannel(notificationChannel)
        }
    }



    /**
     * Writes the last known coordinates when present, and sets gpsTest to "false" when longitude
     * is missing. It needs fusedLocationClient to be initialized first.
     */
    private fun trenutnaLokacija() {
        fusedLocationClient.lastLocation.addOnSuccessListener { location : Location? ->
            val gpsLatitude = location?.latitude
            val gpsLongitude = location?.longitude
            val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
            if (gpsLatitude != null) {
                editor.putString("gpsLatitude", gpsLatitude.toString())
                editor.apply()
            }
            if (gpsLongitude != null) {
                editor.putString("gpsLongitude", gpsLongitude.toString())
                editor.apply()
            } else {
                editor.putString("gpsTest", "false")
                editor.apply()
            }
        }
    }


    /**
     * On the normal path it enqueues an asynchronous GET and returns whether internetCheck read
     * "OK" right after enqueuing, so the result reflects what was stored before this request
     * finished. In test status, or with noServiceNeeded "DA", no request is made. Test status
     * without noServiceNeeded does the success bookkeeping and returns true.
     */
    fun posljiPodatke(IMEIid: String?, odgovor: String, razdalja: String, baterija: String?, tekst: String?, context: Context): Boolean {
        if (Utils.preberi("status",this) != "TEST DELOVANJA"  &&  Utils.preberi("noServiceNeeded", this) != "DA")  {
            // preveri, da je shranjen JSON veljaven
            JSONArray(Utils.preberi("JSON", this))
            // The message text is percent-encoded. Otherwise only spaces are replaced, and only in
            // the part before &pID.
            val url = (Utils.APIpath(this) + "/API/alarmMulti.php?" + "P1=" + IMEIid + "&P2=" + odgovor + "&P3=" + razdalja + "&P5=" + baterija + "&P8=" + Uri.encode(tekst) + "&lokx=" + Utils.preberi("gpsLatitude", context) + "&loky=" + Utils.preberi("gpsLongitude", context)).replace(" ", "%20") + "&pID=" + Utils.preberi("pozivID_vTeku", this) + "&showLocation=" + Utils.preberi("stikaloLokacijaSamodejnoTakoj", this)
            Log.d("Martin", url)
            // Volley calls these listeners on the main thread. A false "error" field counts as
            // success. A true field with message "zakljuceno" stops the service and returns to
            // MainActivity. A missing field or non-JSON body throws and is logged in the catch.
            val request = StringRequest(Request.Method.GET, url,
                Response.Listener<String> { response ->
                    try {
                        val obj = JSONObject(response)
                        if (!obj.getBoolean("error")) {
                            // The sound plays for "1" and also for "NI".
                            if (Utils.preberi("switchINT", this) == "1" || Utils.preberi("switchINT", this) == "NI" ) {
                                AudioPlay.posljiINTsound(context)
                            }

                            // Resetting x ends the loop's no-location sends and restarts the
                            // failure count used by the error listener.
                            x = 0 //ponastavim števec
                            steviloInt += 1
                            Utils.vnesi("steviloInt", steviloInt.toString(), context)
                            Utils.vnesi("zadnjicPoslano", System.currentTimeMillis().toString(), this)
                            Log.d("Martin", "podatki poslani preko interneta")

                            runOnUiThread {
                                val text: String = getString(R.string.int_text_03)
                                val duration = Toast.LENGTH_LONG

                                val toast = Toast.makeText(applicationContext, text, duration)
                                toast.show()
                            }

                            Utils.fireLog(this, "SERVICE", "POSLAN PODATEK RAZDALJE $razdalja")
                        }
                        if (obj.getBoolean("error")) {
                            if (obj.getString("message") == "zakljuceno") {
                                //intervencija zaključena!

                                stopService(Intent(this, MyService::class.java))
                                // stopService leads to onDestroy, which writes zastavicaServis
                                // "NI" among other flags.
                                this.runOnUiThread {
                                    val text: String = getString(R.string.al_text_48)
                                    val duration = Toast.LENGTH_LONG

                                    val toast = Toast.makeText(applicationContext, text, duration)
                                    toast.show()
                                }
                                val intent = Intent(this, MainActivity::class.java)
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                Utils.fireLog(this, "SERVICE", "Intervencija zaključena. Nazaj na MAIN activity")
                                startActivity(intent)
                            }
                        }
                    } catch (t: Throwable) {
                        Utils.fireLog(this, "SERVICE", "Poslji podatke - NAPAKA: $t")
                    }
                },
                Response.ErrorListener {
                    // Every failure stores its error text in internetCheck and raises x. The SMS
                    // fallback runs when x reaches Utils.izracunFrekvence or passes 90, and then x
                    // resets. Because x starts at 99, the very first failure gives 100 and
                    // triggers the fallback at once. If izracunFrekvence returned 4, later
                    // failures would trigger it on every fourth consecutive error.
                    Utils.vnesi("internetCheck", it.toString(), this)
                    x += 1
                    if ((x == Utils.izracunFrekvence(context)) || (x > 90)) {
                        x = 0
                        if (Utils.preberi("frekvencaSMS", context) != "NE") {
                            // At most 10 SMS messages are sent by each service instance.
                            if (steviloSMS< 10) {
                                // preveri, da je shranjen JSON veljaven
                                JSONArray(Utils.preberi("JSON", this))
                                Utils.posljiSMSMulti(IMEIid!!, odgovor, Utils.preberi("gpsLatitude", context) + " " + Utils.preberi("gpsLongitude", context), context)
                            }
                            if (Utils.preberi("switchSMS", this) == "1" || Utils.preberi("switchSMS", this) == "NI" ) {
                                AudioPlay.posljiSMSsound(context)
                            }

                            steviloSMS += 1
                            Utils.vnesi("steviloSMS", steviloSMS.toString(), context)


                            runOnUiThread {
                                toast(getString(R.string.SMS_text_05))
                            }
                        }
                    }
                }
            )
            // Redefine RetryPolicy. (Volley will retry request after timeout only once)
            request.retryPolicy = DefaultRetryPolicy(2500, 1, 1f)
            VolleySingleton.instance!!.requestQueue!!.add(request)
            val internetCheck = Utils.preberi("internetCheck", this)
            Log.d("Martin", "Internet: $internetCheck")
            // Only "OK" counts as true; an error text stored by the listener makes it false.
            return internetCheck == "OK"
        } else {
            if (Utils.preberi("noServiceNeeded", this) != "DA") {
                if (Utils.preberi("switchINT", this) == "1" || Utils.preberi("switchINT", this) == "NI" ) {
                    AudioPlay.posljiINTsound(context)
                }
                // Bookkeeping as if the report had gone out, with its own toast text.
                x = 0 //ponastavim števec
                steviloInt += 1
                Utils.vnesi("steviloInt", steviloInt.toString(), context)
                Utils.vnesi("zadnjicPoslano", System.currentTimeMillis().toString(), this)

                this.runOnUiThread {
                    val text: String = getString(R.string.int_text_04)
                    val duration = Toast.LENGTH_LONG

                    val toast = Toast.makeText(applicationContext, text, duration)
                    toast.show()
                }
            }
        }

        return true
    }

    /**
     * The callback stores the coordinates that the loop reads each round and removes itself once
     * GPSdela is no longer "DA", so a stop that only changes that flag still ends updates at the
     * next fix.
     */
    private fun buildLocationCallBack(context: Context) {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // The last entry is the newest fix in the batch.
                val location = locationResult.locations[locationResult.locations.size - 1]
                Utils.vnesi("gpsLatitude", location.latitude.toString(), context)
                Utils.vnesi("gpsLongitude", location.longitude.toString(), context)
                Utils.vnesi("gpsEnabled", "DA", context)
                if (Utils.preberi("GPSdela", this@MyService) != "DA") {
                    fusedLocationClient.removeLocationUpdates(locationCallback)
                    Utils.vnesi("GPSdela", "NI", this@MyService)
                }
            }
        }
    }

    /**
     * High accuracy, a fix every 5 s, and never faster than every 2 s. The loop reads only the
     * newest stored fix each round.
     */
    private fun buildLocationRequest() {
        locationRequest = LocationRequest()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 5000
        locationRequest.fastestInterval = 2000
    }

    /**
     * Removes location updates only if GPSdela is "DA"; otherwise it clears zastavicaVaje. Writing
     * zastavicaServis "NI" ends any running loop and lets the next start command start GPS again,
     * and the "NI" coordinates make the loop treat location as missing.
     */
    override fun onDestroy() {
        super.onDestroy()

        Utils.vnesi("myServiceRunning", "NI", this@MyService)
        Utils.vnesi("noServiceNeeded", "NI", this@MyService)
        Utils.vnesi("infiniteStopped", "NI", this@MyService)
        Log.d("Martin","GPSdela: ${Utils.preberi("GPSdela", this@MyService)}")
        if (Utils.preberi("GPSdela", this@MyService) == "DA") {
            try {
                fusedLocationClient.removeLocationUpdates(locationCallback)
            } catch (e: Exception) {
                Log.e("Martin","ERROR: Couldn't terminate GPS. Not initialized! $e", e)
                Utils.fireLog(this@MyService, "EXCEPTION", "Couldn't terminate GPS. Not initialized! $e")
            }
            Utils.vnesi("GPSdela", "NI", this@MyService)
        } else {
            Utils.vnesi("zastavicaVaje", "NI", this@MyService)
        }
        Utils.fireLog(this@MyService, "SERVIS", "Servis zaustavljen!")
        // true also removes the foreground notification.
        stopForeground(true)
        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        editor.putString("zastavicaServis", "NI")
        editor.putString("gpsLatitude", "NI")
        editor.putString("gpsLongitude", "NI")
        editor.putString("tekstAlarma", "NI")
        editor.apply()
    }

    /**
     * Index 0 in the pattern is the repeat start, so the vibration (400 ms on, 200 ms off, 400 ms
     * on) loops until it is cancelled.
     */
    fun Context.vibrate(milliseconds: Long = 500) {
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) { // Vibrator availability checking
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 400, 200, 400), 0))
            } else {
                vibrator.vibrate(longArrayOf(0, 400, 200, 400), 0)
            }
        }
    }

    /**
     * Lets a client bound in the same process reach this instance and its public members, such as
     * posljiPodatke and x.
     */
    inner class MyLocalBinder : Binder() {
        val service: MyService
            get() = this@MyService
    }
}
