/*
 * On a broadcast, stores the current time in seconds under "zadnjiTest" and passes a fixed set of
 * reset values to Utils.vnesi. It then launches either MainActivityTablet or MainActivity in a new
 * task, chosen by Utils.tablica. Nothing is launched if appInForeground finds this package's
 * process already in the foreground.
 */
package eu.dradelio.foregroundservice

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("Jure", "BOOT COMPLETED")

        // Integer division drops the milliseconds, so 5999 ms is stored as "5"; context!! throws
        // before anything is written if the context is null.
        Utils.vnesi("zadnjiTest", (System.currentTimeMillis() / 1000).toString(), context!!)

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


        // Zažene aplikacijo ob vklopu telefona
        if (!appInForeground(context)) {
            // Only a result of exactly true picks the tablet activity; any other result opens
            // MainActivity.
            if (Utils.tablica(context)==true)
            {
                val intent = Intent(context, eu.dradelio.foregroundservice.MainActivityTablet::class.java)
                // The receiver's context is not an Activity, so the new-task flag is required to
                // start one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            else {
                val intent = Intent(context, eu.dradelio.foregroundservice.MainActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Returns true only when a running process has exactly this app's package name and
     * IMPORTANCE_FOREGROUND.
     */
    fun appInForeground(context: Context): Boolean
    {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null; treating that as not in the foreground lets the app be
        // launched.
        val runningAppProcesses = activityManager.runningAppProcesses ?: return false
        for (runningAppProcess in runningAppProcesses)
        {
            // The process name must equal the package name exactly, so processes with any other
            // name never match.
            if (runningAppProcess.processName == context.packageName && runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

}
