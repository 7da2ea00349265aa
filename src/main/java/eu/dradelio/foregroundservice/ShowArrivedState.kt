/*
 * Switches the alarm screen to its arrived state. It changes the headline and, when GPS is
 * enabled, the distance text, then disables the answer-change button and sets zastavicaZbirnoMesto
 * to "DA". It logs the event and a JSON snapshot of the default preferences, leaving out the JSON
 * and sledenjeJSON keys.
 */
package eu.dradelio.foregroundservice

import android.preference.PreferenceManager
import android.widget.Button
import android.widget.TextView
import org.json.JSONObject

internal class ShowArrivedState(private val alarm: medAlarmom2) : (medAlarmom2) -> Unit {
    override fun invoke(it: medAlarmom2) {
        if(alarm.gpsEnabled) {
            alarm.findViewById<TextView>(R.id.oddaljenostMedAlarmom3).text = (alarm.getString(R.string.al_text_68))
        }
        // Nothing in this action enables the button again.
        alarm.findViewById<Button>(R.id.gumbSpremeniOdgovorMedAlarmom3).isEnabled = false
        alarm.findViewById<TextView>(R.id.napisVelikMedAlarmom).text = (alarm.getString(R.string.al_text_65))
        Utils.vnesi("zastavicaZbirnoMesto", "DA", alarm)
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(alarm)
        val obj = JSONObject(sharedPref.all)
        obj.remove("JSON")
        obj.remove("sledenjeJSON")
        Utils.fireLog(alarm, "PRIDEM", "DOSEŽENO ZBIRNO MESTO")
        Utils.fireLog(alarm, "STANJA", obj.toString())
    }
}
