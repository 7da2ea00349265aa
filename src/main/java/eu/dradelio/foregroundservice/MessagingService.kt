/*
 * Receives Firebase Cloud Messaging data messages and acts on the value of the "tip" key: it
 * starts or closes interventions, deduplicates repeated call texts, posts notifications, plays
 * sounds, schedules reminders, opens screens and starts location services. All state lives in the
 * default SharedPreferences as strings, with "NI" standing for "unset". It is written through
 * vnesi and read through preberi, so every branch and every other screen sees the same flags.
 * Server calls are GET or POST requests queued on the shared Volley queue against the base from
 * APIpath(); their outcomes go only to the monthly log file written by fireLog. Notifications go
 * through generirajObvestilo, which creates the sound and no-sound channels before posting.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONObject

/**
 * The messaging library creates this service and calls onMessageReceived for each incoming message
 * and onNewToken when the registration token changes; every other method here is a helper reached
 * from those two entry points.
 */
class MessagingService : FirebaseMessagingService() {
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var lokacijaX = "0"
    private var lokacijaY = "0"
    private var locationRequest: LocationRequest? = null

    /**
     * Stores a string under the given key in the default preferences. apply() makes the value
     * visible to the next preberi call at once and writes it to disk in the background, so the
     * many write-then-read sequences in this class see their own writes.
     */
    private fun vnesi(polje: String, vrednost: String) {
        val settings = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = settings.edit()
        editor.putString(polje, vrednost)
        editor.apply()
    }

    /**
     * Returns the stored string, or "NI" when the key is absent; the whole class treats "NI" as
     * "unset", so storing "NI" is how a flag is cleared. A key written as an Int (for example
     * "opomnikStevec" via vnesiINT) makes getString throw ClassCastException, so such keys must
     * not be read here.
     */
    private fun preberi(polje: String): String {
        val settings = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        return settings.getString(polje, "NI")!!
    }

    /**
     * Plays a raw sound for one of three kinds: "default", "uporabnik" or "navigacija". Any other
     * value plays nothing. The volume passed to AudioPlay is on the music stream's scale and is
     * derived from the ring stream's current level, except for navigation, which uses a fixed
     * fraction.
     */
    private fun predvajajZvok(tip: String) {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        var volume: Int
        val currentVolume = am!!.getStreamVolume(AudioManager.STREAM_RING)
        // Converts the ring level to a fraction before scaling. For example, ring 5 of max 7 gives
        // 0.714; with a music max of 15 that gives (15 * 0.714).toInt() = 10. The float division
        // matters, because Int / Int would give 0 for any level below max.
        val currentVolumePercent = currentVolume / am.getStreamMaxVolume(
            AudioManager.STREAM_RING).toFloat()
        val requiredVolume = (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * currentVolumePercent).toInt()
        var requiredVolumeVibrate: Int
        // The default sound plays at the scaled ring volume only when the ringer is in normal
        // mode; in silent or vibrate mode it is played at volume 0.
        if (tip == "default") {
            var requiredMute = 0
            if (am.ringerMode == AudioManager.RINGER_MODE_NORMAL) requiredMute = requiredVolume
            volume = requiredMute
            AudioPlay.PlaySound(applicationContext, R.raw.error, volume, false)
        } else {
            if (tip == "uporabnik") {
                requiredVolumeVibrate = 0
                // The "glasnostObvestilaPoveljnik" setting decides the volume. "telefon" or unset
                // follows the scaled ring volume, but only in normal ringer mode. "100" forces the
                // music stream maximum. Any other value leaves requiredVolumeVibrate at 0 and so
                // plays silently.
                if ((preberi("glasnostObvestilaPoveljnik") == "telefon" || preberi("glasnostObvestilaPoveljnik") == "NI") && am.ringerMode == AudioManager.RINGER_MODE_NORMAL) requiredVolumeVibrate =
                    requiredVolume
                var requiredMute = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                if (preberi("glasnostObvestilaPoveljnik") != "100") requiredMute = requiredVolumeVibrate

                volume = requiredMute
                // The sound file is picked from the "zvokObvestilaPoveljnik" setting, with "error"
                // as the default when the setting is unset. An unrecognised value plays nothing.
                // The checks are independent ifs, but at most one can match a given value.
                if (preberi("zvokObvestilaPoveljnik") == "error" || preberi("zvokObvestilaPoveljnik") == "NI") AudioPlay.PlaySound(
                    applicationContext, R.raw.error, volume, true)
                if (preberi("zvokObvestilaPoveljnik") == "obvestilo") AudioPlay.PlaySound(
                    applicationContext, R.raw.notification_alert, volume, true)
                if (preberi("zvokObvestilaPoveljnik") == "sirena") AudioPlay.PlaySound(
                    applicationContext, R.raw.notification_sirena, volume, true)
                if (preberi("zvokObvestilaPoveljnik") == "beep1") AudioPlay.PlaySound(
                    applicationContext, R.raw.beep1, volume, true)
                if (preberi("zvokObvestilaPoveljnik") == "beep2") AudioPlay.PlaySound(
                    applicationContext, R.raw.beep2, volume, true)
            }
        }
        // This check sits outside the else chain, so it runs after the other branches; it matches
        // only "navigacija". It uses half the music maximum regardless of ringer mode, with
        // integer math: a max of 15 gives 75 / 10 = 7.
        if (tip == "navigacija") {
            volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 5 / 10
            AudioPlay.PlaySound(applicationContext, R.raw.carhorn, volume)
        }
    }

    /**
     * Builds and posts a notification whose tap opens notifyIntent, then always returns null. The
     * id is used both as the PendingIntent request code and as the notification id. Reusing an id
     * therefore replaces the visible notification and, through FLAG_UPDATE_CURRENT, the extras of
     * its pending intent; distinct ids keep separate entries. soundOn selects the channel on
     * Android O and newer, and the builder sound and priority on older versions.
     */
    private fun generirajObvestilo(
        naslov: String?,
        text: String?,
        notifyIntent: Intent,
        id: Int,
        autoCancel: Boolean,
        context: Context,
        soundOn: Boolean
    ): Any? {
        val notification: Notification
        // Assigning flags replaces any flags the caller set on the intent. NEW_TASK is needed
        // because the activity is launched from a service context.
        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Both channels are created on every call so that whichever one the branch below picks
        // exists. Creating a channel with an id that already exists does not change its importance
        // or sound; the settings in createChannel apply only when the channel is first created on
        // the device.
        createChannel(context)
        createChannelNoSound(context)
        val notificationPendingIntent = PendingIntent
            .getActivity(context, id, notifyIntent,
                         PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = Notification.Builder(context)
        // On O and newer the channel decides sound and importance. The custom RemoteViews layout
        // is the content, and the only click handler is the one attached to R.id.tv_notification.
        // setAutoCancel(true) is followed by setAutoCancel(autoCancel), and the last call wins, so
        // the parameter governs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val contentView = RemoteViews(packageName, R.layout.notification)
            contentView.setTextViewText(R.id.tv_title, naslov)
            contentView.setTextViewText(R.id.tv_content, text)
            contentView.setOnClickPendingIntent(R.id.tv_notification, notificationPendingIntent)
            notification = if (soundOn) {
                Notification.Builder(context, "eu.dradelio.ekipa")
                    .setContent(contentView)
                    .setSmallIcon(R.drawable.ic_fireapp_round)
                    .setAutoCancel(true)
                    .setContentTitle(naslov)
                    .setAutoCancel(autoCancel)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentText(text)
                    .build()
            } else {
                Notification.Builder(context, "eu.dradelio.nosound")
                    .setContent(contentView)
                    .setSmallIcon(R.drawable.ic_fireapp_round)
                    .setAutoCancel(true)
                    .setContentTitle(naslov)
                    .setAutoCancel(autoCancel)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentText(text)
                    .build()
            }
        } else {
            // Before O there are no channels, so the sound is set on the builder itself and
            // priority is HIGH with sound or LOW without it. The tap target is the content intent
            // instead of a view inside a custom layout.
            if (soundOn) {
                builder.setContentIntent(notificationPendingIntent)
                    .setSmallIcon(R.mipmap.ic_fireapp)
                    .setAutoCancel(autoCancel)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(Uri.parse("android.resource://" + packageName + "/" + R.raw.error_not))
                    .setContentTitle(naslov).setContentText(text)
                notification = builder.build() //Build API >= 16
            } else {
                builder.setContentIntent(notificationPendingIntent)
                    .setSmallIcon(R.mipmap.ic_fireapp)
                    .setAutoCancel(autoCancel)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setContentTitle(naslov).setContentText(text)
                notification = builder.build() //Build API >= 16
            }
        }
        // Posting with an id that is already showing updates that notification in place instead of
        // adding a second one.
        NotificationManagerCompat.from(applicationContext).notify(id, notification)
        return null
    }

    /**
     * Creates the sound channel on O and newer; older versions skip it. Its id must stay equal to
     * the id used in generirajObvestilo. The sound is the raw resource error_not with notification
     * usage. Because the system keeps a channel's sound and importance once created, changing
     * these lines does not affect devices that already have the channel.
     */
    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    )!!
            val importance: Int
            importance = NotificationManager.IMPORTANCE_HIGH //Set the importance level
            val notificationChannel = NotificationChannel("eu.dradelio.ekipa", "FireApp.eu Ekipa",
                importance)
            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(false)
            notificationChannel
                .setSound(
                    Uri.parse("android.resource://" + applicationContext.packageName + "/" + R.raw.error_not),
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
            notificationChannel.lightColor = Color.parseColor("#e8334a")
            notificationChannel.description = "FireApp.eu Ekipa channel"
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Creates the silent channel with the same importance as the sound channel. setSound(null,
     * null) removes the sound, but vibration stays enabled, so "no sound" notifications can still
     * vibrate.
     */
    private fun createChannelNoSound(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    )!!
            val importance: Int
            importance = NotificationManager.IMPORTANCE_HIGH //Set the importance level
            val notificationChannel = NotificationChannel("eu.dradelio.nosound", "FireApp.eu.nosound",
                importance)
            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(false)
            notificationChannel
                .setSound(null,
                    null)
            notificationChannel.lightColor = Color.parseColor("#e8334a")
            notificationChannel.description = "FireApp.eu no sound channel"
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Reports receipt of one notice to the server, with the IMEI preference as P1 and the notice
     * id as P2. The reply must be JSON with a boolean "error". false logs success, true logs an
     * error entry, and a missing key or non-JSON reply throws inside the try and is logged as a
     * JSON error. Nothing else reacts to the result.
     */
    private fun potrdiPrejemObvestila(ID: String) {
        val queue = VolleySingleton.instance!!.requestQueue!!
        val url = APIpath() + "/API/potrdiPrejemObvestila.php?P1=" + preberi("IMEI") + "&P2=" + ID
        val openAlarmResponse = StringRequest(Request.Method.GET, url,
            { response ->
                try {
                    val jsonRootObject = JSONObject(response)
                    val jsonError = jsonRootObject.getBoolean("error")
                    if (jsonError == false) {
                        Log.d("AppLog", "uspešno oddano!")
                        fireLog(this@MessagingService, "FMC_RECEIVE",
                            "Uspešno poslana potrditev prejema obvestila")
                    } else fireLog(this@MessagingService, "POTRDI PREJEM OBVESTILA",
                        "Potrditev prejema obvestila vrne ERROR!")
                } catch (e: Throwable) {
                    fireLog(this@MessagingService, "POTRDI PREJEM OBVESTILA", "JSON NAPAKA: $e")
                }
            }
        ) { error ->
            fireLog(this@MessagingService, "POTRDI PREJEM OBVESTILA", "Volley error: $error")
        }
        // Retry policy with an initial timeout of 0 ms, one retry and a backoff multiplier of 1;
        // the same settings are used by most requests in this class.
        openAlarmResponse.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        queue.add(openAlarmResponse)
    }

    /**
     * Reports receipt of a push message of kind vrsta ("alarm", "napovedVaje", "obvestilo" or a
     * value chosen by the server in the master branch). It handles the reply the same way as
     * potrdiPrejemObvestila, except that network errors are logged under the title "CRITICAL".
     */
    private fun potrdiPrejemFCM(vrsta: String) {
        Log.d("AppLog", APIpath() + "/API/potrdiPrejemFCM.php?P1=" + preberi("IMEI") + "&P2=" + vrsta)
        val queue = VolleySingleton.instance!!.requestQueue!!
        val url = APIpath() + "/API/potrdiPrejemFCM.php?P1=" + preberi("IMEI") + "&P2=" + vrsta
        val openAlarmResponse = StringRequest(Request.Method.GET, url,
            { response ->
                try {
                    val jsonRootObject = JSONObject(response)
                    val jsonError = jsonRootObject.getBoolean("error")
                    if (jsonError == false) {
                        Log.d("AppLog", "uspešno oddano!")
                        fireLog(this@MessagingService, "potrdiPrejemFCM",
                            "Uspešno poslana potrditev prejema FCM")
                    } else fireLog(this@MessagingService, "potrdiPrejemFCM",
                        "Potrditev prejema FCM vrne ERROR!")
                } catch (e: Throwable) {
                    fireLog(this@MessagingService, "potrdiPrejemFCM", "JOSN NAPAKA: $e")
                }
            }
        ) { error ->
            fireLog(this@MessagingService, "CRITICAL", "Volley error: $error")
        }
        openAlarmResponse.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        queue.add(openAlarmResponse)
    }

    /**
     * Returns true when a running service has exactly the given class name. Since Android O,
     * getRunningServices returns only the caller's own services, which is enough here because only
     * this app's services are checked.
     */
    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        for (service in manager!!.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true only when a process named like this package has foreground importance. A null
     * process list counts as background.
     */
    fun appInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses ?: return false
        for (runningAppProcess in runningAppProcesses) {
            if (runningAppProcess.processName == context.packageName && runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    /**
     * Shifts the per-call history one place: each field has slots base, 2, ..., 9. Copying runs
     * from slot 9 down to slot 2 so that every value is read before it is overwritten; with the
     * order reversed, the base value would flood all slots. For example, casAlarma = A and
     * casAlarma2 = B become casAlarma2 = A and casAlarma3 = B, and the old slot 9 value is
     * dropped.
     */
    private fun kopirajStatistiko() {
        vnesi("odgovorZaSeznam9", preberi("odgovorZaSeznam8"))
        vnesi("odgovorZaSeznam8", preberi("odgovorZaSeznam7"))
        vnesi("odgovorZaSeznam7", preberi("odgovorZaSeznam6"))
        vnesi("odgovorZaSeznam6", preberi("odgovorZaSeznam5"))
        vnesi("odgovorZaSeznam5", preberi("odgovorZaSeznam4"))
        vnesi("odgovorZaSeznam4", preberi("odgovorZaSeznam3"))
        vnesi("odgovorZaSeznam3", preberi("odgovorZaSeznam2"))
        vnesi("odgovorZaSeznam2", preberi("odgovorZaSeznam"))
        vnesi("casAlarma9", preberi("casAlarma8"))
        vnesi("casAlarma8", preberi("casAlarma7"))
        vnesi("casAlarma7", preberi("casAlarma6"))
        vnesi("casAlarma6", preberi("casAlarma5"))
        vnesi("casAlarma5", preberi("casAlarma4"))
        vnesi("casAlarma4", preberi("casAlarma3"))
        vnesi("casAlarma3", preberi("casAlarma2"))
        vnesi("casAlarma2", preberi("casAlarma"))
        vnesi("tekstZadnjegaAlarma9", preberi("tekstZadnjegaAlarma8"))
        vnesi("tekstZadnjegaAlarma8", preberi("tekstZadnjegaAlarma7"))
        vnesi("tekstZadnjegaAlarma7", preberi("tekstZadnjegaAlarma6"))
        vnesi("tekstZadnjegaAlarma6", preberi("tekstZadnjegaAlarma5"))
        vnesi("tekstZadnjegaAlarma5", preberi("tekstZadnjegaAlarma4"))
        vnesi("tekstZadnjegaAlarma4", preberi("tekstZadnjegaAlarma3"))
        vnesi("tekstZadnjegaAlarma3", preberi("tekstZadnjegaAlarma2"))
        vnesi("tekstZadnjegaAlarma2", preberi("tekstZadnjegaAlarma"))
        vnesi("mojCas9", preberi("mojCas8"))
        vnesi("mojCas8", preberi("mojCas7"))
        vnesi("mojCas7", preberi("mojCas6"))
        vnesi("mojCas6", preberi("mojCas5"))
        vnesi("mojCas5", preberi("mojCas4"))
        vnesi("mojCas4", preberi("mojCas3"))
        vnesi("mojCas3", preberi("mojCas2"))
        vnesi("mojCas2", preberi("mojCas"))
        vnesi("statINT9", preberi("statINT8"))
        vnesi("statINT8", preberi("statINT7"))
        vnesi("statINT7", preberi("statINT6"))
        vnesi("statINT6", preberi("statINT5"))
        vnesi("statINT5", preberi("statINT4"))
        vnesi("statINT4", preberi("statINT3"))
        vnesi("statINT3", preberi("statINT2"))
        vnesi("statINT2", preberi("statINT"))
        vnesi("statSMS9", preberi("statSMS8"))
        vnesi("statSMS8", preberi("statSMS7"))
        vnesi("statSMS7", preberi("statSMS6"))
        vnesi("statSMS6", preberi("statSMS5"))
        vnesi("statSMS5", preberi("statSMS4"))
        vnesi("statSMS4", preberi("statSMS3"))
        vnesi("statSMS3", preberi("statSMS2"))
        vnesi("statSMS2", preberi("statSMS"))
        vnesi("statPrvaOddaljenost9", preberi("statPrvaOddaljenost8"))
        vnesi("statPrvaOddaljenost8", preberi("statPrvaOddaljenost7"))
        vnesi("statPrvaOddaljenost7", preberi("statPrvaOddaljenost6"))
        vnesi("statPrvaOddaljenost6", preberi("statPrvaOddaljenost5"))
        vnesi("statPrvaOddaljenost5", preberi("statPrvaOddaljenost4"))
        vnesi("statPrvaOddaljenost4", preberi("statPrvaOddaljenost3"))
        vnesi("statPrvaOddaljenost3", preberi("statPrvaOddaljenost2"))
        vnesi("statPrvaOddaljenost2", preberi("statPrvaOddaljenost"))
        // The new call is unanswered until an answer writes its slot.
        vnesi("odgovorZaSeznam", "NI")
        // prviCas is cleared together with the answer slot, so the new call starts with no first
        // time recorded.
        vnesi("prviCas", "NI")
    }

    /**
     * Returns false when the text matches either of the last two accepted alarm texts, after both
     * sides are lowercased and stripped of the listed diacritics; otherwise it returns true and
     * records the text. The recording is a side effect, so a second call with the same text
     * returns false. Each message must be checked once. The stored slots hold the raw text, and
     * normalisation happens only at comparison time.
     */
    fun preveriAlarm(tekst: String): Boolean {
        var veljaven = true
        // With language "hr" the filter is bypassed: it returns true without recording the text,
        // so repeated texts are never rejected there.
        if (preberi("language") == "hr") {
            fireLog(this, "FCM SMS-FILTER", "HRVATSKA! FILTER TURNED OFF! SENDING 'TRUE'...")
            return true
        }
        val testTlE1 = cleanTekst(preberi("AlarmTekst1").lowercase(
            Locale.getDefault()))
        val testTlD1 = cleanTekst(tekst.lowercase(
            Locale.getDefault()))
        // An empty slot reads as "NI", which normalises to "ni". An incoming text of "NI" in any
        // letter case therefore compares equal to an unset slot and is rejected.
        if (testTlE1 == testTlD1) veljaven = false
        else {
            val testTlE2 = cleanTekst(preberi("AlarmTekst2").lowercase(
                Locale.getDefault()))
            val testTlD2 = cleanTekst(tekst.lowercase(
                Locale.getDefault()))
            if (testTlE2 == testTlD2) veljaven = false
            else {
                // Slot 2 takes the old slot 1 before slot 1 takes the new text; swapping these two
                // lines would put the new text into both slots.
                vnesi("AlarmTekst2", preberi("AlarmTekst1"))
                vnesi("AlarmTekst1", tekst)
                Log.d("AppLog", "AlarmTekst1: " + preberi("AlarmTekst1"))
                Log.d("AppLog", "AlarmTekst2: " + preberi("AlarmTekst2"))
            }
        }
        Log.d("AppLog", "V ZADNJIH 2 PRETEKLIH POZIVIH NI ISTEGA TEKSTA? Odgovor: $veljaven")
        fireLog(this, "FILTER", "V ZADNJIH 2 PRETEKLIH POZIVIH NI ISTEGA TEKSTA? Odgovor: $veljaven")
        return veljaven
    }

    /**
     * Exact, case-sensitive duplicate check against the last six received texts; callers lowercase
     * the text first. A match returns false and changes nothing. A new text shifts slots 5 to 1
     * down by one, dropping slot 6, stores the text in slot 1 and returns true.
     */
    fun preveriPrejeto(tekst: String): Boolean {
        if (preberi("PrejetoTekst1") == tekst) return false else if (preberi("PrejetoTekst2") == tekst) return false else if (preberi(
                "PrejetoTekst3") == tekst) return false else if (preberi(
                "PrejetoTekst4") == tekst) return false else if (preberi(
                "PrejetoTekst5") == tekst) return false else if (preberi(
                "PrejetoTekst6") == tekst) return false else {
            // Shifting starts from the oldest slot so that each value is copied before it is
            // overwritten.
            vnesi("PrejetoTekst6", preberi("PrejetoTekst5"))
            vnesi("PrejetoTekst5", preberi("PrejetoTekst4"))
            vnesi("PrejetoTekst4", preberi("PrejetoTekst3"))
            vnesi("PrejetoTekst3", preberi("PrejetoTekst2"))
            vnesi("PrejetoTekst2", preberi("PrejetoTekst1"))
            vnesi("PrejetoTekst1", tekst)
            Log.d("AppLog", "PrejetoTekst1: " + preberi("PrejetoTekst1"))
            Log.d("AppLog", "PrejetoTekst2: " + preberi("PrejetoTekst2"))
            Log.d("AppLog", "PrejetoTekst3: " + preberi("PrejetoTekst3"))
            Log.d("AppLog", "PrejetoTekst4: " + preberi("PrejetoTekst4"))
            Log.d("AppLog", "PrejetoTekst5: " + preberi("PrejetoTekst5"))
            Log.d("AppLog", "PrejetoTekst6: " + preberi("PrejetoTekst6"))
        }
        return true
    }

    /**
     * Reloads the user data: the raw response body is stored unparsed under "JSON", which the
     * drustvoID lookup in onMessageReceived later parses as an array. No retry policy is set, so
     * Volley's default applies. When the app is in the foreground on API 26 or newer, MainActivity
     * is started again, presumably so it rereads the data.
     */
    private fun pridobiPodatkeOUporabniku() {
        val queue = VolleySingleton.instance!!.requestQueue!!
        val url = APIpath() + "/API/uporabnikTest.php?P1=" + preberi("IMEI") + "&P2=" + preberi(
            "refreshedToken")
        val openAlarmResponse = StringRequest(Request.Method.GET, url,
            { response ->
                try {
                    vnesi("JSON", response)
                    fireLog(this@MessagingService, "FCM", "OSVEŽITEV PODATKOV USPEŠNA")
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                        if (appInForeground(applicationContext)) {
                            val i = Intent(applicationContext, MainActivity::class.java)
                            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(i)
                        }
                    }
                } catch (e: Throwable) {
                    fireLog(this@MessagingService, "FCM_RECEIVE", "NAPAKA: $e")
                }
            }
        ) { error -> fireLog(this@MessagingService, "FCM_RECEIVE", "VOLLEY NAPAKA: $error") }
        queue.add(openAlarmResponse)
    }

    /**
     * Reports IMEI, app versionCode, token and SDK level to the server. The reply is only parsed
     * for logging. getString coerces a boolean "error" to text, so any reply that contains the key
     * is logged as "LastSeen OK" whatever its value; a missing key or non-JSON body goes to the
     * catch.
     */
    private fun posljiPodatekLastSeen() {
        val context = this
        val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        val versionCode: Int = pInfo.versionCode
        val queue = VolleySingleton.instance!!.requestQueue!!
        val url = (APIpath() + "/API/lastSeen.php?P1=" + preberi("IMEI") + "&P2=" + versionCode + "&P3="
                + preberi("refreshedToken") + "&P4=" + Build.VERSION.SDK_INT)
        val registerUporabnikResponse = StringRequest(Request.Method.GET, url,
            { response ->
                try {
                    val jsonRootObject = JSONObject(response)
                    val jsonError = jsonRootObject.getString("error")
                    Log.d("AppLog", jsonError)
                    fireLog(context, "FCM_RECEIVE", "LastSeen OK")
                } catch (e: Throwable) {
                    e.printStackTrace()
                    fireLog(context, "FCM_RECEIVE", "LastSeen Exception: " + e.message)
                }
            }
        ) { error ->
            fireLog(context, "FCM_RECEIVE", "LastSeen VolleyError: $error")
        }
        registerUporabnikResponse.retryPolicy = DefaultRetryPolicy(0, 1, 1f)

// Add the request to the RequestQueue.
        queue.add(registerUporabnikResponse)
    }

    /**
     * Sends an automatic answer for the current call, with P2 fixed to 5 and P3 to the literal
     * text "null". It is used when an alarm arrives while the pager switch is off. Only parse and
     * network failures leave a trace in the log.
     */
    private fun posljiOdgovorNePridem() {
        Log.d("AppLog", "Poslano!!!" + APIpath() + "/API/alarm.php?P1=" + preberi("IMEI") + "&P2=5&P3=null")
        val context = this
        var url = APIpath() + "/API/alarm.php?P1=" + preberi("IMEI") + "&P2=5&P3=null"
        val openAlarmResponse = StringRequest(Request.Method.GET, url,
            { response ->
                try {
                    // convert response string to JSON object
                    val jsonRootObject = JSONObject(response)
                    val jsonError = jsonRootObject.getBoolean("error")
                    if (jsonError == false) {
                        val response = jsonRootObject.getString("message")
                    }
                } catch (e: Throwable) {
                    fireLog(context, "FCM_RECEIVE", "Poslji odgovor NE PRIDEM - NAPAKA: $e")
                }
            }
        ) { error ->
            fireLog(context, "FCM_RECEIVE", "Poslji odgovor NE PRIDEM - Volley error: $error")
        }
        openAlarmResponse.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        val queue = VolleySingleton.instance!!.requestQueue!!
        queue.add(openAlarmResponse)
    }

    /**
     * Appends one line "dd.MM.yyyy HH:mm:ss | title | text" to logsYYYYMM.txt in the app files
     * directory, with a new file each month. The file is opened in append mode, and use{} closes
     * it even if the write throws; a failure to open the file is not caught here and propagates to
     * the caller.
     */
    fun fireLog(context: Context, title: String, text: String) {
        val date = Date(System.currentTimeMillis())
        val formatter = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        val dateFormatted = formatter.format(date)
        val zapis = "$dateFormatted | $title | $text"
        val formatterMonth = SimpleDateFormat("yyyyMM")
        val dateFormattedMonth = formatterMonth.format(date)
        val ime_datoteke = "logs$dateFormattedMonth.txt"
        val file = File(context.filesDir, ime_datoteke)
        // The template is filled in before trimIndent runs. A single-line entry ends up as the
        // line plus one newline. If text contains a line break followed by an unindented line, the
        // common indent becomes 0, and the entry keeps its four leading spaces.
        BufferedWriter(OutputStreamWriter(FileOutputStream(file, true), Charsets.UTF_8),
            8192).use { writer ->
            writer.write(
                """
    $zapis
    
    """.trimIndent())
        }
        Log.d("AppLog", "Zapisan log v ${context.filesDir}")
    }

    /**
     * Returns the whole log file of the current month. readText throws if that file does not exist
     * yet; onMessageReceived writes a log line before any branch runs, so the file exists when the
     * posljiLog branch calls this.
     */
    fun fireLogRead(context: Context): String {
        val date = Date(System.currentTimeMillis())
        val formatterMonth = SimpleDateFormat("yyyyMM")
        val dateFormattedMonth = formatterMonth.format(date)
        val ime_datoteke = "logs$dateFormattedMonth.txt"
        val file = File(context.filesDir, ime_datoteke)
        return file.readText(Charsets.UTF_8)
    }

    /**
     * Like fireLogRead, but for the month containing the epoch-milliseconds time; any instant
     * within a month selects the same file. A missing file gives an empty string instead of an
     * exception.
     */
    fun fireLogReadMonth(context: Context, time: Long): String {
        val date = Date(time)
        val formatterMonth = SimpleDateFormat("yyyyMM")
        val dateFormattedMonth = formatterMonth.format(date)
        val ime_datoteke = "logs$dateFormattedMonth.txt"
        val file = File(context.filesDir, ime_datoteke)
        return if (file.exists()) file.readText(Charsets.UTF_8) else ""
    }

    /**
     * Downloads the notice list and stores the raw response under "obvestilaJSON" without parsing
     * it. Because queue.add only enqueues the request, the "END" entry is logged before the
     * response arrives, so an error entry can appear after END.
     */
    fun seznamObvestil(context: Context) {
        fireLog(context, "SINHRONIZACIJA OBVESTIL", "START PRENOSA LOKALNE KOPIJE")
        val queue = VolleySingleton.instance!!.requestQueue!!
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        val url = APIpath() + "/API/seznamObvestil.php?uID=" + preberi("refreshedToken")
        val registerUporabnikResponse = StringRequest(Request.Method.GET, url,
            { response ->
                try {
                    vnesi("obvestilaJSON", response)
                } catch (e: Throwable) {
                    Log.d("AppLogTest", "Error! $e")
                    fireLog(context, "SINHRONIZACIJA OBVESTIL - ERROR", "NAPAKA PODATKOV: $e")
                }
            }
        ) { error ->
            Toast.makeText(this@MessagingService, error.message, Toast.LENGTH_LONG).show()
            fireLog(context, "SINHRONIZACIJA OBVESTIL - NAPAKA", error.message ?: error.toString())
        }
        queue.add(registerUporabnikResponse)
        fireLog(context, "SINHRONIZACIJA OBVESTIL", "END")
    }

    /**
     * Reports a vehicle's return, only on Android M and newer; on older versions it does nothing.
     * A tablet is identified by IMEI alone. Other devices send the token, the society id and
     * voziloID. The rest of the intervention handling in the caller runs at once and does not wait
     * for this reply.
     */
    private fun posljiCasPovratek(voziloID: Int, context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val queue = VolleySingleton.instance!!.requestQueue!!
            val url: String
            if (preberi("tipNaprave") == "tablica") url =
                Utils.APIpath(this) + "/API/voziloIzvoz.php?P1=" + preberi("IMEI") + "&povratek=1" else url =
                Utils.APIpath(this) + "/API/voziloIzvoz.php?uID=" + Utils.preberi("refreshedToken",
                                                                                  context) + "&dID=" + Utils.drustvoID(
                    context) + "&vID=" + voziloID + "&povratek=1"
            Log.d("AppLog", "Povratek URL: $url")
            val odgovor = StringRequest(Request.Method.GET,
                url,
                { response ->
                    try {
                        val obj = JSONObject(response)
                        // Only status "OK" counts as success. It clears "izvozTablica" and plays
                        // the horn at 80% of the music maximum (a max of 15 gives 120 / 10 = 12).
                        // Any other status text is shown as a toast.
                        if (obj.getString("status") == "OK") {
                            this@MessagingService.toast(getString(R.string.voz_text_14))
                            Utils.vnesi("izvozTablica", "NI", this@MessagingService)
                            val am = getSystemService(AUDIO_SERVICE) as AudioManager
                            val volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 8 / 10
                            AudioPlay.PlaySound(applicationContext, R.raw.carhorn, volume)
                            // "izvozilSem" works as a counter: "1" becomes unset, "NI" stays
                            // unset, and any other number is decremented, for example "3" becomes
                            // "2" and "0" becomes "-1". A non-numeric value throws
                            // NumberFormatException, which the catch below logs.
                            if (Utils.preberi("izvozilSem", context) == "1") Utils.vnesi("izvozilSem",
                                "NI", context) else if (Utils.preberi("izvozilSem",
                                                                      context) != "NI") Utils.vnesi(
                                "izvozilSem", (Utils.preberi("izvozilSem",
                                                             context).toInt() - 1).toString(),
                                context)
                            // Tablets reopen their main screen after a confirmed return.
                            if (preberi("tipNaprave") == "tablica") {
                                val intent = Intent(this, MainActivityTablet::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                            }
                        } else this@MessagingService.toast(obj.getString("status"))
                    } catch (e: Throwable) {
                        Utils.fireLog(this@MessagingService, "VOZILA", "PosljiCasPovratek: $e")
                    }
                }
            ) { error ->
                this@MessagingService.toast(getString(R.string.int_text_06))
            }
            odgovor.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
            queue.add(odgovor)
        }
    }

    /**
     * Base URL for every API call. A JVM system property "brigada.server", when set, overrides
     * everything, with trailing slashes removed, so "x//" becomes "x" and paths like "/API/..."
     * join with one slash. Otherwise language "hr" gets its own host, and "si", unset or any other
     * language gets the default host.
     */
    fun APIpath(): String {
        System.getProperty("brigada.server")?.let { return it.trimEnd('/') }
        if (preberi("language") == "si" || preberi("language") == "NI") return "https://app.example" else if (preberi(
                "language") == "hr") return "https://hr.app.example"
        return "https://app.example"
    }

    /**
     * Stores an Int preference. Keys written here must not be read with preberi, which expects
     * strings.
     */
    fun vnesiINT(polje: String, vrednost: Int, context: Context) {
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = settings.edit()
        editor.putInt(polje, vrednost)
        editor.apply()
    }

    /**
     * Replaces the listed Slovene, Croatian and "ä" letters, in both cases, with their base
     * letters so that comparisons ignore them; for example "Požar Čez" becomes "Pozar Cez". Other
     * characters pass through unchanged.
     */
    fun cleanTekst(text: String): String {
        return text.replace("č", "c")
            .replace("š", "s")
            .replace("ž", "z")
            .replace("đ", "d")
            .replace("ć", "c")
            .replace("ä", "a")
            .replace("Č", "C")
            .replace("Š", "S")
            .replace("Ž", "Z")
            .replace("Đ", "D")
            .replace("Ć", "C")
            .replace("Ä", "A")
    }

    /**
     * The token is always saved locally, and other requests send it as "refreshedToken".
     */
    override fun onNewToken(token: String) {
        //This is new token code is called from the system
        Log.d("AppLog", "Refreshed token: $token")

//send it to your application server
        vnesi("refreshedToken", token)
        // The server is told about the new token only when the device is registered, meaning both
        // the IMEI and the user are set; otherwise the saved token is sent later by whatever
        // request reads it. A successful reply is ignored, and an error is shown as a toast.
        if (preberi("IMEI") != "NI" && preberi("uporabnik") != "NI") {
            val context: Context = this
            val queue = VolleySingleton.instance!!.requestQueue!!
            val url = (APIpath() + "/API/token.php?P1=" + preberi("IMEI") + "&P2=" + token)
            val registerUporabnikResponse = StringRequest(Request.Method.GET, url,
                { },
                { error -> Toast.makeText(context, error.message, Toast.LENGTH_LONG).show() }
            )

// Add the request to the RequestQueue.
            queue.add(registerUporabnikResponse)
        }
    }

    /**
     * Dispatches on data["tip"]. Each handler is an independent if, and a tip value matches only
     * one of them. Handlers inside the first block run only when "freeUser" is not "3" and the app
     * is not deactivated; the later handlers (data refresh, log upload, activation, web page,
     * notices, reminder cancel, tablet alarm and tablet location) run regardless. Keys read with
     * !! are required: a message missing one throws NullPointerException out of this method.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d("AppLog", "From: " + remoteMessage.from!!)
        Log.d("AppLog", "From: " + remoteMessage.data)
        // The whole payload is logged before any branch runs; this also creates the current
        // month's log file that the posljiLog branch reads.
        fireLog(this,"FCM_RECEIVE",remoteMessage.data.toString())

// Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d("AppLog", "Message data payload: " + remoteMessage.data)

            // "deaktivirano" is set to "DA" by the deaktivirajApp branch and to "NE" by
            // aktivirajApp; only "DA" blocks this group, so both "NE" and unset pass.
            if (preberi("freeUser") != "3" && preberi(
                    "deaktivirano") != "DA"
            ) {
                // Alarm handling runs only while the pager switch is on ("izklopPozivnika" unset).
                // The switched-off case is the separate block further down, which also requires no
                // intervention in progress; the two blocks are mutually exclusive, so preveriAlarm
                // runs at most once per message.
                if (remoteMessage.data.containsKey("tip")) if ((remoteMessage.data["tip"]
                    ) == "alarm" && preberi("izklopPozivnika") == "NI"
                ) { //big if poziv
                    // Snapshot of all preferences for the log. The two large JSON values are
                    // removed to keep entries short; the same pattern recurs before each "STANJA"
                    // entry.
                    val pref = PreferenceManager.getDefaultSharedPreferences(this)
                    val json = JSONObject(pref.all)
                    json.remove("JSON")
                    json.remove("sledenjeJSON")
                    fireLog(this,
                        "STANJA-START",
                        json.toString())
                    // No intervention in progress ("vTeku" unset), so a non-duplicate alarm starts
                    // a new one.
                    if (preberi("vTeku") == "NI") { //big if vteku
                        fireLog(this,
                            "FCM_RECEIVE",
                            "vTeku == NI")
                        if (preveriAlarm(
                                (remoteMessage.data["tekst"])!!
                            )
                        ) { //big if ali je alarm drugačen od predhodnega
                            // History must be shifted before casAlarma, tekstZadnjegaAlarma and
                            // statPrvaOddaljenost are overwritten below; otherwise the previous
                            // call's values would be lost and the new ones copied into slot 2.
                            kopirajStatistiko()
                            Log.d("AppLog",
                                "Prejet Internet alarm")
                            vnesi("tekstAlarma",
                                (remoteMessage.data["tekst"])!!)
                            vnesi("tekstZaKarto",
                                (remoteMessage.data["tekst"])!!)
                            // Alarm time is stored as whole seconds since the epoch.
                            vnesi("casAlarma", ((System.currentTimeMillis() / 1000).toString()))
                            vnesi("statPrvaOddaljenost", "NI")
                            vnesi("vTeku", "DA")
                            vnesi("odgovor", "NI")
                            vnesi("status", "INTERVENCIJA")
                            vnesi("popravek", "NI")
                            // Finds the index of the sending society in the stored "JSON" array
                            // and saves it as "izbranoDrustvo". The search runs only when there
                            // are at least two entries, so with one entry the stored index is left
                            // as it is. Every match is written, so the last matching index wins;
                            // with three entries and a match at index 1 the value is "1".
                            // Unparseable JSON or a non-numeric drustvoID is caught and logged.
                            if (remoteMessage.data.containsKey("drustvoID")) { //DRUSTVO ID
                                try {
                                    val arr = JSONArray(preberi("JSON"))
                                    if (arr.length() > 1) {
                                        var i2 = 0
                                        val l2 = arr.length()
                                        if (l2 > 0) {
                                            while (true) {
                                                val i3 = i2 + 1
                                                if ((arr.getJSONObject(i2).getInt("drustvoID")
                                                            ) == Integer.parseInt((remoteMessage.data["drustvoID"])!!)
                                                ) vnesi("izbranoDrustvo",
                                                    i2.toString())
                                                if (i3 >= l2) {
                                                    break
                                                } //end for
                                                i2 = i3
                                            }
                                        }
                                    }
                                } catch (e: Throwable) {
                                    fireLog(this,
                                        "MESSAGING SERVICE",
                                        "JSON: $e")
                                } //end try
                                // The previous call's society id moves to the second slot before
                                // the new one is saved, even when the lookup above failed.
                                vnesi("drustvoIDpoziv2", preberi("drustvoIDpoziv"))
                                vnesi("drustvoIDpoziv",
                                    (remoteMessage.data["drustvoID"])!!)
                            } //end if DRUSTVOID
                            if (remoteMessage.data.containsKey("pozivID")) vnesi("pozivID_vTeku",
                                (remoteMessage.data["pozivID"])!!)
                            var zadnjiAlarm: String
                            // The stored text is cut one character before the first "DA: +"
                            // marker. For "Fire X DA: +12" the marker is at index 7, so
                            // substring(0, 6) gives "Fire X". A text that begins with the marker
                            // would give substring(0, -1), which throws.
                            if ((remoteMessage.data["tekst"])!!.indexOf("DA: +") == -1) zadnjiAlarm =
                                remoteMessage.data["tekst"]!! else {
                                zadnjiAlarm = (remoteMessage.data["tekst"])!!.substring(
                                    0,
                                    (remoteMessage.data["tekst"])!!.indexOf("DA: +") - 1
                                )
                            }
                            // Line breaks become spaces so the text fits on one line in the
                            // history and the service.
                            zadnjiAlarm = zadnjiAlarm.replace("\n", " ")
                            vnesi("tekstZadnjegaAlarma", zadnjiAlarm)
                            fireLog(this,
                                "FCM_RECEIVE",
                                "vTeku == NI")
                            // MyService receives the status, the shortened text and an unset
                            // answer through extras; "message" is also saved to preferences with
                            // the same text.
                            val serviceIntent = Intent(applicationContext, MyService::class.java)
                            serviceIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            serviceIntent.putExtra("status", "INTERVENCIJA")
                            serviceIntent.putExtra("message", zadnjiAlarm)
                            serviceIntent.putExtra("odgovor", "NI")
                            vnesi("message", zadnjiAlarm)
                            val pref2 = PreferenceManager.getDefaultSharedPreferences(this)
                            val json2 = JSONObject(pref2.all)
                            json2.remove("sledenjeJSON")
                            json2.remove("JSON")
                            fireLog(this,
                                "FCM_RECEIVE",
                                "ALARM! ZAGANJAM SERVIS")
                            fireLog(this,
                                "STANJA",
                                json2.toString())
                            vnesi("noServiceNeeded", "NI")
                            startService(serviceIntent)
                        } //end of if "ALI JE ALARM DRUGAČEN OD PREJŠNJEGA"
                    } else { //big else vteku
                        fireLog(this,
                            "FCM_RECEIVE",
                            "vTeku!")
                        if (preveriAlarm(
                                (remoteMessage.data["tekst"])!!
                            )
                        ) {
                            // Extra texts are joined with a blank line; for example "A" followed
                            // by "B" gives "A\n\nB". Without an answer yet ("odgovor" unset), only
                            // the list grows.
                            if (preberi("odgovor") == "NI") { //POZIV ŠE NIMAM ODGOVORJENEGA (ALI STA MORDA 2)
                                if (preberi("dodatniTekstiPozivov") == "NI") { //IF 1
                                    vnesi("dodatniTekstiPozivov",
                                        (remoteMessage.data["tekst"])!!)
                                } else { //ELSE 1 dodatni pozivi
                                    vnesi(
                                        "dodatniTekstiPozivov",
                                        preberi("dodatniTekstiPozivov") + "\n\n" + remoteMessage.data["tekst"]!!
                                    )
                                } //end else 1 dodatni pozivi
                                Log.d("AppLog",
                                    "Dodatni tekst:\n" + preberi("dodatniTekstiPozivov"))
                                val pref2 = PreferenceManager.getDefaultSharedPreferences(this)
                                val json2 = JSONObject(pref2.all)
                                json2.remove("JSON")
                                json2.remove("sledenjeJSON")
                                fireLog(this,
                                    "FCM_RECEIVE",
                                    "ALARM! ŽE V TEKU; DODAM SAMO NA SEZNAM")
                                fireLog(this,
                                    "STANJA",
                                    json2.toString())
                            } else { //POZIV JE ŽE MOGUČE BIL ODGOVORJEN
                                // If an answer was already given, the text is also added to the
                                // list, a new-alarm flag and an uppercased copy are stored, and
                                // the DrugiAlarm screen is opened so the user sees the second
                                // call.
                                if (preberi("dodatniTekstiPozivov") == "NI") { //IF 1
                                    vnesi("dodatniTekstiPozivov",
                                        (remoteMessage.data["tekst"])!!)
                                } else { //ELSE 1 dodatni pozivi
                                    vnesi(
                                        "dodatniTekstiPozivov",
                                        preberi("dodatniTekstiPozivov") + "\n\n" + remoteMessage.data["tekst"]!!
                                    )
                                } //END ELSE 1
                                vnesi("zastavicaPrispelNovAlarm", "DA")
                                vnesi(
                                    "tekstPozivNovAlarm",
                                    (remoteMessage.data["tekst"])!!.uppercase(Locale.getDefault())
                                )
                                val i = Intent(applicationContext, DrugiAlarm::class.java)
                                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                val pref2 = PreferenceManager.getDefaultSharedPreferences(this)
                                val json2 = JSONObject(pref2.all)
                                json2.remove("JSON")
                                json2.remove("sledenjeJSON")
                                fireLog(this,
                                    "FCM_RECEIVE",
                                    "ALARM! ŽE V TEKU, PRIKAŽEM DRUGI POZIV")
                                fireLog(this,
                                    "STANJA",
                                    json2.toString())
                                startActivity(i)
                            }
                        } //end of if "ALI JE ALARM DRUGAČEN OD PREJŠNJEGA, sicer nič"
                    } //end else vteku
                    // Receipt is confirmed for every alarm reaching this block, including
                    // duplicates rejected by preveriAlarm and extra calls during an intervention.
                    potrdiPrejemFCM("alarm")
                } //end big if poziv
                // Pager switched off: a non-duplicate alarm with no intervention in progress is
                // confirmed, automatically answered through posljiOdgovorNePridem, and shown as a
                // notification that opens alarmRocno.
                if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "alarm" && preberi(
                        "izklopPozivnika") != "NI" && preberi(
                        "vTeku") == "NI") if (preveriAlarm((remoteMessage.data["tekst"])!!)
                ) {
                    potrdiPrejemFCM("alarm")
                    posljiOdgovorNePridem()
                    fireLog(this, "FMC_RECEIVE", "ALARM, pozivnik izključen!")
                    val title: String = getString(R.string.al_notif_pagerTurnedOff_title)
                    val desc: String = getString(R.string.al_notif_pagerTurnedOff_desc)
                    val i = Intent(applicationContext, alarmRocno::class.java)
                    generirajObvestilo(title,
                        desc,
                        i,
                        preberi("obvestiloID").toIntOrNull() ?: 201,
                        false,
                        applicationContext,
                        true)
                }
                // The team monitor value is stored and a notification with the society name
                // uppercased opens monitorEkipa1.
                if (remoteMessage.data.containsKey("tip")) if ((remoteMessage.data["tip"]
                    ) == "zaEkipoIntervencija") {
                    vnesi("ekipaIntervencijaMonitor",
                        (remoteMessage.data["monitor"])!!)
                    // Advances the rotating notification id: unset or "299" wraps to "201",
                    // otherwise it adds 1 (257 becomes 258). The value is then read back as the
                    // notification id. A stored non-numeric value other than "NI" makes toInt
                    // throw.
                    if (preberi("obvestiloID") != "NI" && preberi("obvestiloID") != "299") vnesi(
                        "obvestiloID", (preberi("obvestiloID").toInt() + 1).toString()
                    ) else vnesi("obvestiloID", "201")
                    val title = (remoteMessage.data["drustvo"])!!.uppercase(Locale.ROOT)
                    val desc = remoteMessage.data["tekstPoziva"]!!
                    val i = Intent(applicationContext, monitorEkipa1::class.java)
                    generirajObvestilo(title,
                        desc,
                        i,
                        preberi("obvestiloID").toInt(),
                        false,
                        applicationContext,
                        true)
                }
                // Closes the intervention. Tablets and phones are handled differently, depending
                // on "tipNaprave".
                if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "zakljuciIntervencijo") {
                    Log.d("AppLog", "izvozTablica status: " + preberi("izvozTablica"))
                    Log.d("AppLog", "tipNaprave status: " + preberi("tipNaprave"))
                    if (preberi("tipNaprave") == "tablica") { //ALI SMO ZAKLJUČILI TABLICO?
                        vnesi("tablicaTekstPoziva", "NI")
                        // The tablet's in-progress flag and auto location sending are reset only
                        // when no export is pending ("izvozTablica" unset); with an export
                        // pending, the tablet keeps its state and is only sent back to its main
                        // screen.
                        if (preberi("izvozTablica") == "NI") { //ALI IZVAŽAMO?
                            Log.d("AppLog", "ugasnem... ")
                            vnesi("vTekuTablica", "NI")
                            if (isServiceRunning(InfiniteService::class.java) == true) { //SERVIS ZA DOLOČANJE LOKACIJE
                                Log.d("AppLog", "zaprem servis... ")
                                stopService(Intent(this, InfiniteService::class.java))
                                vnesi("samodejnoPosiljanjeLokacijeAktivno", "NI")
                            } //END ZAPRTJE SERVISA ZA DOLOČANJE LOKACIJE
                            val iMain = Intent(this, MainActivityTablet::class.java)   //NEDOKONČAN?!?
                            iMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }                 //END IF SAMO ZAPRI INTERVENCIJO
                        // The tablet main screen is opened in both cases.
                        val iMain = Intent(this, MainActivityTablet::class.java)
                        iMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        this.startActivity(iMain)
                    } else {                                        //ELSE ZAKLJUCEVANJE KADAR ISPOD NI TABLICE
                        // The intent carries status "zakljuceno", but it is started only at the
                        // end of this branch, and only in the foreground on API 26 or newer.
                        val i = Intent(applicationContext, MainActivity::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        i.putExtra("status", "zakljuceno")
                        vnesi("vTeku", "NI")
                        vnesi("vTekuTablica", "NI")
                        // The "finished" notification (fixed id 994, silent channel) is posted
                        // only when MyService was actually running and has just been stopped.
                        if (isServiceRunning(MyService::class.java) == true) {
                            stopService(Intent(applicationContext, MyService::class.java))

//Notification
                            val naslov: String = getString(R.string.ALARM_NOTIFY_FINISHED_TITLE)
                            val text: String = getString(R.string.ALARM_NOTIFY_FINISHED_DESC)
                            generirajObvestilo(naslov,
                                text,
                                Intent(this, MainActivity::class.java),
                                994,
                                true,
                                this,
                                false)
                        }                        //KONEC MYSERVICE
                        vnesi("zastavicaZbirnoMesto", "NI")
                        vnesi("zastavicaServis", "NI")
                        vnesi("message", "NI")
                        vnesi("status", "NI")
                        vnesi("odgovor", "NI")
                        vnesi("ugasniGPS", "DA")
                        vnesi("steviloSMS", "0")
                        vnesi("steviloInt", "0")
                        vnesi("tekstAlarma", "0")
                        vnesi("zastavicaKoncano", "DA")
                        // Extra call texts are appended to "statPrvaOddaljenost" before the list
                        // is copied to "dodatniTekstiPozivov2" and cleared; with the order
                        // changed, the appended text or the copy would be empty.
                        if (preberi("dodatniTekstiPozivov") != "NI") vnesi("statPrvaOddaljenost",
                            preberi("statPrvaOddaljenost") + "\nDodatni pozivi:\n" +
                                preberi("dodatniTekstiPozivov")
                        )
                        vnesi("dodatniTekstiPozivov2", preberi("dodatniTekstiPozivov"))
                        vnesi("dodatniTekstiPozivov", "NI")
                        vnesi("GPSdela", "NI")
                        vnesi("naLokacijoSignal", "NI")
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                            if (appInForeground(applicationContext)) {
                                startActivity(i)
                            }
                        }
                        val pref2 = PreferenceManager.getDefaultSharedPreferences(this)
                        val json2 = JSONObject(pref2.all)
                        json2.remove("JSON")
                        json2.remove("sledenjeJSON")
                        fireLog(this,
                            "FCM_RECEIVE",
                            "ZAKLJUČUJEM INTERVENCIJO")
                        fireLog(this,
                            "STANJA",
                            json2.toString())
                    } //END ELSE ZAKLJUCI TABLICO
                } //END ZAKLJUČI INTERVECNIJO
    //OZNAČI POVRATEK V GARAŽO
                if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "oznaciPovratek") {
                    posljiCasPovratek((remoteMessage.data["vID"])!!.toInt(),
                        this)
                    vnesi("vTekuTablica", "NI")
                    // Only location sending in state "5" is stopped here; "5" is the value the
                    // tablicaAlarm branch writes when it starts InfiniteService automatically, so
                    // sending started in any other way keeps running.
                    if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this) == "5") {
                        Utils.vnesi("lokacijaEkipa", "NI", this)
                        Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "NI", this)
                        if (isServiceRunning(InfiniteService::class.java) == true) {
                            stopService(Intent(this, InfiniteService::class.java))
                        }
                    }
                }
                // Exercise announcement, deduplicated on the lowercased "datum opis" pair through
                // preveriPrejeto; a repeat does nothing, not even a receipt confirmation.
                if (remoteMessage.data.containsKey("tip")) if ((remoteMessage.data["tip"]
                    ) == "napovedvaje") {
                    val datum = remoteMessage.data["datum"]!!.lowercase(
                        Locale.ROOT)
                    val opis = remoteMessage.data["opis"]!!.lowercase(
                        Locale.ROOT)
                    if (preveriPrejeto("$datum $opis") == true) {
                        potrdiPrejemFCM("napovedVaje")
                        // A repeating reminder fires every 30 minutes, first 30 minutes from now.
                        // The same request code 6, receiver class and FLAG_CANCEL_CURRENT are used
                        // by the obvestilo branch and the opomnik_cancel branch, so these three
                        // refer to one shared reminder, and setting it again replaces the earlier
                        // schedule.
                        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                        val intent = Intent(applicationContext, AlarmOdgovoriVaje::class.java)
                        val alarmPendingIntent = PendingIntent
                            .getBroadcast(applicationContext, 6, intent,
                                          PendingIntent.FLAG_CANCEL_CURRENT)
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                                System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR,
                            AlarmManager.INTERVAL_HALF_HOUR,
                            alarmPendingIntent)
                        vnesi("tekstAlarma", (remoteMessage.data["opis"])!!)
                        Log.d("AppLog", "Prejeta INT napoved")
                        vnesi("statPrvaOddaljenost", "NI")
                        vnesi("vajeGumbPridem", "NI")
                        vnesi("vajeGumbNepridem", "NI")
                        // The character at index 10 of the lowercased date is replaced by a space,
                        // and "napovedCas" keeps everything from index 11 on. A value shorter than
                        // 11 characters makes substring throw.
                        vnesi("napovedDatum", (remoteMessage.data["datum"])!!.lowercase(
                            Locale.getDefault()).substring(0, 10) + " " + (remoteMessage.data["datum"])!!
                            .lowercase(
                                Locale.getDefault()).substring(11))
                        vnesi("napovedCas", (remoteMessage.data["datum"])!!.lowercase(
                            Locale.getDefault()).substring(11))
                        vnesi("napovedOpis", (remoteMessage.data["opis"])!!)
                        vnesi("zastavicaVaje", "DA")
                        // The reminder counter is reset to 0 as an Int whenever a new reminder is
                        // scheduled.
                        vnesiINT("opomnikStevec", 0, this)
                        val i = Intent(applicationContext, Vaje::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val pref2 = PreferenceManager.getDefaultSharedPreferences(this)
                        val json2 = JSONObject(pref2.all)
                        json2.remove("JSON")
                        json2.remove("sledenjeJSON")
                        fireLog(this,
                            "FCM_RECEIVE",
                            "PRIKAZUJEM VAJO")
                        fireLog(this,
                            "STANJA",
                            json2.toString())
                        val naslov: String = getString(R.string.vaje_text_13).uppercase(
                            Locale.ROOT)
                        val text: String = getString(R.string.vaje_text_17)
                        val pending = Intent(applicationContext, Vaje::class.java)
                        generirajObvestilo(naslov,
                            text,
                            pending,
                            187,
                            true,
                            applicationContext,
                            true)
                        // The exercise screen opens at once, and the notification (fixed id 187)
                        // remains as a way back to it.
                        startActivity(i)
                    }
                }
    //UPDATE NA VOLJO
                if (remoteMessage.data.containsKey("tip")) if ((remoteMessage.data["tip"]
                    ) == "updateNaVoljo") {
                    // Update available: a notification with fixed id 135 is posted and the update
                    // screen is opened straight away.
                    val naslov: String = getString(R.string.up_text_14).uppercase(
                        Locale.ROOT)
                    val text: String = getString(R.string.up_text_15)
                    val pending = Intent(applicationContext, updateApp::class.java)
                    generirajObvestilo(naslov,
                        text,
                        pending,
                        135,
                        true,
                        applicationContext,
                        true)
                    val i = Intent(applicationContext, updateApp::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                }
    //NOTIFICATION NAVIGACIJE
                if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "novaNavigacija") {
                    // The same rotating id rule as above: unset or 299 gives 201, otherwise the
                    // stored value plus 1, and the new value is saved before use.
                    var ID = 201
                    if (preberi("obvestiloID") != "NI" && preberi("obvestiloID") != "299") ID =
                        preberi("obvestiloID").toInt() + 1
                    vnesi("obvestiloID", ID.toString())
                    // Opens turn-by-turn navigation to the given address in the maps app with that
                    // package. If that app is not installed, startActivity below throws
                    // ActivityNotFoundException.
                    val navigationIntentUri =
                        Uri.parse("google.navigation:q=" + remoteMessage.data["navigacijaNaslov"]!!)
                    val mapIntent = Intent(Intent.ACTION_VIEW, navigationIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The horn plays here, so the notification is posted on the silent channel to
                    // avoid a second sound.
                    predvajajZvok("navigacija")
                    fireLog(this, "FCM_RECEIVE", "Navigacija zagnana!")

    //Notification
                    val naslov: String = remoteMessage.data["naslov"]!!
                    // "opis" is converted with toString(), so a missing key shows as "null"
                    // instead of throwing; "naslov" and "navigacijaNaslov" are still required.
                    val text: String =
                        remoteMessage.data["opis"].toString() + " " + remoteMessage.data["navigacijaNaslov"] + ". " + getString(
                            R.string.klik).uppercase(Locale.ROOT) + "..."
                    generirajObvestilo(naslov,
                        text,
                        mapIntent,
                        ID,
                        true,
                        applicationContext,
                        false)
                    if (remoteMessage.data["start"] == "DA") {
                        startActivity(mapIntent)
                    }
                } //END NOTIFICATION NAVIGACIJE
    //MASTER NOTIFICATION GENERATOR
                if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "master") { //BIG IF
                    var notifID = 201
                    if (preberi("obvestiloID") != "NI" && preberi("obvestiloID") != "299") notifID =
                        preberi("obvestiloID").toInt() + 1
                    // The id is advanced under the same 201 to 299 rotation as the other branches,
                    // so each master notification normally gets a new entry.
                    vnesi("obvestiloID", notifID.toString())
                    val c =
                        Class.forName((remoteMessage.data["intent"])!!) //ime activitija kateri moramo zagnati
                    val pending = Intent(applicationContext, c)
                    pending.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    if (remoteMessage.data["intent1ExtraName"] != "NI") pending.putExtra(
                        remoteMessage.data["intent1ExtraName"],
                        remoteMessage.data["intent1ExtraValue"]
                    )
                    if (remoteMessage.data["intent2ExtraName"] != "NI") pending.putExtra(
                        remoteMessage.data["intent2ExtraName"],
                        remoteMessage.data["intent2ExtraValue"]
                    )
                    if (remoteMessage.data["intent3ExtraName"] != "NI") pending.putExtra(
                        remoteMessage.data["intent3ExtraName"],
                        remoteMessage.data["intent3ExtraValue"]
                    )
                    if (remoteMessage.data["vnesi1Name"] != "NI") vnesi(
                        (remoteMessage.data["vnesi1Name"])!!,
                        (remoteMessage.data["vnesi1Value"])!!
                    )
                    if (remoteMessage.data["vnesi2Name"] != "NI") vnesi(
                        (remoteMessage.data["vnesi2Name"])!!,
                        (remoteMessage.data["vnesi2Value"])!!
                    )
                    if (remoteMessage.data["vnesi3Name"] != "NI") vnesi(
                        (remoteMessage.data["vnesi3Name"])!!,
                        (remoteMessage.data["vnesi3Value"])!!
                    )
                    if (remoteMessage.data["notification"] == "DA") generirajObvestilo(remoteMessage.data["naslov"]!!,
                        (remoteMessage.data["opis"])!!,
                        pending,
                        notifID,
                        true,
                        applicationContext,
                        true)
                    // The receipt kind sent to the server is whatever text the payload carries in
                    // "potrdiPrejem", unless it is "NI".
                    if (remoteMessage.data.containsKey("potrdiPrejem")) if (remoteMessage.data["potrdiPrejem"] != "NI") potrdiPrejemFCM(
                        (remoteMessage.data["potrdiPrejem"])!!)
                    fireLog(this, "FCM_RECEIVE", "Master notification končan!")
                    // With start "DA", the same intent used for the notification is also launched
                    // at once.
                    if (remoteMessage.data["start"] == "DA") { //ali se app aktivity zažene/odpre ali ne
                        fireLog(this, "FCM_RECEIVE", "Starting activity")
                        startActivity(pending)
                    } else {
                        fireLog(this,
                            "FCM_RECEIVE",
                            "Activity not starting. Parameter: Start != DA")
                    }
                } //END BIG IF MASTER NOTIFICATION GENERATOR
    //TEST APLIKACIJE
                if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "testAplikacije") {
                    Log.d("AppLog", "Test aplikacije sprožen!")
                    posljiPodatekLastSeen()
                }
            }
            // The data refresh runs outside the deactivation gate, so it works even on a
            // deactivated app.
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "osveziPodatke") pridobiPodatkeOUporabniku()
    //POŠLJI LOG
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "posljiLog") {
                Log.d("applog", "pošiljam log")
                fireLog(this, "FCM_RECEIVE", "Pošiljam Log")
                val queue = VolleySingleton.instance!!.requestQueue!!
                val url = APIpath() + "/API/logAppVnos.php"
                var data = ""
                data = if (remoteMessage.data.containsKey("time")) {
                    "user=" + preberi("uporabnik") + "&log_data=" + fireLogReadMonth(
                        this,
                        (remoteMessage.data["time"])!!.toLong()
                    )
                } else {
                    "user=" + preberi("uporabnik") + "&log_data=" + fireLogRead(
                        this)
                }
                val postRequest: StringRequest =
                    object : StringRequest(Method.POST, url,
                                           Response.Listener { response ->
                                               Log.d("API",
                                                     response.toString())
                                           },
                                           Response.ErrorListener { error ->
                                               Log.d("API",
                                                     "error => $error")
                                           }) {
                        override fun getParams(): Map<String, String> {
                            val params: MutableMap<String, String> = HashMap()
                            params["data"] = data
                            return params
                        }
                    }
                queue.add(postRequest)
            }
    //DEAKTIVIRANJE APP
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "deaktivirajApp") {
                vnesi("deaktivirano", "DA")
                val i = Intent(applicationContext, aplikacijaUstavljena::class.java)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
            }
    //AKTIVIRANJE APP
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "aktivirajApp") {
                // Activation writes "NE" rather than clearing the key; the gate checks only for
                // "DA", so the effect is the same.
                vnesi("deaktivirano", "NE")
                val i = Intent(applicationContext, MainActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
            }

    //WEB PAGE NOTIFICATION
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "webPage") {
                Log.d("AppLog", "PREJET WEB FCM")
                var notifID = 201
                if (preberi("obvestiloID") != "NI" && preberi("obvestiloID") != "299") notifID =
                    preberi("obvestiloID").toInt() + 1
                vnesi("obvestiloID", notifID.toString())
                // The query is built by string joining: uID appends "?uID=<token>", otherwise dID
                // appends "?dID=<monA>", and theme appends "&theme=..." and so depends on a "?"
                // already being present in the URL or having been added by the uID or dID step.
                var path = remoteMessage.data["url"]
                if (remoteMessage.data["uID"] == "true") {
                    path = "$path?uID=" + preberi("refreshedToken")
                } else if (remoteMessage.data["dID"] == "true") {
                    path = "$path?dID=" + preberi("monA")
                }
                if (remoteMessage.data["theme"] == "true") {
                    path = "$path&theme=" + preberi("theme")
                }
                val pending = Intent(applicationContext, webPage::class.java)
                pending.putExtra("url", path)
                // Only the exact text "false" posts on the sound channel. Any other value, or a
                // missing key, plays the user's chosen sound and posts silently, so the sound is
                // never heard twice.
                if (remoteMessage.data["customSound"] == "false") {
                    generirajObvestilo((remoteMessage.data["naslov"]!!).uppercase(Locale.ROOT),
                        remoteMessage.data["tekst"]!!,
                        pending,
                        preberi("obvestiloID").toInt(),
                        false,
                        applicationContext,
                        true)
                } else {
                    predvajajZvok("uporabnik")
                    generirajObvestilo((remoteMessage.data["naslov"]!!).uppercase(Locale.ROOT),
                        remoteMessage.data["tekst"]!!,
                        pending,
                        preberi("obvestiloID").toInt(),
                        false,
                        applicationContext,
                        false)
                }
                fireLog(this, "FMC_RECEIVE", "Notification za WebView zgeneriran")
            }

    //OBVESTILA
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "obvestilo") {
                fireLog(this, "FCM", "PREJETO OBVESTILO")
                if (preveriPrejeto(
                        remoteMessage.data["tekst"]!!.lowercase(
                            Locale.ROOT)
                    ) == true) {
    //prestavljanje prejšnjih obvestil za eno mesto
                    vnesi("obvestiloId3", preberi("obvestiloId2"))
                    // The three-slot history shifts from slot 2 into 3 before slot 1 moves into 2,
                    // so no value is overwritten before it has been copied.
                    vnesi("obvestiloDatum3", preberi("obvestiloDatum2"))
                    vnesi("obvestiloSerija3", preberi("obvestiloSerija2"))
                    vnesi("obvestiloTekst3", preberi("obvestiloTekst2"))
                    vnesi("obvestiloOtimeMils3", preberi("obvestiloOtimeMils2"))
                    vnesi("obvestiloOtimeStr3", preberi("obvestiloOtimeStr2"))
                    vnesi("obvestiloId2", preberi("obvestiloId1"))
                    vnesi("obvestiloDatum2", preberi("obvestiloDatum1"))
                    vnesi("obvestiloSerija2", preberi("obvestiloSerija1"))
                    vnesi("obvestiloTekst2", preberi("obvestiloTekst1"))
                    vnesi("obvestiloOtimeMils2", preberi("obvestiloOtimeMils1"))
                    vnesi("obvestiloOtimeStr2", preberi("obvestiloOtimeStr1"))
                    // Only zahtevanOdziv "1" schedules the shared 30-minute reminder and resets
                    // its counter.
                    if (remoteMessage.data.containsKey("zahtevanOdziv")) if ((remoteMessage.data["zahtevanOdziv"]
                        ) == "1") {
                        fireLog(this, "FCM", "ALARM VSAKIH 30MIN NASTAVLJEN!")
                        Log.d("AppLog", "ALARM VSAKIH 30MIN NASTAVLJEN!")
                        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                        val intent = Intent(applicationContext, AlarmOdgovoriVaje::class.java)
                        val alarmPendingIntent = PendingIntent.getBroadcast(
                            applicationContext,
                            6,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT
                        )
                        alarmManager.setRepeating(
                            AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR,
                            AlarmManager.INTERVAL_HALF_HOUR,
                            alarmPendingIntent
                        )
                        vnesiINT("opomnikStevec", 0, this)
                    }

                    // The first notice gets the id "1000" and clears the older slots to "0"; after
                    // that each notice adds 1, so "1004" in slot 1 becomes "1004" in slot 2 and
                    // "1005" in slot 1.
                    if (preberi("obvestiloId1") == "NI") { //PRVI INIT
                        vnesi("obvestiloId1", "1000")
                        vnesi("obvestiloId2", "0")
                        vnesi("obvestiloId3", "0")
                    } else vnesi("obvestiloId1",
                        (preberi("obvestiloId1").toInt() + 1).toString())
                    vnesi("obvestiloDatum1", remoteMessage.data["datum"]!!)
                    vnesi("obvestiloSerija1", remoteMessage.data["serija"]!!)
                    vnesi("obvestiloTekst1", remoteMessage.data["tekst"]!!)
                    // The time fields are optional; they default to "0" and "NI" when absent.
                    vnesi("obvestiloOtimeMils1", remoteMessage.data["oTimeMils"] ?: "0")
                    vnesi("obvestiloOtimeStr1", remoteMessage.data["oTime"] ?: "NI")
                    OpomnikObvestila.NastaviOpomnikObvestila(this)

    //GENERIRAJ OBVESTILO
                    val path = APIpath() + "/APP/obvestilaNovo.php?uID=" + preberi(
                        "refreshedToken") + "&theme=" + preberi("theme")
                    val pending = Intent(this, webPage::class.java)
                    pending.putExtra("url", path)
                    pending.putExtra("menu", "obvestila")
                    Log.d("applog", "URL ZA OBVESTILA: $path")
                    // The fixed id 12345 means only one notice notification is visible at a time;
                    // each new notice replaces it, and a tap opens the notices page in webPage.
                    generirajObvestilo(
                        getString(R.string.main_text_51).uppercase(Locale.ROOT),
                        getString(R.string.main_text_52),
                        pending,
                        12345,
                        true,
                        applicationContext,
                        true
                    )
                    val pref2 = PreferenceManager.getDefaultSharedPreferences(this)
                    val json2 = JSONObject(pref2.all)
                    json2.remove("JSON")
                    json2.remove("sledenjeJSON")
                    fireLog(this, "FCM_RECEIVE", "PRIKAZUJEM OBVESTILO")
                    fireLog(this, "STANJA", json2.toString())
                } else { //to se zgodi kadar je obvestilo duplikat
                    fireLog(this, "FMC_RECEIVE", "Obvestilo je duplikat!")
                }
                // A payload with "id" gets a per-notice receipt; otherwise a generic "obvestilo"
                // receipt is sent.
                if (remoteMessage.data.containsKey("id")) {
                    potrdiPrejemObvestila((remoteMessage.data["id"])!!)
                } else {
                    potrdiPrejemFCM("obvestilo")
                }
                seznamObvestil(this)
            }
    //OPOMNIK CANCEL
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "opomnik_cancel") {
                val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                val intent = Intent(applicationContext, AlarmOdgovoriVaje::class.java)
                val alarmPendingIntent = PendingIntent
                    .getBroadcast(applicationContext, 6, intent,
                                  PendingIntent.FLAG_CANCEL_CURRENT)
                try {
                    alarmManager.cancel(alarmPendingIntent)
                    fireLog(this, "FCM", "30-minutno opozorilo deaktivirano!")
                    Log.d("AppLog", "30-minutno opozorilo deaktivirano!")
                    //Notification cancel 30 min
                    val notificationManager =
                        NotificationManagerCompat.from(applicationContext)
                    notificationManager.cancel(192)
                } catch (e: Throwable) {
                    Log.d("AppLog", "ERROR HANDLE: 30-minutno opozorilo ni več aktivno!")
                    fireLog(this, "FCM-ERROR", "ERROR HANDLE: 30-minutno opozorilo ni več aktivno!")
                }
            }
    //Tablični alarm
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "tablicaAlarm") {
                // Automatic location sending starts only if it is not already active and
                // "switchZazeniOddajanje" is "1" or unset; the active state is marked "5", which
                // the oznaciPovratek branch later checks before stopping the service.
                if (preberi("samodejnoPosiljanjeLokacijeAktivno") == "NI" && (preberi(
                        "switchZazeniOddajanje"
                    ) == "1" || preberi("switchZazeniOddajanje") == "NI")
                )  //ZAGON GPS PINGOVANJA
                {
                    vnesi("nacinOddajanja", "avto")
                    vnesi("noServiceNeeded", "NI")
                    startService(Intent(this, InfiniteService::class.java)) //zaženem servis
                    vnesi("samodejnoPosiljanjeLokacijeAktivno", "5")
                    Log.d("AppLog", "Pošiljam avtomatsko!")
                    vnesi("zastavicaPosiljanjeLokacije", "NI")
                    // An unset "switchIzvoz" counts as on, just like the sending switch above.
                    if (preberi("switchIzvoz") == "1" || preberi("switchIzvoz") == "NI")
                        vnesi("alarmJaviIzvoz", "DA")
                }                           //KONEC ZAGON GPS PINGOVANJA
                if (remoteMessage.data.containsKey("tekst")) vnesi(
                    "tablicaTekstPoziva", remoteMessage.data["tekst"].toString()
                )
                vnesi("vTekuTablica", "DA")
                vnesi("zastavicaIzvozAlarm", "NI")
                Log.d("applog", "SWITCH ZAZENI NAVIGACIJO: " + preberi("switchZazeniNavigacijo"))
                var i: Intent
                // Here, unlike the two switches above, only "1" enables navigation; an unset
                // "switchZazeniNavigacijo" opens the tablet main screen.
                if (preberi("switchZazeniNavigacijo") == "1") {
                    i = Intent(this, navigacija_iskanje::class.java)
                    i.putExtra("pot", "NI")
                } else {
                    i = Intent(this, MainActivityTablet::class.java)
                }
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                this.startActivity(i)
                Log.d("AppLog", "Activity started: $i")
            }
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "osveziPodatke") {
            }

    //Tablični alarm za posiljanje
            if (remoteMessage.data.containsKey("tip")) if (remoteMessage.data["tip"] == "tablicaLokacija") {
                // Asks InfiniteService for a location with the "enkrat" extra set to true and does
                // not change the automatic sending state.
                vnesi("nacinOddajanja", "avto")
                val i = Intent(this, InfiniteService::class.java)
                i.putExtra("enkrat", true)
                startService(i) //zaženem servis
            }
        }

// Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d("AppLog", "Message Notification Body: " + remoteMessage.notification!!.body!!)
        }
    }
}
