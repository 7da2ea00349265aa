/*
 * Full-screen alarm screen that wakes and unlocks the device, starts the alarm sound and a looping
 * vibration unless AudioPlay already reports playback, and waits for the user to confirm. Before
 * starting the sound it picks a STREAM_MUSIC level from the stored switches stikaloGlasnost and
 * stikaloNocni, the current hour and the ring stream level, and hands that level with the chosen
 * sound resource to AudioPlay.predvajaj. The confirm button releases the wake lock, cancels
 * vibration, stops the sound through AudioPlay.ustavi and opens MainActivity or medAlarmom2
 * depending on the osebni extra and the stored vTeku value. The wake lock is released by the
 * button, by onDestroy or by its own timeout, whichever comes first.
 */
package eu.dradelio.foregroundservice

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DrugiAlarm : AppCompatActivity() {
    /**
     * Set true only when onCreate started the vibration; the button cancels the vibrator only
     * while it is true, so the lateinit vibrator is touched only after vibrate assigned it.
     */
    var vibrating = false
    private lateinit var vibrator: Vibrator
    /**
     * Set only on API 27 and up; below that it stays null and both release sites skip it.
     */
    private var wakeLock: PowerManager.WakeLock? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drugi_alarm)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val imageParams = findViewById<ImageView>(R.id.FireAppLogoDrugiAlarm).layoutParams
        // Integer division runs first, so a 1920 px screen gives 1920 / 45 = 42, times 10 = 420
        // px, a little under a quarter of the height.
        imageParams.height = height / 45 * 10
        Utils.fireLog(this, "DRUGI ALARM", "Activity started")

        if (Build.VERSION.SDK_INT >= 27) {

            setShowWhenLocked(true)
            setTurnScreenOn(true)

            // Get PowerManager
            val powerManager = this.getSystemService(Context.POWER_SERVICE) as PowerManager
            //Get wakelock
            val wl = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "FireApp:Test3"
            )
            // 1000 * 1000L is 1,000,000 ms, about 16.7 minutes, after which the lock frees itself
            // if neither the button nor onDestroy has released it.
            wl.acquire(1000 * 1000L)
            wakeLock = wl

            // Request KeyguardManager to dismiss keyguard
            val keyguardManager =
                this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // The null callback means the outcome of the dismiss request is never checked.
            keyguardManager.requestDismissKeyguard(this, null)

            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON

            )
            // To keep screen on
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {

            // Below API 27 only the window flags are used and no wake lock is taken.
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON

            )
            // To keep screen on
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        }
        //Nastavim stream MUSIC na 100 procentov
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only a sound that already plays is raised to max here; otherwise predvajaj sets the level below and
        // keeps the user's level to restore. The ring-based level below reads STREAM_RING, so it is unaffected.
        if (AudioPlay.alarmPlaying) audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
            0
        )
//ZAGON ZVOKA ALARMA

        if (!AudioPlay.alarmPlaying) {
            // This whole block, sound and vibration together, runs only when no alarm sound is
            // playing, so a recreated activity with the sound still on neither restarts it nor
            // vibrates.
            Utils.fireLog(this, "SERVICE", "STARTING ALARM SOUND")

            var resID = R.raw.alarm
            // Only the stored value NI keeps R.raw.alarm; any other value selects R.raw.alarm2,
            // and the assignment above is always overwritten.
            if (Utils.preberi("zvokAlarma", this) == "NI") {
                resID = R.raw.alarm
            } else {
                resID = R.raw.alarm2
            }

            // Nocni rezim velja med 22. in 6. uro

            val newdate = Date()
            val cal = Calendar.getInstance()
            cal.time = newdate
            // HH formats the hour as 00 to 23 in the default time zone, which toInt turns into 0
            // to 23.
            val dateformat = SimpleDateFormat("HH")
            val curentHour = dateformat.format(cal.time)
            var curentHourInt = 0
            curentHourInt = curentHour.toInt()
            var nocniRezim = 1
            // The night range wraps past midnight: hours 22, 23 and 0 to 5 give 1, so 05 counts as
            // night and 06 does not.
            if (curentHourInt >= 22 || curentHourInt < 6) {
                nocniRezim = 1
            } else {
                nocniRezim = 0
            }

            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // These level readings are only logged and do not affect the chosen volume.
            Utils.fireLog(
                this,
                "AUDIO LEVELS",
                "STREAM_VOICE_CALL: ${audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)}/${audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_VOICE_CALL
                )}"
            )
            Utils.fireLog(
                this,
                "AUDIO LEVELS",
                "STREAM_RING: ${audioManager.getStreamVolume(AudioManager.STREAM_RING)}/${audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_RING
                )}"
            )
            Utils.fireLog(
                this,
                "AUDIO LEVELS",
                "STREAM_ALARM: ${audioManager.getStreamVolume(AudioManager.STREAM_ALARM)}/${audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_ALARM
                )}"
            )
            Utils.fireLog(
                this,
                "AUDIO LEVELS",
                "STREAM_MUSIC: ${audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)}/${audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_MUSIC
                )}"
            )
            Utils.fireLog(
                this,
                "AUDIO LEVELS",
                "STREAM_NOTIFICATION: ${audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)}/${audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_NOTIFICATION
                )}"
            )
            Utils.fireLog(
                this,
                "AUDIO LEVELS",
                "STREAM_DTMF: ${audioManager.getStreamVolume(AudioManager.STREAM_DTMF)}/${audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_DTMF
                )}"
            )
            Utils.fireLog(this, "AUDIO LEVELS", "RINGER MODE: ${audioManager.ringerMode}")
            Utils.fireLog(
                this,
                "STIKALO - UPOŠTEVAJ GLASNOST",
                Utils.preberi("stikaloGlasnost", this)
            )
            Utils.fireLog(this, "STIKALO - NOČNI REŽIM", Utils.preberi("stikaloNocni", this))
            var pravilenVolume = 0
            // With neither switch set to DA, the else branch below plays at full STREAM_MUSIC
            // volume.
            if (Utils.preberi("stikaloGlasnost", this) == "DA" || Utils.preberi(
                    "stikaloNocni",
                    this
                ) == "DA"
            ) {
                // The night switch outside night hours means full volume, whatever the other
                // switch says.
                if (Utils.preberi("stikaloNocni", this) == "DA" && nocniRezim == 0) {
                    pravilenVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    Log.d("Martin", "GLASNOST - 100%: ${pravilenVolume}")
                    Utils.fireLog(
                        this,
                        "AUDIO",
                        "NASTAVIM GLASNOST NA 100: ${pravilenVolume}/${audioManager.getStreamMaxVolume(
                            AudioManager.STREAM_MUSIC
                        )}"
                    )
                } else if (Utils.preberi("stikaloNocni", this) == "DA" && nocniRezim == 1
                    && Utils.preberi("stikaloGlasnost", this) != "DA"
                ) {
                    // Night hours with the night switch on and the volume switch off give half the
                    // maximum by integer division, e.g. a maximum of 15 gives 7.
                    pravilenVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2
                    Log.d("Martin", "GLASNOST NOČNI REŽIM" + "${pravilenVolume}")
                    Utils.fireLog(
                        this,
                        "AUDIO",
                        "NASTAVIM GLASNOST NA 50: ${pravilenVolume}/${audioManager.getStreamMaxVolume(
                            AudioManager.STREAM_MUSIC
                        )}"
                    )
                } else {
                    // Reached when stikaloGlasnost is DA and either stikaloNocni is not DA or it
                    // is night hours; the alarm then follows the ring stream level.
                    val rnMaxVolume: Int =
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)
                    val rnCurVolume: Int =
                        audioManager.getStreamVolume(AudioManager.STREAM_RING)

                    // The float ratio of the ring level to its maximum is mapped onto the music
                    // range and truncated: ring 5/7 with a music maximum of 15 gives 15 * 0.714 =
                    // 10.7, so 10.
                    val procent = rnCurVolume.toFloat() / rnMaxVolume
                    Log.d("Martin", "PROCENT: ${procent}")
                    Log.d("Martin", "RING LEVELS: ${rnCurVolume}/${rnMaxVolume}")
                    pravilenVolume =
                        (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * procent).toInt()
                    Log.d(
                        "Martin",
                        "GLASNOST - GLEDE NA RING KANAL: $pravilenVolume/${audioManager.getStreamMaxVolume(
                            AudioManager.STREAM_MUSIC
                        )}"
                    )
                    Utils.fireLog(
                        this,
                        "AUDIO",
                        "NASTAVIM GLASNOST GLEDE NA RING: $pravilenVolume/${audioManager.getStreamMaxVolume(
                            AudioManager.STREAM_MUSIC
                        )}"
                    )
                    // Only this ring-based branch checks the ringer mode, so vibrate or silent
                    // mutes the alarm here and is ignored in every other branch.
                    if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                        pravilenVolume = 0
                        Utils.fireLog(this, "AUDIO", "OVERRIDE: ON VIBRATE OR SILENT!")
                    }
                }
            } else {
                pravilenVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                Log.d("Martin", "GLASNOST - 100%: ${pravilenVolume}")
                Utils.fireLog(
                    this,
                    "AUDIO",
                    "NASTAVIM GLASNOST NA 100: ${pravilenVolume}/${audioManager.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC
                    )}"
                )
            }

            // predvajaj receives the chosen resource and the computed level, and vibration starts
            // right after.
            AudioPlay.predvajaj(this, resID, pravilenVolume)
            //vibriram
            vibrate()
            vibrating = true
            Utils.fireLog(this, "ALARM ZASLON", "VIBRIRANJE VKLJUČENO")

        }

        //DOBIM INTENT, PRIMERN TEXT ALARMJA
        var intentTekst = intent.getStringExtra("osebni")
        // Only the exact extra value DA swaps the heading; Locale.ROOT keeps the uppercase mapping
        // independent of the device language.
        if (intentTekst == "DA") {
            findViewById<TextView>(R.id.drugiAlarmNapis).text =
                getString(R.string.al_text_64).toUpperCase(Locale.ROOT)
        }
        //Nastavim TextView text drugega alarma
        val temp = findViewById<TextView>(R.id.tekstDrugiPoziv)
        // The prompt text comes from stored preferences, not from the intent.
        temp.text = Utils.preberi("tekstPozivNovAlarm", this)
        findViewById<Button>(R.id.gumbDrugiPoziv).setOnClickListener {
            Utils.fireLog(this, "DRUGI POZIV", "POTRDI GUMB KLIK!")
            // The isHeld check skips release when the timeout has already freed the lock.
            wakeLock?.let { if (it.isHeld) it.release() }
            if (vibrating) {
                vibrator.cancel()
                vibrating = false
            }
            //Zaustavim predvajanje zvoka oz. alarma
            if (AudioPlay.alarmPlaying == true) {
                Utils.fireLog(this, "DRUGI ALARM", "Zaustavljam predvajanje zvoka alarma.")
                AudioPlay.ustavi(this)
            }

            //preverjam ce gre se za alarm za mene ali za drugega, ce je za drugega in se nisem prijavil, me vrze v MainActivity
            var intentInfo = intent.getStringExtra("osebni")
            // MainActivity opens only when the extra is DA and vTeku is NI; every other
            // combination, including a missing extra, opens medAlarmom2.
            if (intentInfo == "DA" && Utils.preberi("vTeku", this) == "NI") {

                val i = Intent(this, MainActivity::class.java)
                startActivity(i)
            } else {
                //cel intent, da gre lahko nazaj na tvoj alarm ce si se prijavil
                val intent = Intent(this, medAlarmom2::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        // Covers leaving the screen without pressing the button, so the wake lock does not wait
        // for its timeout.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
        super.onDestroy()
    }

    //FUNKCIJA KO DOBIS VIBRACIJO


    fun Context.vibrate(milliseconds: Long = 500) {
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= 26) {
                // Pattern: no delay, 400 ms on, 200 ms off, 400 ms on; repeat index 0 loops it
                // from the start until cancel is called.
                vibrator.vibrate(
                    VibrationEffect.createWaveform(
                        longArrayOf(0, 400, 200, 400),
                        0
                    )
                )
            } else {
                // Pre-26 form of the same looping pattern.
                vibrator.vibrate(longArrayOf(0, 400, 200, 400), 0)

            }
        }
    }
}
