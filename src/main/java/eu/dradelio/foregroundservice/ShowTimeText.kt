package eu.dradelio.foregroundservice

import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Reads both refs on each call, so "5" and "09" show as 5:09.
 */
internal class ShowTimeText(private val alarm: medAlarmom2, private val minuteStr: Ref.ObjectRef<String>, private val sekundeStr: Ref.ObjectRef<String>) : (medAlarmom2) -> Unit {
    override fun invoke(it: medAlarmom2) {
        alarm.findViewById<TextView>(R.id.napisCasAlarmaMedAlarmom3).text = ("${minuteStr.element}:${sekundeStr.element}")
    }
}
