/*
 * On the IntentService worker thread, logs a step every 5 seconds for up to 50 steps (about 250
 * s), stopping early once zastavicaServis is no longer DELA.
 */
package eu.dradelio.foregroundservice

import android.app.IntentService
import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log

class GPSservice : IntentService("GPSservice") {
    override fun onHandleIntent(intent: Intent?) {
        val SP = PreferenceManager.getDefaultSharedPreferences(this)
//init
        var korak = 1
        while (korak <= 50) {
            Log.d("Martin", "Korak${korak}")
            korak += 1
            Thread.sleep(5000)
            if(SP.getString("zastavicaServis", "NI") != "DELA") {
                break
            }
        }
        //ustavitev
    }
}
