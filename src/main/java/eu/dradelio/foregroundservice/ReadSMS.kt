/*
 * Declares an abstract broadcast receiver base that adds no members of its own.
 */
package eu.dradelio.foregroundservice

import android.content.BroadcastReceiver

abstract class ReadSMS : BroadcastReceiver()
