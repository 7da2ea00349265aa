/*
 * Acts as a location test timeout run through Anko's async context: it waits ten seconds, marks
 * the location test as failed if no fix was recorded, then stops the location updates.
 */
package eu.dradelio.foregroundservice

import android.util.Log
import android.widget.TextView
import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext

class DovoljenjaLocationTimeout(val dovoljenja: Dovoljenja) : Function1<AnkoAsyncContext<Dovoljenja>, Unit> {

    override fun invoke(p1: AnkoAsyncContext<Dovoljenja>) {
        // Blocks the calling thread for 10000 ms, so it must run off the UI thread.
        Thread.sleep(10000)
        // A failure is shown on the UI thread, and "ERROR" is stored under "perm_location", not
        // the key checked here.
        if(Utils.preberi("perm_test_location",dovoljenja) != "OK") {
            dovoljenja.runOnUiThread{
                dovoljenja.findViewById<TextView>(R.id.perm_location_title).setText(dovoljenja.getString(R.string.perm_location_title)+" - ERROR")
                dovoljenja.findViewById<TextView>(R.id.perm_location_title).setTextColor(dovoljenja.resources.getColor(R.color.colorRed))
                Toast.makeText(dovoljenja,dovoljenja.getString(R.string.error_noGPS), Toast.LENGTH_LONG).show()
                Utils.vnesi("perm_location", "ERROR", dovoljenja)
            }
        }
        Log.d("Martin","Remove location Updates - Dovoljenja")
        // Runs whether or not a fix arrived; the safe call skips it when no provider is set.
        dovoljenja.fusedLocationProvider?.removeLocationUpdates(dovoljenja.locationCallback)
    }
}
