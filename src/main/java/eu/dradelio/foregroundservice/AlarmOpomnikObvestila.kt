/*
 * Runs when the reminder alarm fires. It asks OpomnikObvestila for the next reminder relative to a
 * moment ten seconds (10000 ms) ago and shows a notification for it if one is returned. It then
 * re-arms the reminder alarm.
 */
package eu.dradelio.foregroundservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import java.util.Locale

class AlarmOpomnikObvestila : BroadcastReceiver() {

    override fun onReceive(p0: Context?, p1: Intent?) {

        Log.d("Martin", "Opomnik obvestila -> Enter BroadcasrReceiver")

        val trenutniTimer : Long = System.currentTimeMillis()
        val obvestilaID : Int = OpomnikObvestila.NaslednjiOpomnikObvestila(trenutniTimer - 10000  , p0!!)

        Log.d("Martin", "Notificatin za opomnik obvestila: " + obvestilaID + " Actual time stamp: " + trenutniTimer)

        // Only a positive index leads to a notification. The text and id are read from stored keys
        // suffixed with that index; for example, index 3 reads "obvestiloTekst3" and
        // "obvestiloId3".
        if (obvestilaID > 0){
            val tempTitle = p0!!.getString(R.string.obv_text_17).toUpperCase(Locale.ROOT)
            generirajObvestilo(tempTitle,
                    Utils.preberi("obvestiloTekst" + obvestilaID, p0),
                    Intent(p0!!, obvestila::class.java),
                    Utils.preberi("obvestiloId" + obvestilaID, p0).toInt(), true,
                    p0!!)
        }
        // This runs whether or not a notification was shown, so the chain of alarms continues.
        OpomnikObvestila.NastaviOpomnikObvestila(p0!!)

    }
}
