/*
 * Runs when this receiver gets a broadcast, and does not check the intent's action. It logs the
 * event, then passes a fixed list of key/value pairs to Utils.vnesi. Most keys get "NI", some get
 * "DA" or "0", and "zadnjiTest" gets the current time in seconds. All of these writes are made
 * before Utils.tablica picks the tablet or the phone main activity to launch.
 */
package eu.dradelio.foregroundservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class UpdateReceiver : BroadcastReceiver() {

    val TAG: String = "UpdateReceiver"

    override fun onReceive(context: Context, intent: Intent?) {

        Log.d("Martin", "UPDATE COMPLETED")

        Utils.fireLog(context, "UPDATE", "App updated! version: ${Utils.verzija}")

        // Integer division drops the milliseconds, so 1234567890123 ms becomes the string
        // "1234567890".
        Utils.vnesi("zadnjiTest", (System.currentTimeMillis()/1000).toString(), context)
        Utils.vnesi("zastavicaUstaviPosiljanjeLokacije", "NI", context)
        Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "NI", context)
        Utils.vnesi("nacinOddajanja", "NI", context)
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
        Utils.vnesi("dodatniTekstiPozivov", "NI", context)
        Utils.vnesi("GPSdela", "NI", context)

        // A receiver's context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; without the flag Android throws. Both branches differ only in
        // the target class.
        if (Utils.tablica(context)){
            val mainActivity = Intent(context, MainActivityTablet::class.java)
            mainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(mainActivity)
        }
        else {
            val mainActivity = Intent(context, MainActivity::class.java)
            mainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(mainActivity)
        }
    }
}
