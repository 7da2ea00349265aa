package eu.dradelio.foregroundservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * The hourly tick that webPage schedules. Each tick stamps zadnjiTest, so Utils.statusDelovanja
 * fails once the phone has stopped waking the app for more than about two hours.
 */
class AlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Stored as whole Unix seconds, like the other writers of zadnjiTest.
        Utils.vnesi("zadnjiTest", (System.currentTimeMillis() / 1000).toString(), context)
        Log.d("Ivo", "TEST DELOVANJA OK")
    }
}
