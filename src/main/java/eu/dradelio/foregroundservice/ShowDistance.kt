/*
 * When GPS is enabled on the alarm screen, shows the distance held in a shared IntRef as metres.
 */
package eu.dradelio.foregroundservice

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class ShowDistance(private val alarm: medAlarmom2, private val razdalja: Ref.IntRef) : (medAlarmom2) -> Unit {
    override fun invoke(it: medAlarmom2) {
        if (alarm.gpsEnabled) {
            // The ref is read at invoke time, so later updates show up, for example 250 becomes
            // "250m".
            alarm.findViewById<TextView>(R.id.oddaljenostMedAlarmom3).text = ("${razdalja.element}m")
        }
    }
}
