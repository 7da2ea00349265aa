package eu.dradelio.foregroundservice

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.text.Charsets

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * An object is a single instance, so every caller shares the same players and flags.
 */
@SuppressLint("StaticFieldLeak")
object AudioPlay {


// Izjava "lateinit" v kotlin jeziku nam omogoča, da ob klicu razreda NI NUJNO, da inicializiramo spremenljivke.

    // globalne spremenljivke na voljo...
    lateinit var posljiINT: MediaPlayer
    lateinit var posljiSMS: MediaPlayer
    lateinit var shutdown: MediaPlayer
    lateinit var error: MediaPlayer
    lateinit var mp: MediaPlayer
    lateinit var player: MediaPlayer
    var speakerOn: Boolean = false
    var alarmPlaying: Boolean = false
    var userLevel: Int = 0

// Metoda, ki zažene alarm

    fun predvajajAlarm(context: Context) {

// CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        mp = MediaPlayer.create(context, R.raw.alarm)
        // Looping means the sound runs until ustaviAlarm stops it.
        mp.isLooping = true // Set looping
        mp.start()
        Log.d("Martin", "PREDVAJAM ALARM")


    }

    // Metoda, ki predvaja alarm samo enkrat
    fun predvajajAlarmEnkrat(context: Context) {

// CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        mp = MediaPlayer.create(context, R.raw.alarm)
        mp.start()
    }

    // Metoda, ki predvaja alarm samo enkrat - SOS
    fun predvajajAlarmEnkratSOS(context: Context) {

// CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        mp = MediaPlayer.create(context, R.raw.alarm2)
        mp.start()
    }

// Metoda, ki predvaja alarm - SOS
    fun predvajajAlarmSOS(context: Context) {

// CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        mp = MediaPlayer.create(context, R.raw.alarm2)
        mp.isLooping = true // Set looping
        mp.start()
        Log.d("Martin", "PREDVAJAM ALARM SOS")
    }

    // Metoda, ki predvaja alarm, z namenom testiranja
    fun predvajajAlarmTest(context: Context) {

        // ZAUSTAVI ISTI SOUND, KI JE TRENUTNO V PREDVAJANJU

        if (::mp.isInitialized) {
            // Stops and releases the earlier sound so it does not keep playing under the new one.
            // Skipped when no sound was created yet.
            releaseMediaPlayerResources(mp)
        }

// CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        mp = MediaPlayer.create(context, R.raw.alarm)
        mp.start()
        val testniZvok = mp

        // Ustavi alarm po 3 sekundah
        doAsync {
            Thread.sleep(3000)
            uiThread {
                // Stops only the player created here after 3 s, so a player created in those 3 s
                // by another method keeps playing.
                releaseMediaPlayerResources(testniZvok)
            }
        }



    }

    // Metoda, ki predvaja alarm - SOS, z namenom testiranja
    fun predvajajAlarmSOSTest(context: Context) {
        // CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING
        if (::mp.isInitialized) {
            releaseMediaPlayerResources(mp)
        }

        mp = MediaPlayer.create(context, R.raw.alarm2)

        mp.start()
        val testniZvok = mp

        // Ustavi alarm po 3 sekundah
        doAsync {
            Thread.sleep(3000)
            uiThread {
                releaseMediaPlayerResources(testniZvok)
            }
        }


    }

    // Metoda ki zaustavi Alarm.
    fun ustaviAlarm (context: Context) {

        // Throwable is caught so a call made before any alarm was created, with mp still
        // uninitialised, is only logged.
        try {

            // ZAUSTAVI ISTI SOUND, KI JE TRENUTNO V PREDVAJANJU

            if (mp.isPlaying) {
                mp.stop()
            }
            mp.release()
            Log.d("Martin", "ALARM USTAVLJEN!")
        }

        catch  (e: Throwable)
        {Log.d("Martin", "CRASH AVOIDED IN  \"USTAVI ALARM\" PROCEDURE!")
             fireLog(context, "AUDIO","NE MOREM USTAVITI PREDVAJANJE ALARMA. NOT INITIALIZED! " + e)
        }
    }


    // METODA - ZVOK OB POSLAN EVENT
    fun posljiINTsound (context: Context) {

        // The volume is read before any change so the background block can put it back after the
        // sound.
        val aManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume = aManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // Predvajaj še posebej na nastavljen glasnosti v Main
        if (preberi("glasnostMain", context) != "NI") {
            // glasnostMain is stored as a string and must hold a whole number; toInt() throws
            // otherwise.
            aManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, (preberi("glasnostMain", context)).toInt(), 0)
        }

        // Predvajaj še posebej na nastavljen glasnosti v Tablici
        else if (preberi("switchGlasnostTablica", context) == "1"){
            // Only reached when glasnostMain is unset; a switch value of 1 drops the music stream
            // to 0, so the sound plays muted.
            aManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, 0, 0)
        }

        // Predvajaj na privzeti glasnosti za to situacijo
        else {
            aManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, 8, 0)
        }

        // CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        posljiINT = MediaPlayer.create(context, R.raw.poslji)
        posljiINT.start()

        doAsync {

            // Ustavi zvok po 500 ms in povrni prejšnjo glasnost
            Thread.sleep(500)
            releaseMediaPlayerResources(posljiINT)

            // Runs on the background thread 500 ms after start, whatever the volume was changed to
            // in the meantime.
            aManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, volume, 0
            )

        }

    }

    // METODA - ZVOK OB POSLAN SMS
    fun posljiSMSsound (context: Context) {

        // CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        posljiSMS = MediaPlayer.create(context, R.raw.posljisms)
        posljiSMS.start()
        doAsync {
            // Cuts the SMS sound off after at most one second.
            Thread.sleep(1000)
            releaseMediaPlayerResources(posljiSMS)

        }

    }

    // METODA - ZVOK OB IZKLOP STORITVE

    fun shutdownSound (context: Context) {

        // CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        shutdown = MediaPlayer.create(context, R.raw.shutdown)
        shutdown.start()

        doAsync {

            // Ustavi zvok po 3 sekundah in sprosti vire
            Thread.sleep(3000)
            shutdown.stop()
            // Stopped and released after 3 s. Calling shutdown again requires a new create.
            shutdown.release()

        }
    }


    /**
     * Releases the player whose clip ended, the one the listener was attached to. errorSound and
     * PlaySound both reassign error.
     */
    var onCompletionListenerError: MediaPlayer.OnCompletionListener = MediaPlayer.OnCompletionListener { finished ->

        // ZAUSTAVI ZVOK KER JE ZAKLJUČEN

        releaseMediaPlayerResources(finished)
    }

    // METODA - ZVOK OB ERROR AKTIVITETI
    fun errorSound (context: Context) {

        // CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        error = MediaPlayer.create(context, R.raw.zakljuceno)
        error.start()

        // ZAUSTAVI ZVOK KER JE ZAKLJUČEN

        error.setOnCompletionListener(onCompletionListenerError)

    }

    //Metoda, ki predvaja zvok ob alarmu z namenom nastavljivega glasu
    fun PlaySound(context: Context, soundID: Int, glasnost: Int, nastaviGlasnost: Boolean = true) {

        val aManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volumeBackup = aManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // Zapiše trenutne nivoje glasnosti v log

        fireLog(context, "AUDIO LEVELS","STREAM_VOICE_CALL: " + aManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + "/" + aManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL))
        fireLog(context, "AUDIO LEVELS","STREAM_RING: " + aManager.getStreamVolume(AudioManager.STREAM_RING) + "/" + aManager.getStreamMaxVolume(AudioManager.STREAM_RING))
        fireLog(context, "AUDIO LEVELS","STREAM_ALARM: " + aManager.getStreamVolume(AudioManager.STREAM_ALARM) + "/" + aManager.getStreamMaxVolume(AudioManager.STREAM_ALARM))
        fireLog(context, "AUDIO LEVELS","STREAM_MUSIC: " + aManager.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
        fireLog(context, "AUDIO LEVELS","STREAM_NOTIFICATION: " + aManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + "/" + aManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION))
        fireLog(context, "AUDIO LEVELS","STREAM_DTMF: " + aManager.getStreamVolume(AudioManager.STREAM_DTMF) + "/" + aManager.getStreamMaxVolume(AudioManager.STREAM_DTMF))
        fireLog(context, "AUDIO LEVELS","RINGER MODE: " + aManager.ringerMode)
        
        // Vpiši tudi stikalo glasnosti
        
        fireLog(context, "STIKALO - UPOŠTEVAJ GLASNOST", preberi("stikaloGlasnost", context))
        fireLog(context, "STIKALO - NOČNI REŽIM", preberi("stikaloNocni", context))

        Log.d("Martin", "Trenutna: " + volumeBackup + " | Željena: " + glasnost)

        // The volume is changed and later restored only when nastaviGlasnost is true. The restore
        // waits a fixed 6 s, whatever the clip length.
        if (nastaviGlasnost) {
            aManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, glasnost, 0
            )
            Log.d("Martin", "Nastavljeno na: " + aManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        } else { Log.d("Martin", "preskočim...") }


        // CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        error = MediaPlayer.create(context, soundID)
        error.start()

        fireLog(context, "AUDIOPLAY","ZVOK SE SEDAJ PREDVAJA. MEDIA/MUSIC KANAL NASTAVLJEN NA " + aManager.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))

        // ZAUSTAVI ZVOK KER JE ZAKLJUČEN

        error.setOnCompletionListener(onCompletionListenerError)

        if (nastaviGlasnost) {
            Log.d("Martin", "nastavljam popravek čez 6s")

            doAsync {
                // Povrni prejšnjo glasnost po 6 sekundah

                Thread.sleep(6000)

                Log.d("Martin", "6s je mimo...")


                    aManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC, volumeBackup, 0
                    )

                }
        } else { Log.d("Martin", "preskočim...") }

    }



    //Metoda, ki predvaja zvok ob alarmu z namenom nastavljivega glasu
    fun predvajaj(context: Context, soundID: Int, glasnost: Int) {

        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager


        Log.d("Martin", "isSpeakerOn: $speakerOn")
        Log.d("Martin", "isSpeakerOn2: $speakerOn")
        //Get Current Volume level from user choice
        userLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC) // backup user choice
        // userLevel is the level ustavi restores. A second predvajaj before ustavi overwrites it
        // with the volume in force at that moment.
        Log.d("Martin", "Trenutna: " + userLevel + " | Željena: " + glasnost)
        //Set Alarm volume level
        am.setStreamVolume(AudioManager.STREAM_MUSIC, glasnost, 0)

        Log.d("Martin", "Nastavljeno na: " + am.getStreamVolume(AudioManager.STREAM_MUSIC))
        Log.d("Martin", "SPEAKER: " + am.isSpeakerphoneOn)


        // CREATE postavi MediaPlayer v stanje PREPARED, ne pa PLAYING

        player = MediaPlayer.create(context, soundID)
        player.setAudioStreamType(AudioManager.STREAM_MUSIC) // Set the stream of the media player to MUSIC.
        player.isLooping = true // Set looping
        player.start()

        fireLog(context, "AUDIOPLAY","ZVOK ALARMA SE SEDAJ PREDVAJA. MEDIA/MUSIC KANAL NASTAVLJEN NA " + am.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + am.getStreamMaxVolume(AudioManager.STREAM_MUSIC))

        // Set here and cleared only in ustavi.
        alarmPlaying = true

        // The ring stops by itself after the length chosen in zvoki (trajanjeAlarma, 15 minutes when unset).
        val trajanje = preberi("trajanjeAlarma", context).let { if (it == "trajanje20s") 20_000L else (it.removePrefix("trajanje").toLongOrNull() ?: 15) * 60_000 }
        val zvoni = player
        Handler(Looper.getMainLooper()).postDelayed({ if (alarmPlaying && player === zvoni) ustavi(context.applicationContext) }, trajanje)
    }
//
// Metoda ki ustavi trenutni zvok alarma
    fun ustavi (context: Context){
        // player must have been assigned by predvajaj. After release it cannot be restarted, and
        // the next predvajaj creates a new one.
        player.stop()
        player.release()

        //Make sure to set the alarmPlaying variable to off
        alarmPlaying = false

        //Get system defined AudioManager for the context of your app.
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //Set values back to user preference
        am.setStreamVolume(AudioManager.STREAM_MUSIC, userLevel, 0)
    }

    /**
     * Each call has its own try, so release still runs when stop throws for a player in a state
     * where stop is not allowed.
     */
    fun releaseMediaPlayerResources(mediaPlayer: MediaPlayer) {
        try {
            mediaPlayer.stop()
        } catch (e: Throwable) {
            Log.e("Martin", "MediaPlayer stop: $e")
        }

        try {
            mediaPlayer.release()
        } catch (e: Throwable) {
            Log.e("Martin", "MediaPlayer release: $e")
        }

        Log.d("martin", "MediaPlayer Stopped!")
    }

    // Metoda vrne string iz preference settings
    fun preberi(polje: String, context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key comes back as "NI", which callers treat as "not set".
        return prefs.getString(polje, "NI")!!
    }

    fun initPlayer (context: Context) {

    }


    // - - - Life.Cycle | LogCat For TextFile methods - - -
    fun fireLog (context: Context, title: String, text: String) {

        val date = Date(System.currentTimeMillis())
        val firemsg = SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(date.time) + " | " + title + " | " + text
        val monthYear = SimpleDateFormat("yyyyMM").format(date.time)
        // One file per calendar month, named "logs", then the four-digit year and two-digit month,
        // then ".txt".
        val NAME = "logs" + monthYear + ".txt"

        val file = File(context.filesDir, NAME)


        // Runs only while the deleteLog preference is unset, so the current month's log file is
        // wiped once and never again after DONE is stored.
        if (preberi("deleteLog", context) == "NI") {

            try {
                file.delete()
                vnesi("deleteLog", "DONE", context)
                }

            catch (e: Throwable) {
                Log.e("Martin", "fireLog error: $e")
            }

        }

            // Dopiše vrstico na konec mesečne log datoteke
            FileOutputStream(file, true).writer(Charsets.UTF_8).buffered().use { it.write(firemsg + "\n") }

        }

    // Metoda vpiše String v preference settings
    fun vnesi(polje: String, vrednost: String, context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        editor.putString(polje, vrednost)
        // apply() updates the in-memory preferences at once, so the next preberi("deleteLog")
        // already sees DONE and the delete does not repeat.
        editor.apply()
    }

    }
