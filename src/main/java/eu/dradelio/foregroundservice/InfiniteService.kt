/*
 * An Android foreground service that requests high-accuracy fused location updates and, for each
 * fix, decides whether to record the point, upload it to a server, or report a departure event.
 * onStartCommand reads the reference point from JSONpolje, posts an ongoing notification through
 * obvestila, then registers locationCallback; nearly all later work happens in that callback and
 * in onDestroy. The callback and the Volley listeners share mutable fields: arrayCurrent collects
 * [time, latitude, longitude] points, stevec counts recorded points between uploads, vPoslijanju
 * blocks overlapping uploads, and validator, izven150 and their Wait flags track the departure
 * check. Both the stop branch of the callback and onDestroy fold arrayCurrent into the
 * "sledenjeJSON" value.
 */
package eu.dradelio.foregroundservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.RemoteViews

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import eu.dradelio.foregroundservice.AudioPlay.PlaySound
import eu.dradelio.foregroundservice.AudioPlay.posljiINTsound
import eu.dradelio.foregroundservice.Utils.APIpath
import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.fireLog
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.tablica
import eu.dradelio.foregroundservice.Utils.vnesi

import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import org.json.JSONArray

/**
 * Bound clients receive MyLocalBinder and call getService to reach this instance directly; started
 * clients drive it through onStartCommand.
 */
class InfiniteService : Service() {
    private val myBinder = MyLocalBinder()
    val ACTION_LOCATION_BROADCAST = "InfiniteService LocationBroadcast"
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * Taken from the "enkrat" intent extra; when true, the first delivered fix of any accuracy
     * removes the updates and stops the service.
     */
    var enkrat=false
    /**
     * Points recorded since the last save into "sledenjeJSON"; each element is an Array of
     * System.currentTimeMillis() and the latitude and longitude strings, serialized through
     * JSONArray.
     */
    private var arrayCurrent   = mutableListOf<Any?>()
    /**
     * Set once when the instance is created, so every posljiSLED request from this instance sends
     * the same timeIndex.
     */
    private var timeIndex = System.currentTimeMillis().toString()
    /**
     * Starting at 4 means the first recorded point raises it to 5 and triggers an upload at once;
     * after the reset to 0 an upload happens on every fifth recorded point.
     */
    var stevec=4
    /**
     * Horizontal accuracy of the latest fix, whatever its quality; every broadcast reports it as
     * whole metres.
     */
    var accuracy=100f //V vseh konteksti priznama izrazeno v metrih
    var prvaLokacija=Location("")
    /**
     * Last recorded point, not last fix. Latitude 0.0 means nothing has been recorded yet, and
     * then razdalja is not recomputed.
     */
    var zadnjaLokacija=Location("")
    var testnaLokacija=Location("")
    /**
     * Reference point for the departure check; razdaljaGD and the 50, 100 and 150 m tests all
     * measure to it.
     */
    var drustvoLokacija=Location("")
    /**
     * Set when an upload is queued and cleared by its response or error listener; while it is
     * true, the five-point upload is skipped, not postponed.
     */
    var vPoslijanju = false
    /**
     * Once true, the whole departure block is skipped for the rest of this instance's life.
     */
    var izven150 = false
    /**
     * Armed the first time an accurate fix lies within 50 m of drustvoLokacija; validatorWait
     * keeps that from happening more than once.
     */
    var validator = false
    var validatorWait = true
    /**
     * The 999999 start passes both the 10 m and 2 m thresholds, so the first accurate fix is
     * recorded in any of the "avto", "pes" or "tracking" modes.
     */
    var razdalja=999999
    /**
     * Stays 999999 in broadcasts until the departure block first measures it.
     */
    var razdaljaGD = 999999
    var izven150Wait = true
    private var izvoz = 0
    /**
     * Updated from every fix before the accuracy filter, so onDestroy and the uploads may send a
     * point that was never recorded.
     */
    private var lokacijaX="0"
    private var lokacijaY="0"

    inner class MyLocalBinder : Binder() {
        fun getService(): InfiniteService {
            return this@InfiniteService
        }
    }
    override fun onBind(intent: Intent): IBinder {
        return myBinder
    }
    /**
     * Formats the current time with a US locale on a 24-hour clock, month before day.
     */
    fun getCurrentTime(): String {
        val currentTime = Date()
        val formatter = SimpleDateFormat("HH:mm:ss MM/dd/yyyy", Locale.US)
        return formatter.format(currentTime)
    }
    /**
     * Returns START_STICKY, so the system may recreate the service after killing it; the intent
     * can then be null, which leaves enkrat false.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        fireLog(this@InfiniteService,"LOKACIJA SERVICE",  "Service zagnan!")
        enkrat = intent?.getBooleanExtra("enkrat", false) == true
        prvaLokacija.latitude = 0.0
        prvaLokacija.longitude = 0.0
        zadnjaLokacija.latitude = 0.0
        zadnjaLokacija.longitude = 0.0
        testnaLokacija.latitude = 45.95306670106441
        testnaLokacija.longitude = 14.097041449769863
        drustvoLokacija.latitude= JSONpolje(this@InfiniteService, level(this@InfiniteService),"lokacijax").toString().toDouble()
        drustvoLokacija.longitude= JSONpolje(this@InfiniteService, level(this@InfiniteService),"lokacijay").toString().toDouble()
        Log.d("FireDebug","LOKACIJA DRUŠTVA: "+drustvoLokacija)

        // Both branches register the same request and callback and differ only in notification
        // text; the callback reads "nacinOddajanja" again on every fix.
        if (preberi("nacinOddajanja",this@InfiniteService)=="avto"){
            fireLog(this@InfiniteService,"LOKACIJA SERVICE",  "Način pošiljanja: AVTO")
            obvestila(getString(R.string.loc_text_48), getString(R.string.loc_text_49), "cakam","",false,this@InfiniteService,false)
            // 0f leaves smallestDisplacement unset, so updates arrive by time alone.
            buildLocationRequest(0f)
            buildLocationCallBack()
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this@InfiniteService)
            // Looper.myLooper() here is the looper of the thread running onStartCommand, which for
            // a service is the main thread, so the callback runs there.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
        }else{
            fireLog(this@InfiniteService,"LOKACIJA SERVICE",  "Način pošiljanja: PEŠ")
            obvestila(getString(R.string.loc_text_48), getString(R.string.loc_text_50), "cakam","",false,this@InfiniteService,false)
            buildLocationRequest(0f)
            buildLocationCallBack()
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this@InfiniteService)
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
        }
        return START_STICKY
    }
    /**
     * Builds an ongoing notification that opens MainActivity in a new task and promotes the
     * service to the foreground with it under id 999; only title, message and context affect the
     * result.
     */
    private fun obvestila(title: String, message: String, statusFun: String,odgovorFun: String,popravekFun: Boolean,context: Context,z:Boolean) {

        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        createChannel(context!!)
        val pendingIntent=PendingIntent.getActivity(
            context, 0,
            notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        var notification: Notification? = null
        // On O and above the builder needs the channel id that createChannel registers just
        // before, and the text goes through the custom RemoteViews layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val contentView = RemoteViews(packageName, R.layout.notification)
            contentView.setTextViewText(R.id.tv_title, title)
            contentView.setTextViewText(R.id.tv_content, message)
            contentView.setOnClickPendingIntent(R.id.tv_notification, pendingIntent)


            notification = Notification.Builder(context, "eu.dradelio")
                .setContent(contentView)
                .setSmallIcon(R.drawable.ic_fireapp_round)
                .setAutoCancel(false)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(true)
                .setTimeoutAfter(99999999999L)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentText(message).build()

        }else{
            notification = Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_fireapp)
                .setAutoCancel(false)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle(title)
                .setContentText(message).build()

        }
        // Calling startForeground again with the same id replaces the notification shown.
        startForeground(999, notification)
    }
    /**
     * Registers channel "eu.dradelio" with high importance, vibration and public lock-screen
     * visibility; below O there are no channels, so nothing happens.
     */
    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val name = "FireApp.eu"
            val descriptionText = "FireApp.eu channel"
            val importance = NotificationManager.IMPORTANCE_HIGH  //Set the importance level
            val mChannel = NotificationChannel("eu.dradelio", name, importance)
            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(false)
            mChannel.description = descriptionText
            mChannel.lockscreenVisibility=Notification.VISIBILITY_PUBLIC
            // Register the channel with the system; you can't change the importance or other notification behaviors after this
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * Every fix refreshes lokacijaX, lokacijaY and accuracy. Only fixes better than 8 m go on to
     * recording, upload and the departure check; the stop-request and enkrat checks at the end run
     * for every fix.
     */
    private fun buildLocationCallBack() {
        locationCallback = object:LocationCallback(){
            override fun onLocationResult(p0: LocationResult?){
                // Only the newest location in the batch is used and earlier ones are dropped; a
                // null result throws on the !!.
                val location=p0!!.locations[p0.locations.size - 1]
                lokacijaX = location.latitude.toString()
                lokacijaY = location.longitude.toString()

                accuracy= location.accuracy
                if (accuracy<8f) {
                    // razdalja keeps its last value until a point has been recorded, so the
                    // distance is always to the last recorded point, not the last fix.
                    if (zadnjaLokacija.latitude!=0.0)
                        razdalja = location.distanceTo(zadnjaLokacija).roundToInt()

                    Log.d("FireDebug","razdalja: "+razdalja)

                    // Example: in "avto" a fix 12 m from zadnjaLokacija is recorded (12 >= 10) but
                    // one 7 m away is not; in "pes" or "tracking" 2 m is enough. Any other mode
                    // never records or uploads.
                    var alarmSend: Boolean =
                        ((preberi("nacinOddajanja", this@InfiniteService) == "avto" && razdalja >= 10) || ((preberi("nacinOddajanja", this@InfiniteService) == "pes" || preberi("nacinOddajanja", this@InfiniteService) == "tracking") && razdalja >= 2))

                    // Action "SIGNAL GPS" with info "DA" marks a usable fix; inaccurate fixes send
                    // "NE" instead.
                    sendBroadcastMessage("DA", "SIGNAL GPS")

                    Log.d("FireDebugTest","alarmJaviIzvoz: "+preberi("alarmJaviIzvoz",this@InfiniteService))

                    //CE JE OMOGOCEN AVTOMATSKEG "JAVLJANJE IZVOZA"
                    if (preberi("alarmJaviIzvoz",this@InfiniteService) == "DA") {

                        // Runs only while "alarmJaviIzvoz" reads "DA" and izven150 is false.
                        // Example: a fix 40 m away arms validator; a later fix 120 m away with
                        // accuracy 5 then queues posljiCasIzvoz.
                        if (izven150 == false) {
                            razdaljaGD= location.distanceTo(drustvoLokacija).roundToInt()

                            fireLog(this@InfiniteService,"GPS SERVICE",  "ACCURACY: "+accuracy)
                            // The 150 m check runs before the 50 m check and only once, and
                            // only while validator is not armed. Once validator is armed, the
                            // 100 m test below keeps running on later fixes.
                            if (razdaljaGD > 150 && izven150Wait && !validator) {
                                fireLog(this@InfiniteService,"GPS SERVICE",  "izven150=true, RAZDALJA OD GD=" + location.distanceTo(drustvoLokacija).roundToInt())
                                fireLog(this@InfiniteService,"GPS SERVICE",  "AVTOMATSKI IZVOZ NE BO PODAN")
                                izven150 = true
                                izven150Wait = false
                            }
                            if (razdaljaGD <= 50 && validatorWait) {
                                validator = true
                                validatorWait = false
                                fireLog(this@InfiniteService,"GPS SERVICE",  "VALIDATOR=true, RAZDALJA OD GD=" + location.distanceTo(drustvoLokacija).roundToInt())
                                fireLog(this@InfiniteService,"GPS SERVICE",  "ČAKAM NA RAZDALJO DALJŠO OD 100m")
                            }
                            Log.d("FireDebug","RAZDALJA OD GD: "+location.distanceTo(drustvoLokacija).roundToInt())
                            fireLog(this@InfiniteService,"GPS SERVICE",  "RAZDALJA OD GD: "+location.distanceTo(drustvoLokacija).roundToInt())

                            // accuracy <= 6 is stricter than the 8 m entry filter, so a fix with
                            // accuracy between 6 and 8 m can arm validator but cannot trigger the
                            // report.
                            if (validator && location.distanceTo(drustvoLokacija) > 100 && accuracy <= 6){
                                Log.d("FireDebug","IZPOLNJEN POGOJ ZA JAVLJANJE IZVOZA!")
                                fireLog(this@InfiniteService,"GPS SERVICE",  "IZPOLNJEN POGOJ ZA JAVLJANJE IZVOZA")
                                // This stays true on later fixes until posljiCasIzvoz succeeds and
                                // writes "NI" to "alarmJaviIzvoz", which closes the enclosing
                                // check.
                                if (preberi("zastavicaIzvozAlarm",this@InfiniteService) == "NI") {  //DODATNA ZAŠČITA PRED MORASTIMI POŠILJANJI
                                    fireLog(this@InfiniteService,"LOKACIJA SERVICE",  "JAVI IZVOZ!")
                                    posljiCasIzvoz(preberi("IMEI", this@InfiniteService), this@InfiniteService)
                                }
                            }
                        }
                    }

                    if (alarmSend) {

                        // zadnjaLokacija moves only here, which makes razdalja measure distance
                        // from the last recorded point.
                        zadnjaLokacija = location
                        var lokacija: Array<Any?> =
                            arrayOf(System.currentTimeMillis(), lokacijaX, lokacijaY)
                        arrayCurrent.add(lokacija)
                        var sledenjeGonilca = JSONArray(arrayCurrent).toString()
                        // The whole current trace is serialized again on every recorded point and
                        // passed to vnesi under "zadnjaSled".
                        vnesi("zadnjaSled", sledenjeGonilca, this@InfiniteService)
                        stevec++
                        Log.d("FireDebug", "stevec: " + stevec)

                        // A stop request forces the count to 5, so the pending points are uploaded
                        // on this fix before the stop block below saves and clears them.
                        if (preberi("zastavicaUstaviPosiljanjeLokacije",this@InfiniteService)=="DA"){
                            stevec=5
                        }

                        if (stevec == 5) {
                            stevec = 0
                            Log.d("FireDebug","vPosiljanju="+vPoslijanju)
                            // If an upload is still running, this batch is dropped and stevec
                            // stays 0, so the next try comes five recorded points later.
                            if (vPoslijanju==false) {
                                // In "tracking" mode posljiSLED sends the whole arrayCurrent;
                                // otherwise posljiLokacijo sends only the latest coordinates.
                                if (preberi("samodejnoPosiljanjeLokacijeAktivno",this@InfiniteService)=="tracking") {
                                    fireLog(this@InfiniteService,"LOKACIJA SERVICE",  "Pošiljam lokacijo (SLED) "+lokacijaX+" "+lokacijaY)
                                    posljiSLED(preberi("IMEI", this@InfiniteService),lokacijaX,lokacijaY)
                                }else{
                                    fireLog(this@InfiniteService,"LOKACIJA SERVICE",  "Pošiljam lokacijo "+lokacijaX+" "+lokacijaY)
                                    posljiLokacijo(preberi("IMEI", this@InfiniteService),preberi("lokacijaEkipa", this@InfiniteService),"",this@InfiniteService,lokacijaX,lokacijaY)
                                }

                            }else{
                                fireLog(this@InfiniteService,"LOKACIJA SERVIS",  "Prejšnje pošiljanje še ni zaključeno. Preskočim...")
                            }
                        }
                    }
                }else{
                    sendBroadcastMessage("NE", "SIGNAL GPS")
                }

                // Checked on every fix, accurate or not. It removes the updates, folds
                // arrayCurrent into "sledenjeJSON", clears it and writes "NI" back so the block
                // fires only once per request; stopSelf is not called here.
                if (preberi("zastavicaUstaviPosiljanjeLokacije", this@InfiniteService) == "DA") {
                    fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Zahtevan zaključek serice-a")
                    Log.d("FireDebug","zastavicaUstaviPosiljanjeLokacije == DA")
                    try {
                        fusedLocationClient.removeLocationUpdates(locationCallback)
                    }catch (t:Throwable){
                        fireLog(this@InfiniteService,"InfiniteService ERROR",  "NE MOREM UGASNITI LOKACIJE. NE OBSTAJA! "+t)
                    }
                    // When "sledenjeJSON" reads "NI", the points array becomes the whole value;
                    // otherwise the points are appended as one more inner array.
                    if (preberi("sledenjeJSON", this@InfiniteService) == "NI") {
                        var sledenjeJSON = JSONArray(arrayCurrent).toString()
                        vnesi("sledenjeJSON", sledenjeJSON, this@InfiniteService)
                    } else {
                        var jsonSledMain = JSONArray(preberi("sledenjeJSON", this@InfiniteService))
                        jsonSledMain.put(JSONArray(arrayCurrent))
                        var sledenjeJSON = jsonSledMain.toString()
                        vnesi("sledenjeJSON", sledenjeJSON, this@InfiniteService)
                    }
                    arrayCurrent.clear()
                    vnesi("zastavicaUstaviPosiljanjeLokacije", "NI", this@InfiniteService)
                    Log.d("FireDebug","JSON celoten: "+preberi("sledenjeJSON", this@InfiniteService))
                }


                // removeLocationUpdates comes before stopSelf so no further fix reaches this
                // callback; onDestroy then saves and uploads whatever was recorded.
                if (enkrat){
                    fusedLocationClient.removeLocationUpdates(locationCallback)
                    stopSelf()
                    return
                }



            }
        }
    }
    /**
     * title becomes the Intent action, so only LocalBroadcastManager receivers for "SIGNAL GPS" or
     * "IZVOZ" get it. Example: accuracy 5.7 and razdaljaGD 42 give extras "5m" and "42m", since
     * toInt truncates.
     */
    private fun sendBroadcastMessage(info: String?, title: String) {
        if (info != null) {
            val intent = Intent(title)
            intent.putExtra("info", info)
            intent.putExtra("accuracy","${accuracy.toInt()}"+"m")
            intent.putExtra("razdaljaGD","$razdaljaGD"+"m")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }
    /**
     * Asks for high-accuracy fixes every 2000 ms, accepting them as often as every 1900 ms; a
     * nonzero metri also requires that much movement between updates.
     */
    private fun buildLocationRequest(metri: Float) {
        locationRequest= LocationRequest()
        locationRequest.priority=LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval=2000L
        locationRequest.fastestInterval=1900L
        if (metri!=0f)
            locationRequest.smallestDisplacement = metri
    }
    /**
     * POSTs a hand-built body holding the coordinates, the "lokacijaEkipa" value, the fixed
     * timeIndex and all of arrayCurrent as JSON in "sled", plus mode=tablica when tablica is true;
     * getBody is overridden so this string is sent in the platform default charset.
     */
    private fun posljiSLED(imei: String, lokacijax:String, lokacijay:String) {

        // Set before queuing; both listeners clear it, and a throw from the toast or sound still
        // clears it in the catch.
        vPoslijanju=true
        val queue = VolleySingleton.instance!!.requestQueue!!
        val url = APIpath(this)+"/API/vnosLokacije.php"
        var request_body=""
        if (tablica(this)) {
            request_body ="P1=" + imei + "&P2=" + lokacijax + "&P3=" + lokacijay + "&P4=" + preberi("lokacijaEkipa", this) + "&timeIndex=" + timeIndex + "&sled=" + JSONArray(arrayCurrent) + "&mode=tablica"
        }else{
            request_body ="P1=" + imei + "&P2=" + lokacijax + "&P3=" + lokacijay + "&P4=" + preberi("lokacijaEkipa", this) + "&timeIndex=" + timeIndex + "&sled=" + JSONArray(arrayCurrent)
        }

        Log.d("FireDebug", "request: " + request_body)
        val stringRequest=object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    this@InfiniteService.toast(getString(R.string.loc_text_15))
                    posljiINTsound(this@InfiniteService)
                    fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Pošiljanje SLEDI je uspešno!")
                    vPoslijanju=false
                }catch(t:Throwable){
                    vPoslijanju=false
                    fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Pošiljanje SLEDI je uspešno, a ima napake: "+t)
                }
            },
            Response.ErrorListener { error ->
                fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Pošiljanje SLEDI ni uspešno: "+error)
                vPoslijanju=false
                Log.d("FireDebug","error => "+error)
            }
        ) {
            override fun getBody(): ByteArray = request_body.toByteArray(Charset.defaultCharset())

        }
        queue.add(stringRequest)
    }
    /**
     * Sends only the single coordinate pair as GET query parameters; both callers pass an empty
     * zapStIzvoz, so P5 is empty.
     */
    private fun posljiLokacijo(imei: String, ekipa: String, zapStIzvoz: String, context: Context,lokacijax:String,lokacijay:String) {

        var url =""
        vPoslijanju=true
        if (tablica(this)){
            url = APIpath(this)+"/API/vnosLokacije.php?P1=" + imei+"&P2="+lokacijax+"&P3="+lokacijay+"&P4="+ekipa+"&P5="+zapStIzvoz+"&mode=tablica"
        }else{
            url = APIpath(this)+"/API/vnosLokacije.php?P1=" + imei+"&P2="+lokacijax+"&P3="+lokacijay+"&P4="+ekipa+"&P5="+zapStIzvoz
        }
        Log.d("FireDebug",url)

        val stringRequest=StringRequest(
            Request.Method.GET, url,
            Response.Listener { response ->
                try {
                    toast(getString(R.string.loc_text_15))
                    posljiINTsound(context)
                    fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Pošiljanje LOKACIJE je uspešno")
                    vPoslijanju=false
                }catch(t:Throwable){
                    vPoslijanju=false
                    fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Pošiljanje LOKACIJE uspešno, a ima napake: "+t)
                }
            },
            { error ->
                vPoslijanju=false
                fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Pošiljanje LOKACIJE ni uspešno: "+error)
            })

        val queue = VolleySingleton.instance!!.requestQueue!!
        queue.add(stringRequest)
    }
    /**
     * On success writes "NI" to "alarmJaviIzvoz", ending the departure check on later fixes,
     * writes "DA" to "izvozTablica", broadcasts action "IZVOZ" and plays a horn sound. A failure
     * only logs and leaves "alarmJaviIzvoz" at "DA", so a later qualifying fix tries again.
     */
    private fun posljiCasIzvoz(imei: String, context: Context) {

        val url = APIpath(this)+"/API/voziloIzvoz.php?P1=" + imei+"&obdobje=2"

        val stringRequest=StringRequest(
            Request.Method.GET, url,
            Response.Listener { response ->
                try {
                    toast(getString(R.string.loc_text_51))
                    vnesi("alarmJaviIzvoz","NI",this)
                    vnesi("izvozTablica","DA",this)
                    sendBroadcastMessage("IZVOZ","IZVOZ")
                    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // The multiply happens before the integer division. A maximum of 15 gives
                    // 15*8/10 = 12.
                    val audioVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*8/10
                    PlaySound(applicationContext,R.raw.carhorn,audioVolume)
                    fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Pošiljanje IZVOZA je uspešno!")
                }catch(t:Throwable){
                    fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Pošiljanje IZVOZA uspešno, a ima napake: "+t)
                }
            },
            { error ->
                fireLog(this@InfiniteService,"LOKACIJA SERVICE", "Pošiljanje IZVOZA ni uspešno: "+error)
            })
        VolleySingleton.instance!!.requestQueue!!.add(stringRequest)
    }

    /**
     * Saves the remaining points the way the stop block does, logs each stored point, queues one
     * last upload of lokacijaX and lokacijaY, then removes the updates.
     */
    override fun onDestroy() {
        Log.d("FireDebug","INFINITE SERVICE SHUTDOWN")

        // If no fix has been recorded since the last save, nothing is saved or sent on shutdown.
        if (arrayCurrent.isNotEmpty()) {

            if (preberi("sledenjeJSON", this) == "NI") {
                var sledenjeJSON = JSONArray(arrayCurrent).toString()
                vnesi("sledenjeJSON", sledenjeJSON, this)
            } else {
                var jsonSledMain = JSONArray(preberi("sledenjeJSON", this))
                jsonSledMain.put(JSONArray(arrayCurrent))
                var sledenjeJSON = jsonSledMain.toString()
                vnesi("sledenjeJSON", sledenjeJSON, this)

                var jsonSled = JSONArray(sledenjeJSON)

                // Each stored element is parsed as an array, and its items are logged with their
                // indices as i|j.
                for (i in 0..(jsonSled.length() - 1)) {

                    var jsonSledInner = JSONArray(jsonSled.get(i).toString())

                    for (j in 0..(jsonSledInner.length() - 1))
                        Log.d("FireDebug", "Sled $i|$j: ${jsonSledInner.get(j)}")
                }


            }

            if (preberi("samodejnoPosiljanjeLokacijeAktivno", this) == "tracking") {
                fireLog(this, "LOKACIJA SERVICE","Pošiljam lokacijo (SLED) " + lokacijaX + " " + lokacijaY)
                posljiSLED(preberi("IMEI", this),lokacijaX,lokacijaY)
            } else {
                fireLog(this, "LOKACIJA SERVICE","Pošiljam lokacijo " + lokacijaX + " " + lokacijaY)
                posljiLokacijo(preberi("IMEI", this),preberi("lokacijaEkipa", this),"",this,lokacijaX,lokacijaY)
            }

        }

        // Writes "NI" to the stop key so the next instance's callback does not act on an old stop
        // request.
        vnesi("zastavicaUstaviPosiljanjeLokacije","NI",this)
        Log.d("FireDebug","JSON celoten: "+preberi("sledenjeJSON", this))
        fireLog(this, "LOKACIJA SERVICE","Service ugasnjen!")

        // fusedLocationClient and locationCallback are lateinit, so this throws if onStartCommand
        // never ran; the catch only logs it.
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }catch(t:Throwable){
            fireLog(this,"LOKACIJA SERVICE","NAPAKA fusedLocationClient! "+t)
        }
    }

}
