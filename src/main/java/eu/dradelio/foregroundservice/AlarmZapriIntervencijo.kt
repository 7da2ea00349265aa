/*
 * Resets a fixed set of keys through Utils.vnesi when a broadcast arrives, then opens MainActivity
 * in a new task with a "status" extra of "zakljuceno".
 */
package eu.dradelio.foregroundservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class AlarmZapriIntervencijo : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val MainIntent = Intent(context, MainActivity::class.java)
        MainIntent.putExtra("status", "zakljuceno")
        // A BroadcastReceiver's context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        MainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // context!! throws before any key is written if the receiver gets a null context; later
        // calls reuse the smart-cast value.
        Utils.vnesi("vTeku", "NI", context!!)
        Utils.vnesi("zastavicaZbirnoMesto", "NI", context)
        Utils.vnesi("zastavicaServis", "NI", context)

        Utils.vnesi("message", "NI", context)
        Utils.vnesi("status", "NI", context)
        Utils.vnesi("odgovor", "NI", context)
        Utils.vnesi("ugasniGPS", "DA", context)

        Utils.vnesi("steviloSMS", "0", context)
        Utils.vnesi("steviloInt", "0", context)
        Utils.vnesi("tekstAlarma", "0", context)

        Utils.vnesi("zastavicaKoncano", "DA", context)
        Utils.vnesi("GPSdela", "NI", context)

        // The activity is started only after every Utils.vnesi call above has returned.
        context.startActivity(MainIntent)


        Log.d("Jure", "ALARM: ZAPRI")
    }

}
