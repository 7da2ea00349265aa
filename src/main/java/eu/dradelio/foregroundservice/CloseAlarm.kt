/*
 * Closes a running alarm from the alarm screen. It shows a toast and may send a status report. It
 * stops whichever of the two location services is running and writes the idle values back to a set
 * of stored flags. It then logs why the alarm closed along with a snapshot of the default
 * preferences, opens MainActivity and finishes the alarm screen. All work goes through the `alarm`
 * given to the constructor, not the invoke argument, and potrebnaRazlika only chooses the log
 * message.
 */
package eu.dradelio.foregroundservice

import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast
import org.json.JSONObject

internal class CloseAlarm(private val alarm: medAlarmom2, private val potrebnaRazlika: Int) : (medAlarmom2) -> Unit {
    override fun invoke(it: medAlarmom2) {
        Toast.makeText(alarm, "Alarm je zaključen.", Toast.LENGTH_SHORT).show()
        val intent = Intent(alarm, MainActivity::class.java)
        intent.putExtra("DISABLE_pridobiPodatkeOUporabniku", true)

        // The report is sent only while zastavicaServis is not "NI", so this check must come
        // before it is reset to "NI" below.
        if (Utils.preberi("zastavicaServis", alarm) != "NI") {
            alarm.posljiPodatke(Utils.preberi("IMEI", alarm), "4", 5)
        }
        intent.putExtra("status", "zakljuceno")
        Utils.vnesi("vTeku", "NI", alarm)


        // The two checks are independent, so if both services are running, both are stopped.
        if (alarm.isServiceRunning(MyServiceHuawei::class.java)) {
            Log.d("Martin", "Closing service Huawei")
            val serviceIntent = Intent(alarm, MyServiceHuawei::class.java)
            alarm.stopService(serviceIntent)
        }
        if (alarm.isServiceRunning(MyService::class.java)) {
            Log.d("Martin", "Closing service non-Huawei")
            val serviceIntent = Intent(alarm, MyService::class.java)
            alarm.stopService(serviceIntent)
        }


        Utils.vnesi("zastavicaZbirnoMesto", "NI", alarm)
        Utils.vnesi("zastavicaServis", "NI", alarm)
        Utils.vnesi("status", "NI", alarm)
        Utils.vnesi("odgovor", "NI", alarm)
        Utils.vnesi("ugasniGPS", "DA", alarm)
        Utils.vnesi("steviloSMS", "0", alarm)
        Utils.vnesi("steviloInt", "0", alarm)
        Utils.vnesi("tekstAlarma", "0", alarm)
        Utils.vnesi("zastavicaKoncano", "DA", alarm)
        // The extra texts are appended to statPrvaOddaljenost and copied to dodatniTekstiPozivov2
        // before dodatniTekstiPozivov is cleared, so this order must stay.
        if (Utils.preberi("dodatniTekstiPozivov", alarm) != "NI") {
            Utils.vnesi("statPrvaOddaljenost", Utils.preberi("statPrvaOddaljenost", alarm) + "\nDodatni pozivi:\n" + Utils.preberi("dodatniTekstiPozivov", alarm), alarm)
        }
        Utils.vnesi("dodatniTekstiPozivov2", Utils.preberi("dodatniTekstiPozivov", alarm), alarm)
        Utils.vnesi("dodatniTekstiPozivov", "NI", alarm)
        Utils.vnesi("GPSdela", "NI", alarm)
        Utils.vnesi("naLokacijoSignal", "NI", alarm)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(alarm)
        // The snapshot is taken after the resets above. The two removals change only this JSON
        // copy, not the stored preferences.
        val obj = JSONObject(sharedPref.all)
        obj.remove("JSON")
        obj.remove("sledenjeJSON")

        // Only exactly 60 picks the 60-second message, and any other value, for example 1800, logs
        // the 30-minute one.
        if (potrebnaRazlika == 60) {
            Utils.fireLog(alarm, "PRIDEM", "SAMODEJNO ZAPRTO PO 60 SEKUNDAH BREZ GPS")
        } else {
            Utils.fireLog(alarm, "PRIDEM", "SAMODEJNO ZAPRTO PO 30 MINUTAH")
        }
        Utils.fireLog(alarm, "STANJA", obj.toString())



        intent.putExtra("PRIDEMfinish", true)
        alarm.startActivity(intent)
        alarm.finish()
        Log.d("Martin", "Nastavljeni vsi parametri za zaključitev")
    }
}
