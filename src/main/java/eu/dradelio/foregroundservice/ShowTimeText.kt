package eu.dradelio.foregroundservice

import android.widget.TextView

/**
 * Shows the two parts joined by a colon, so "5" and "09" show as 5:09.
 */
internal class ShowTimeText(private val alarm: medAlarmom2, private val minuteStr: String, private val sekundeStr: String) : (medAlarmom2) -> Unit {
    override fun invoke(it: medAlarmom2) {
        alarm.findViewById<TextView>(R.id.napisCasAlarmaMedAlarmom3).text = ("$minuteStr:$sekundeStr")
    }
}
