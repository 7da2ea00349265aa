/*
 * An alarm-screen action that does nothing when invoked.
 */
package eu.dradelio.foregroundservice

internal object NoOpAction : (medAlarmom2) -> Unit {
    override fun invoke(it: medAlarmom2) {
    }
}
