package eu.dradelio.foregroundservice

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest

import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.vnesi
import eu.dradelio.foregroundservice.databinding.ActivityAlarmBinding

import org.json.JSONObject

/**
 * The answer screen of an alarm, opened by MyService while it rings, or again with the extra popravek to change
 * the answer. It shows the call text, and each of the three swipes answers as alarmRocno's buttons do: PRIDEM (1)
 * hands over to MyService, which reports and opens medAlarmom2; KASNEJE (2) and NE PRIDEM (3) go to alarm.php
 * and open pridemKasneje or nePridem.
 */
class alarm : AppCompatActivity() {

    private var popravek = false
    private var status = "NI"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAlarmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (preberi("theme", this) == "dark") binding.ozadjeAlarm.background = getDrawable(R.drawable.background)

        title = getString(R.string.main_text_02)
        if (Utils.JSON(this).length() > 1) supportActionBar?.subtitle = Utils.JSONpolje(this, Utils.level(this), "drustvo").toString()

        // Over the lock screen, as the other alarm screens.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }

        popravek = intent.getBooleanExtra("popravek", false)
        // The status and text come with the intent (MyService, the admin's test alarm); without them, the stored ones.
        status = intent.getStringExtra("status") ?: preberi("status", this)
        binding.alarmPredTekst.text = if (popravek) getString(R.string.al_text_09) else status.uppercase()
        binding.alarmTekst.text = intent.getStringExtra("message") ?: preberi("message", this)

        // Coming is reported with the distance, so a switched-off GPS is pointed out.
        val gps = try {
            (getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }
        binding.AlarmTextVkljuciGPS.visibility = if (gps) View.GONE else View.VISIBLE
        binding.AlarmTextVkljuciGPS.setOnClickListener { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }

        binding.swipeBtnPridem.setOnStateChangeListener { active -> if (active) odgovori(1) }
        binding.swipeBtnKasneje.setOnStateChangeListener { active -> if (active) odgovori(2) }
        binding.swipeBtnNepridem.setOnStateChangeListener { active -> if (active) odgovori(3) }
    }

    private fun odgovori(tip: Int) {
        val odgovor = arrayOf("PRIDEM", "KASNEJE", "NE PRIDEM")[tip - 1]
        Utils.fireLog(this, "ALARM", "Odgovor $odgovor" + if (popravek) " (popravek)" else "")
        if (AudioPlay.alarmPlaying) AudioPlay.ustavi(this)

        val zdaj = System.currentTimeMillis() / 1000
        // The codes are the ones alarmRocno's onResume reopens the follow-up screen by.
        Utils.oddanOdziv(this, tip)
        // Seconds from the call to the first answer (zadnjiAlarmi); a changed answer keeps the first.
        if (!popravek) vnesi("prviCas", (zdaj - (preberi("casAlarma", this).toLongOrNull() ?: zdaj)).toString(), this)
        vnesi("odgovorCas", zdaj.toString(), this)
        vnesi("odgovor", odgovor, this)
        vnesi("odgovorZaSeznam", odgovor, this)
        // MyService opens this screen again while popravek is set.
        vnesi("popravek", "NI", this)
        // The answer to the admin's test reaches no call: the reports skip a "TEST DELOVANJA" status.
        if (status == "test") vnesi("status", "TEST DELOVANJA", this)
        if (preberi("status", this) == "NI") vnesi("status", "INTERVENCIJA", this)
        vnesi("zastavicaServis", "NI", this)
        vnesi("steviloInt", "0", this)
        vnesi("steviloSMS", "0", this)
        vnesi("gpsLatitude", "NI", this)
        vnesi("gpsLongitude", "NI", this)

        if (tip == 1) {
            vnesi("naLokacijoSignal", "NI", this)
            vnesi("vTeku", "DA", this)
            vnesi("noServiceNeeded", "NI", this)
            // The service reports the answer and the distance, and opens medAlarmom2.
            if (Utils.huawei(this)) {
                stopService(Intent(this, MyService::class.java))
                startService(Intent(this, MyServiceHuawei::class.java))
            } else {
                startService(Intent(this, MyService::class.java))
            }
        } else {
            vnesi("GPSdela", "NI", this)
            posljiOdgovor(tip.toString())
            startActivity(Intent(this, if (tip == 2) pridemKasneje::class.java else nePridem::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        finish()
    }

    /** alarm.php with the answer code; without a connection the same answer goes by SMS. */
    private fun posljiOdgovor(koda: String) {
        if (preberi("status", this) == "TEST DELOVANJA") return
        val context = applicationContext
        val imei = preberi("IMEI", this)
        val url = Utils.APIpath(this) + "/API/alarm.php?P1=" + imei + "&P2=" + koda + "&P3=null"
        VolleySingleton.instance!!.requestQueue!!.add(StringRequest(Request.Method.GET, url, { response ->
            try {
                context.toast(context.getString(if (!JSONObject(response).getBoolean("error")) R.string.al_text_17 else R.string.al_text_18))
            } catch (e: Throwable) {
                Utils.fireLog(context, "ALARM", "Poslji odgovor - NAPAKA: $e")
            }
        }, {
            vnesi("internetCheck", it.toString(), context)
            Utils.posljiSMS(imei, koda, "null", context)
            context.toast(context.getString(R.string.SMS_text_03))
        }))
    }
}
