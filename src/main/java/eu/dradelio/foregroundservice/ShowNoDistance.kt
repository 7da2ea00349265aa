/*
 * When GPS is enabled, puts the placeholder "NI" in the alarm screen's distance text; otherwise it
 * leaves the text unchanged.
 */
package eu.dradelio.foregroundservice

import android.widget.TextView

internal class ShowNoDistance(private val alarm: medAlarmom2) : (medAlarmom2) -> Unit {
    override fun invoke(it: medAlarmom2) {
        if (alarm.gpsEnabled) {
            alarm.findViewById<TextView>(R.id.oddaljenostMedAlarmom3).text = "NI"
        }
    }
}
