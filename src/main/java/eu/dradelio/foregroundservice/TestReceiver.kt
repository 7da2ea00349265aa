/*
 * Broadcast receiver whose only action on any received intent is writing a debug log line.
 */
package eu.dradelio.foregroundservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class TestReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent){
        Log.d("Dev", "Ustavi alarm!")
    }
}
