/*
 * On each connectivity broadcast, reads the Wi-Fi and mobile state straight from
 * ConnectivityManager without looking at the intent's contents. It reports both states through
 * Utils.fireLog under "INTERNET" and shows a long upper-case toast when either network is
 * available.
 */
package eu.dradelio.foregroundservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import android.widget.Toast

import java.util.Locale

class InternetChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val infoMobile: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        Utils.fireLog(
            context,
            "INTERNET",
            "STATUS WIFI: " + info!!.state.toString() + " | STATUS MOBILE: " + infoMobile?.state
        )
        // A device without a mobile radio (a Wi-Fi tablet) has no TYPE_MOBILE info.
        if ( info.isAvailable || infoMobile?.isAvailable == true ) {
            // Locale.ROOT keeps upper-casing independent of the device language, so rules such as
            // the Turkish dotted and dotless i do not apply.
            val toastText: String = context.getString(R.string.int_text_05).toUpperCase(
                Locale.ROOT
            )
            Toast.makeText(context, toastText, Toast.LENGTH_LONG).show()
        }
        val alarmBroadcastReceiver = AlarmBroadcastReceiver()
        Log.d(
            "Nejc", "STATUS WIFI: " + info.state.toString() + " | STATUS MOBILE: " + infoMobile?.state
        )
    }
}
