/*
 * Runs a foreground service that shows an alarm notification, opens the matching alarm screen and,
 * once the user answers PRIDEM, tracks the phone with the HMS fused location client and reports
 * distance and battery to the server. onStartCommand picks the screen and notification through
 * obvestila, then starts updateLokacije and a background loop that repeatedly calls posljiPodatke.
 * The parts coordinate only through stored string keys such as zastavicaServis, zastavicaKoncano,
 * GPSdela, gpsLatitude and gpsLongitude, read with preberi and written with vnesi or a
 * SharedPreferences editor. The location callback writes the coordinates, the loop reads them, and
 * the loop stops once zastavicaServis is no longer DELA. onDestroy stops location updates and
 * resets those keys.
 */
package eu.dradelio.foregroundservice

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.location.Location
import android.media.AudioAttributes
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
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import com.huawei.hms.location.LocationSettingsRequest
import com.huawei.hms.location.LocationSettingsResponse
import com.huawei.hms.location.SettingsClient
import eu.dradelio.foregroundservice.AudioPlay.errorSound
import eu.dradelio.foregroundservice.AudioPlay.posljiINTsound
import eu.dradelio.foregroundservice.AudioPlay.posljiSMSsound
import eu.dradelio.foregroundservice.AudioPlay.shutdownSound
import eu.dradelio.foregroundservice.Utils.APIpath
import eu.dradelio.foregroundservice.Utils.fireLog
import eu.dradelio.foregroundservice.Utils.izracunFrekvence
import eu.dradelio.foregroundservice.Utils.posljiSMS
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.vnesi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONObject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread

class MyServiceHuawei : Service() {

    /**
     * Count of reports the server accepted, or test reports, in this service instance; after each
     * increment it is copied to the steviloInt key, so a new instance starts at 0 and overwrites
     * the stored count.
     */
    private var steviloInt:Int = 0
    /**
     * Count of SMS fallbacks in this instance; it also caps SMS sending in the Volley error
     * listener at 10 messages, although the counter keeps growing after that.
     */
    private var steviloSMS:Int = 0
    /**
     * Set when the report loop starts and not cleared in this class, so within one instance a
     * later PRIDEM start launches a second loop only if zastavicaServis is no longer DELA.
     */
    private var zankaTece = false
    /**
     * Formats the current time with the pattern HH:mm:ss MM/dd/yyyy; the fixed US locale keeps the
     * digits and separators the same on every device language.
     */
    fun getCurrentTime(): String {
        val dateformat = SimpleDateFormat("HH:mm:ss MM/dd/yyyy", Locale.US)
        return dateformat.format(Date())
    }
    /**
     * Assigned only inside vibrate, so reading it before vibrate runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vibrator: Vibrator

    //FusedLocationProviderClient객체
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * These lateinit fields are set only in updateLokacije; if removeLocationUpdatesWithCallback
     * runs first, the resulting exception is caught and logged there.
     */
    private lateinit var mLocationCallback: LocationCallback
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var settingsClient: SettingsClient

    /**
     * Starts at 99; posljiPodatke resets it to 0 on a server success and increments it on each
     * network error. The loop sends a 999999 no-fix report only while it equals 99, and on an
     * organisation-side stop the loop sets it back to 99.
     */
    var x = 99

    /**
     * Returns the same binder on every bind, so a bound client gets direct access to this service
     * instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return myBinder
    }

    /**
     * Each start rereads the alarm state from stored keys instead of the intent, shows the
     * notification, and on a PRIDEM answer starts location tracking and the report loop. It
     * returns START_STICKY from its only return statement.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        val status: String? = preberi("status", this)
        val message: String? = preberi("message", this)
        val odgovor: String? = preberi("odgovor", this)
        // popravek is true unless the stored value is NI; obvestila uses it to decide whether the
        // answer picks the screen to open.
        val popravek: Boolean = preberi("popravek", this) != "NI"

        // Clears the ended flag at every start, so a zastavicaKoncano of DA left from an earlier
        // alarm cannot suppress the loop's stop checks or the error sound below.
        vnesi("zastavicaKoncano", "NI",this)

        Log.d("Martin","status: " + status)
        // test, testgumb and Napoved vaje pass false as the last argument of obvestila; every
        // other status passes true. A missing status shows a toast and a waiting notification with
        // status cakam instead.
        if (status != null) {
            when (status) {
                "test", "testgumb", "Napoved vaje" -> {
                    val statusCaps = status.uppercase(Locale.getDefault())
                    obvestila(statusCaps,message,status,odgovor,popravek,this,false)
                }
                else -> {
                    val statusCaps = status.uppercase(Locale.getDefault())
                    obvestila(statusCaps,message,status,odgovor,popravek,this,true)
                }
            }
        } else {
            toast(this,getString(R.string.al_text_50))
            obvestila("FireApp.eu",getString(R.string.al_text_50),"cakam","",popravek,this,false)
        }

        // Maps the answer to the server code: PRIDEM gives 1, KASNEJE 2 and NE PRIDEM 3. Any other
        // value, including null, keeps the default 1.
        var odgovorFun = "1"
        if (odgovor == "PRIDEM") odgovorFun = "1"
        if (odgovor == "KASNEJE") odgovorFun = "2"
        if (odgovor == "NE PRIDEM") odgovorFun = "3"

        val zastavica  = sharedPreferences.getString("zastavicaServis", "NI")
        val myLocation: Location = Location("")
        myLocation.latitude = preberi("lokacijaXdrustvo",this)!!.toDouble()
        myLocation.longitude = preberi("lokacijaYdrustvo",this)!!.toDouble()
        // Tracking starts only for a PRIDEM answer and only when no loop is known to run: either
        // the stored flag is not DELA or this instance has not started a loop yet.
        if (odgovor == "PRIDEM" && (zastavica != "DELA" || !zankaTece)) {
            Log.d("Martin","ZASTAVICA1: " + zastavica)
            zankaTece = true
            // GPSdela DA tells the location callback to keep receiving updates; once any code sets
            // it to NI, the next fix removes the callback.
            vnesi("GPSdela", "DA",this)
            updateLokacije(this)
            // Writes DELA directly to the default preferences, which the loop reads back each
            // round and needs in order to continue.
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putString("zastavicaServis", "DELA")
            editor.apply()
            Log.d("Martin","ZASTAVICA2: " + preberi("zastavicaServis",this))
            val imei: String? = sharedPreferences.getString("IMEI", "")

            // When both the internet and SMS frequencies are NE, no loop runs: one report is sent
            // with the text Ni razdalje as distance and a fixed battery value of 90.
            if (preberi("frekvencaInternet",this) == "NE" && preberi("frekvencaSMS",this) == "NE") {
                Log.d("Martin","Obe frekvenci sta 0!")
                posljiPodatke(imei!!,odgovorFun,"Ni razdalje","90",message,this)
            } else doAsync {
                while (true) {
                    Log.d("Martin", "Service started!")

                    val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                    // Registering with a null receiver registers nothing and only returns the
                    // sticky battery intent, whose level and scale give the charge fraction.
                    val batteryStatus: Intent? = this@MyServiceHuawei.registerReceiver(null, ifilter)
                    val batteryPct: Float? = batteryStatus?.let { intent ->
                        val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                        val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                        level / scale.toFloat()
                    }
                    // Turns the fraction into percent text: 1.0 becomes 100, 0.85 (four
                    // characters) loses its prefix and becomes 85, and 0.5 becomes 5 plus an
                    // appended 0, which gives 50.
                    var baterija = batteryPct.toString()

                    //Sprememba, ko je na 1.0 potem mora biti 100
                    if (baterija == "1.0") baterija = "100"
                    else if (baterija.length == 4) baterija = baterija.removePrefix("0.")
                    else baterija = baterija.removePrefix("0.") + "0"

                    Log.d("Martin", "Baterija: " + baterija)

                    //izracun razdalje
                    var razdalja = ""
                    // With no fix yet (the default 0, or the NI written by onDestroy) the distance
                    // becomes 999999 and no Location is built.
                    if (sharedPreferences.getString("gpsLatitude", "0") == "0" || sharedPreferences.getString("gpsLatitude", "0") == "NI") {
                        razdalja = "999999"
                        vnesi("razdalja",razdalja,this@MyServiceHuawei)

                    } else {
                        val newloc: Location = Location("")
                        newloc.latitude = sharedPreferences.getString("gpsLatitude", "0")!!.toDouble()
                        newloc.longitude = sharedPreferences.getString("gpsLongitude", "0")!!.toDouble()
                        Log.d("Martin", "Nastavljena lokacija1")
                        val newloc2: Location = newloc
                        // distanceTo gives metres, rounded to a whole number; for example, 1234.6
                        // m is reported as 1235.
                        razdalja = newloc2.distanceTo(myLocation).roundToInt().toString()
                        // statPrvaOddaljenost keeps only the first measured distance, because it
                        // is written only while it still holds NI.
                        if (preberi("statPrvaOddaljenost",this@MyServiceHuawei) == "NI") vnesi("statPrvaOddaljenost",razdalja,this@MyServiceHuawei)
                        vnesi("razdalja",razdalja,this@MyServiceHuawei)
                    }
                    // With internet reporting on, a real distance is sent every round, while
                    // 999999 is sent only while x is 99. With internet reporting off, x is just
                    // incremented.
                    if (preberi("frekvencaInternet",this@MyServiceHuawei) != "NE") {
                        if (razdalja != "999999") posljiPodatke(imei!!,odgovorFun,razdalja,baterija,message,this@MyServiceHuawei)
                        if (razdalja == "999999" && x == 99) {
                            Log.d("Martin","x=99!")
                            posljiPodatke(imei!!,odgovorFun,"999999",baterija,message,this@MyServiceHuawei)
                        }
                    } else x++
                    //Pocakaj XXX_SEKUNDE

                    if (preberi("frekvencaInternet",this@MyServiceHuawei) != "NE") {
                        val frekvenca: String = preberi("frekvencaInternet",this@MyServiceHuawei)!!
                        Log.d("Martin","Cakam " + frekvenca)

                        Log.d("Martin","ZASTAVICA3: " + preberi("zastavicaServis",this@MyServiceHuawei))
                        // Waits frekvencaInternet seconds in one-second steps, so the stop flags
                        // are checked every second instead of once per round. The frequency text
                        // must parse as an Int.
                        for (i in 0 until (frekvenca.toInt())) {
                            Thread.sleep(1000)
                            // zastavicaServis NI while zastavicaKoncano is still NI is handled as
                            // a stop by the organisation: GPS is stopped on the UI thread and a
                            // final report is sent.
                            if (preberi("zastavicaServis",this@MyServiceHuawei) == "NI" && preberi("zastavicaKoncano",this@MyServiceHuawei) == "NI") {
                                //Prikaže obvestilo da sporoči alarm je zakljceno od strani org.
                                uiThread {
                                    toast(this@MyServiceHuawei,getString(R.string.loc_text_54))
                                    if (preberi("GPSdela",this@MyServiceHuawei) == "DA") {
                                        removeLocationUpdatesWithCallback()
                                        vnesi("GPSdela", "NI",this@MyServiceHuawei)
                                    }
                                }
                                // Resetting x to 99 lets the no-fix 999999 report be sent again if
                                // a later round has no fix.
                                x = 99
                                // The final report carries the text 6 in the distance argument
                                // instead of a measured distance.
                                posljiPodatke(imei!!,odgovorFun,"6",baterija,message,this@MyServiceHuawei)
                                break
                            }
                            else if (preberi("zastavicaServis",this@MyServiceHuawei) == "SPREMEMBA" && preberi("zastavicaKoncano",this@MyServiceHuawei) == "NI") {
                                uiThread {
                                    if (preberi("GPSdela",this@MyServiceHuawei) == "DA") {
                                        removeLocationUpdatesWithCallback()
                                        vnesi("GPSdela", "NI",this@MyServiceHuawei)
                                    }
                                    toast(this@MyServiceHuawei,getString(R.string.loc_text_54))
                                }
                                break
                            }
                        }
                    } else {
                        Log.d("Martin","Cakam 60s...")
                        // Without internet reporting the wait is 59 one-second steps (1 until 60),
                        // and a stop by the organisation is reported by SMS through posljiSMS
                        // instead of HTTP.
                        for (i in 1 until 60) {
                            Thread.sleep(1000)
                            if (preberi("zastavicaServis",this@MyServiceHuawei) == "NI" && preberi("zastavicaKoncano",this@MyServiceHuawei) == "NI") {
                                uiThread {
                                    toast(this@MyServiceHuawei, getString(R.string.loc_text_54))
                                }
                                Log.d("Martin","Pošlji konec")
                                posljiSMS(imei!!, odgovorFun, "1" ,this@MyServiceHuawei)
                                break//it eliminates the need for flag variable completely
                            }
                            else if (preberi("zastavicaServis",this@MyServiceHuawei) == "SPREMEMBA"){
                                uiThread {
                                    toast(this@MyServiceHuawei, getString(R.string.loc_text_54))
                                }
                                break
                            }
                        }
                    }
                    // Keep looping only while the service flag is still "DELA"
                    val zastavicaRen  = preberi("zastavicaServis",this@MyServiceHuawei)
                    if (zastavicaRen != "DELA") {
                        break
                    }
                }//End of while loop
                // After the loop, the error sound plays unless the alarm was marked ended
                // (zastavicaKoncano DA) or the stop came from a SPREMEMBA.
                if (preberi("zastavicaKoncano",this@MyServiceHuawei) != "DA" && preberi("zastavicaServis",this@MyServiceHuawei) != "SPREMEMBA") {
                    Log.d("Martin","Je zvok")
                    errorSound(this@MyServiceHuawei)
                    vnesi("zastavicaKoncano", "NI",this@MyServiceHuawei)
                }
            }
        }
        // START_STICKY lets the system recreate the service after killing it; the restart then
        // rebuilds its state from the stored keys read above.
        return Service.START_STICKY
    }
        //Funcion to show notification
    @SuppressLint("NewApi")
    private fun obvestila(title: String, message: String?, status: String?, odgovor: String?,
                          popravek: Boolean, context: Context, test: Boolean) {
        val resultIntent: Intent
        Log.d("Martin","Odgovor: " + odgovor + ", title: " + title + ", popravek: " + popravek)
        // The activity follows the stored answer only when an answer exists (not NI) and popravek
        // is false. Otherwise, and for any unknown answer, it is the alarm screen.
        resultIntent = if (odgovor != "NI" && !popravek) {
            if (odgovor == "NE PRIDEM") Intent(
                context,
                nePridem::class.java
            )
            else if (odgovor == "KASNEJE") Intent(
                context,
                pridemKasneje::class.java
            )
           else if (odgovor == "PRIDEM") Intent(
                context,
                medAlarmom2::class.java
            )
            else Intent(context, alarm::class.java)
        } else {
            Intent(context, alarm::class.java)
        }
        resultIntent.putExtra("message",message)
        resultIntent.putExtra("status", status)
        resultIntent.putExtra("odgovor", odgovor)
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The chosen screen opens immediately, in addition to the notification.
        startActivity(resultIntent)
        // Added after startActivity, for the PendingIntent built below that the notification tap
        // uses.
        resultIntent.putExtra("popravek",true)
        val notification:Notification
        // Both channels are registered on every call. Creating a channel that already exists keeps
        // the sound and importance from its first creation.
        createChannelNoSound(context)
        createChannelAlarm(context)
        val resultPendingIntent =
            PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the notification uses the custom notification layout; a tap is
            // handled only on the tv_notification view, which carries the PendingIntent.
            val contentView: RemoteViews = RemoteViews(getPackageName(), R.layout.notification)
            contentView.setTextViewText(R.id.tv_title, title);
            contentView.setTextViewText(R.id.tv_content, message);
            contentView.setOnClickPendingIntent(R.id.tv_notification, resultPendingIntent)

            // Posted on the silent nosound channel. On API 26 and later the channel's settings
            // decide sound, not the builder's setSound.
            notification = Notification.Builder(context, "eu.dradelio.nosound")
                    .setSound(Uri.parse("android.resource://" + packageName + "/2131755016"))
                    .setContent(contentView)
                    .setSmallIcon(R.drawable.ic_fireapp_round)
                    .setContentTitle(title)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PUBLIC) //v lockscreenu
                    .setContentText(message)
                    .build()
        } else {
            // Older versions have no channels, so the PendingIntent is the whole-notification
            // content intent and the notification is cancelled when tapped.
            notification = Notification.Builder(context)
                    .setContentIntent(resultPendingIntent)
                    .setSmallIcon(R.mipmap.ic_fireapp)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentTitle(title)
                    .setContentText(message).build()
        }

        // Uses the fixed id 999, so each obvestila call replaces the previous foreground
        // notification instead of adding a new one.
        startForeground(999, notification)
    }

    //Function o kreiranju notification kanala IN customizing parametra!
    private fun createChannel(context: Context) {
        // Registers a high-importance channel with id eu.dradelio that vibrates and shows a badge
        // but plays no sound; the null sound URI makes it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val mChannel = NotificationChannel(
                "eu.dradelio",
                "FireApp.eu",
                NotificationManager.IMPORTANCE_HIGH
            )
            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(false)
            mChannel.setSound(null,null)
            mChannel.lightColor = Color.parseColor("#e8334a")
            mChannel.description = "FireApp.eu channel"
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(mChannel)
        }
    }
    /**
     * Builds the eu.dradelio.nosound channel that obvestila posts to on API 26 and later, with the
     * same settings as the channel above apart from its id, name and description.
     */
    private fun createChannelNoSound(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val mChannel = NotificationChannel(
                "eu.dradelio.nosound",
                "FireApp.eu.nosound",
                NotificationManager.IMPORTANCE_HIGH
            )
            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(false)
            mChannel.setSound(null,null)
            mChannel.lightColor = Color.parseColor("#e8334a")
            mChannel.description = "FireApp.eu no sound channel"
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(mChannel)
        }
    }
    /**
     * Builds the eu.dradelio.alarmsound channel, whose sound is a packaged raw resource addressed
     * by its numeric id in an android.resource URI.
     */
    private fun createChannelAlarm(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val soundUri = Uri.parse(
                "android.resource://" + context.packageName + "/2131755008"
            )
            val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val mChannel = NotificationChannel(
                "eu.dradelio.alarmsound",
                "FireApp.eu.AlarmSound",
                NotificationManager.IMPORTANCE_HIGH
            )
            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(false)
            mChannel.setSound(soundUri,audioAttributes)
            mChannel.lightColor = Color.parseColor("#e8334a")
            mChannel.description = "FireApp.eu ALARM sound channel"
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(mChannel)
        }
    }


    /**
     * Created during construction, before the system can call onBind, so onBind never returns an
     * uninitialised binder.
     */
    private val myBinder = MyLocalBinder()

    /**
     * Lets a bound client get the running service object through the service property.
     */
    inner class MyLocalBinder : Binder() {
        val service: MyServiceHuawei
            get() = this@MyServiceHuawei
    }


    /**
     * posljiPodatke sends one report as an HTTP GET with Volley, except for status TEST DELOVANJA,
     * where it only updates the counters. The Volley listeners later update x, the counters and
     * the SMS fallback.
     */
    @SuppressLint("SimpleDateFormat")

    //FUNKCIJA POSILJANJA RAZDALJE
    fun posljiPodatke(imei: String, odgovor: String, razdalja: String, baterija: String, tekst: String?,context: Context): Boolean {
        if (preberi("status",this) != "TEST DELOVANJA") {
            Log.d("Martin", APIpath(this) + "/API/alarm.php?P1=" + imei + "&P2=" + odgovor + "&P3=" + razdalja + "&P5=" + baterija + "&P8=" + tekst)
            // Requires VolleySingleton to be initialised with a request queue; otherwise the !!
            // throws.
            val queue = VolleySingleton.instance!!.requestQueue!!
            // Every parameter is Uri.encode'd before leaving spaces are replaced. pID is appended
            // afterwards as the plain text of the stored pozivID_vTeku value.
            val url = (APIpath(this) + "/API/alarm.php?" + "P1=" + Uri.encode(imei) + "&P2=" + Uri.encode(odgovor) + "&P3=" + Uri.encode(razdalja) + "&P5=" + Uri.encode(baterija) + "&P8=" + Uri.encode(tekst)).replace(" ", "%20") + "&pID=" + preberi("pozivID_vTeku",this).toString()
            // Request a string response from the provided URL.
            val stringRequest = StringRequest(Request.Method.GET, url,
                { response ->
                        try {
                            val obj = JSONObject(response)
                            // A response with error false counts as delivered: the sound plays
                            // when switchINT is 1 or unset (NI), x and the counters are updated,
                            // and a toast is shown.
                            if (!obj.getBoolean("error")) {
                                if (preberi("switchINT",this) == "1" || preberi("switchINT",this) == "NI") posljiINTsound(context)
                                this.x = 0
                                this.steviloInt += 1
                                vnesi("steviloInt", this.steviloInt.toString(),context)
                                vnesi("zadnjicPoslano", System.currentTimeMillis().toString(),this)
                                runOnUiThread {
                                    Toast.makeText(applicationContext, getString(R.string.int_text_03), Toast.LENGTH_LONG).show()
                                }
                            }
                            // A zakljuceno error means the server has closed the alarm: the
                            // service stops itself and MainActivity opens in a new task.
                            if (obj.getBoolean("error") && obj.getString("message") == "zakljuceno") {
                                this.stopService(Intent(this, MyServiceHuawei::class.java))
                                runOnUiThread {
                                    Toast.makeText(applicationContext, getString(R.string.al_text_48), Toast.LENGTH_LONG).show()
                                }
                                startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        } catch (t: Throwable) {
                            fireLog(this, "SERVICE HUAWEI", "Poslji podatke NAPAKA: $t")
                        }
                },

                //Če je napaka
                { volleyError ->
                        vnesi("internetCheck",volleyError.toString(),this)
                        // Each network failure increments x; the stored internetCheck text is the
                        // error description.
                        this.x += 1

                        // The SMS fallback fires when x reaches the value returned by
                        // izracunFrekvence, or exceeds 90, and x then restarts at 0. With
                        // frekvencaSMS set to NE, only x is reset.
                        if (this.x == izracunFrekvence(context) || this.x > 90) {
                            this.x = 0

                            //Pošlje sms če je SMS frekvenca vklopljena
                            if (preberi("frekvencaSMS",context) != "NE") {
                                //Pošlje SMS
                                if (this.steviloSMS < 10) posljiSMS(imei, odgovor, razdalja, this)
                                // The SMS sound, the counter and the toast run even when the
                                // 10-message limit stopped the SMS itself.
                                if (preberi("switchSMS",this) == "1" || preberi("switchSMS",this) == "NI") posljiSMSsound(context)
                                //Število poslanih SMS-ov se zapiše
                                this.steviloSMS += 1
                                vnesi("steviloSMS", this.steviloSMS.toString(),context)
                                this.runOnUiThread { toast(this,getString(R.string.SMS_text_05)) }
                            }
                        }
                })

            // Add the request to the RequestQueue.
            queue.add(stringRequest)

            //Preverjanje kaj je sporočil server
            val internetCheck = preberi("internetCheck",this)
            Log.d("Martin", "Internet: " + internetCheck)
            // Returns true only when internetCheck reads exactly OK; the Volley error listener
            // above stores the error text there instead.
            if (internetCheck == "OK") {
                return true
            } else {
                return false
            }
        } else {
            // TEST DELOVANJA skips the network and does the same bookkeeping as a successful send,
            // with a different toast.
            if (preberi("switchINT",this) == "1" || preberi("switchINT",this) == "NI") posljiINTsound(context)
            this.x = 0
            this.steviloInt += 1
            vnesi("steviloInt", this.steviloInt.toString(),context)
            vnesi("zadnjicPoslano", System.currentTimeMillis().toString(),this)
            this.runOnUiThread { Toast.makeText(applicationContext, getString(R.string.int_text_04), Toast.LENGTH_LONG).show() }
            return true
        }
    }

    /**
     * Builds the location client, settings client, request and callback, then asks for updates.
     * The fields must be set in this order because requestLocationUpdatesWithCallback reads them.
     */
    private fun updateLokacije(context: Context) {
        //fusedLocationProviderClient객체 구성
        //FusedLocationProviderClient객체 생성
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        //SettingsClient객체 생성
        settingsClient = LocationServices.getSettingsClient(this)
        //위치 정보를 주기적으로 반환하는 LocationRequest객체 생성하고 로케이션 정보 셋팅
        mLocationRequest = LocationRequest()
        // Set the interval for location updates, in milliseconds.
        mLocationRequest.interval = 5000
        // the fastest rate for active location updates.
        mLocationRequest.fastestInterval = 2000
        // Does it need to return address information? The default is: Not returned
        mLocationRequest.needAddress = false
        // Set priority, high precision
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Other priorities include: PRIORITY_HIGH_ACCURACY (high accuracy first)
        // PRIORITY_BALANCED_POWER_ACCURACY (take into account accuracy and power consumption)
        // PRIORITY_LOW_POWER (take into account only low power consumption)
        // PRIORITY_NO_POWER (take into account only zero power consumption)

        //LocationCallback추가
        mLocationCallback = object : LocationCallback() {
            // Each reported location overwrites gpsLatitude and gpsLongitude, so the report loop
            // always uses the newest fix in the batch.
            override fun onLocationResult(locationResult: LocationResult?) {
                Log.i(
                        "Martin",
                        "Znotraj onLocationResult"
                )
                if (locationResult != null) {
                    //Retrieve the array list containing the entire data set location data
                    val locations: List<Location> = locationResult.locations
                    if (locations.isNotEmpty()) {
                        //Iterated data in sequence
                        for (location in locations) {
                            //Record the longitude, latitude, and accuracy of the location
                            Log.i(
                                    "Martin",
                                    "onLocationResult location[Longitude,Latitude,Accuracy]:" + location.longitude + " , " + location.latitude
                                    + " , " + location.accuracy
                            )
                            vnesi("gpsLatitude", location.latitude.toString(),context)
                            vnesi("gpsLongitude", location.longitude.toString(),context)
                            vnesi("gpsEnabled", "DA",context)
                            // Clearing GPSdela elsewhere makes the next delivered fix unregister
                            // this callback, which stops tracking without a reference to the
                            // service.
                            if (preberi("GPSdela",this@MyServiceHuawei) != "DA") {
                                //Stop positioning
                                removeLocationUpdatesWithCallback()
                                vnesi("GPSdela", "NI",this@MyServiceHuawei)
                            }
                        }
                    }
                }
            }

            // Only logs availability; it does not change any stored state.
            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                if (locationAvailability != null) {
                    val flag: Boolean = locationAvailability.isLocationAvailable
                    Log.i(
                            "Martin",
                            "onLocationAvailability isLocationAvailable:$flag"
                    )
                }
            }
        }
        // Updates start only after the settings check in requestLocationUpdatesWithCallback
        // succeeds.
        requestLocationUpdatesWithCallback()
    }

    /**
     * Checks the location settings and, if the check succeeds, requests location updates
     * with the location callback.
     * Call removeLocationUpdatesWithCallback when positioning is no longer required.
     */
    private fun requestLocationUpdatesWithCallback() {
        // Failures are only logged; nothing stored marks that tracking did not start, so
        // gpsLatitude keeps its previous value.
        try {
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(mLocationRequest)
            val locationSettingsRequest: LocationSettingsRequest = builder.build()
            // check devices settings before request location updates.
            val locationSettingsResponseTask: Task<LocationSettingsResponse> =
                    settingsClient.checkLocationSettings(locationSettingsRequest)

            // The updates are delivered on the main looper, so onLocationResult runs on the UI
            // thread.
            locationSettingsResponseTask
                    .addOnSuccessListener { locationSettingsResponse ->
                        Log.i(
                                "Martin",
                                "check location settings success  {$locationSettingsResponse}"
                        )
                        //The location setting is good and the request location update is called.
                        fusedLocationProviderClient
                                .requestLocationUpdates(
                                        mLocationRequest,
                                        mLocationCallback,
                                        Looper.getMainLooper()
                                )
                                .addOnSuccessListener { Log.i("Martin", "requestLocationUpdatesWithCallback onSuccess") }
                                .addOnFailureListener { e ->
                                    Log.e(
                                            "Martin",
                                            "requestLocationUpdatesWithCallback onFailure:" + e.message
                                    )
                                }
                    }
                    .addOnFailureListener { e ->
                        Log.e(
                                "Martin",
                                "checkLocationSetting onFailure:" + e.message
                        )
                        val apiException: ApiException = e as ApiException
                        apiException.statusCode
                    }
        } catch (e: Exception) {
            Log.e(
                    "Martin",
                    "requestLocationUpdatesWithCallback exception:" + e.message
            )
        }
    }



    /**
     * Stop positioning and delete LocationCallback
     */
    fun removeLocationUpdatesWithCallback() {
        try {
            // Removal is asynchronous, and its result is only logged.
            fusedLocationProviderClient
                    .removeLocationUpdates(mLocationCallback)
                    .addOnSuccessListener { Log.i("Martin", "removeLocationUpdatesWithCallback onSuccess") }
                    .addOnFailureListener { e ->
                        Log.e(
                                "Martin",
                                "removeLocationUpdatesWithCallback onFailure:" + e.message
                        )
                    }
        } catch (e: Exception) {
            Log.e(
                    "Martin",
                    "removeLocationUpdatesWithCallback exception:" + e.message
            )
        }
    }

    /**
     * Stops tracking when GPSdela is DA, plays the shutdown sound and drops the foreground
     * notification.
     */
    override fun onDestroy() {
        super.onDestroy()
        // infiniteStopped is set to NI whenever the service is destroyed.
        vnesi("infiniteStopped", "NI",this)
        Log.d("Martin","GPSdela: " + preberi("GPSdela",this))
        if (preberi("GPSdela",this) == "DA") {
            //Stop positioning
            try {
                removeLocationUpdatesWithCallback()
            } catch (e: Throwable) {
                fireLog(this,"MyService - ERROR","NE MOREM USTAVITI GPS. NE OBSTAJA! $e")
            }
            //Stop positioning
            removeLocationUpdatesWithCallback()
            vnesi("GPSdela", "NI",this)
        } else vnesi("zastavicaVaje", "NI",this)
        shutdownSound(this)
        stopForeground(true)
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor: SharedPreferences.Editor = prefs.edit()
        // Resetting zastavicaServis ends any running report loop, and NI coordinates make the loop
        // treat the position as unknown (999999).
        editor.putString("zastavicaServis", "NI")
        editor.putString("gpsLatitude", "NI")
        editor.putString("gpsLongitude", "NI")
        editor.putString("tekstAlarma", "NI")
        editor.apply()
    }

    //Vibracija
    fun Context.vibrate(milliseconds: Long = 500) {
        // Defined as a Context extension inside the service, so it can only be called on a
        // receiver from within this class. It also stores the vibrator in the vibrator field.
        @Suppress("DEPRECATION")
        val vib = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator = vib
        // The pattern waits 0 ms, vibrates 400 ms, pauses 200 ms and vibrates 400 ms. A repeat
        // index of 0 loops it from the start until the vibrator is cancelled.
        if (vib.hasVibrator()) { // Vibrator availability checking
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val v = longArrayOf(0, 400, 200, 400)
                vib.vibrate(VibrationEffect.createWaveform(v,0))
            } else {
                val v = longArrayOf(0, 400, 200, 400)
                vib.vibrate(v,0)
                // deprecated in API 26
            }
        }
    }
}
