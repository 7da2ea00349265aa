/*
 * Polls the stored SMS test state to decide whether a test message arrived. It checks up to 100
 * times, 200 ms apart, so it gives up after about 20 seconds, and stops early on "received" or
 * "error".
 */
package eu.dradelio.foregroundservice

import android.widget.TextView
import org.jetbrains.anko.AnkoAsyncContext

class DovoljenjaSmsReceivedWaiter(val dovoljenja: Dovoljenja) : Function1<AnkoAsyncContext<Dovoljenja>, Unit> {

    override fun invoke(p1: AnkoAsyncContext<Dovoljenja>) {
        for (i in 0..99) {
            if(Utils.preberi("perm_test_sms",dovoljenja) == "received" || Utils.preberi("perm_test_sms",dovoljenja) == "error")
                break
            Thread.sleep(200)
        }
        // Any final state other than "received", including "error" or a timeout, marks the SMS
        // title ERROR in red and rechecks all tests.
        if(Utils.preberi("perm_test_sms",dovoljenja) != "received") {
            dovoljenja.runOnUiThread{
                dovoljenja.findViewById<TextView>(R.id.perm_sms_title).setText(dovoljenja.getString(R.string.perm_SMS_title)+" - ERROR")
                dovoljenja.findViewById<TextView>(R.id.perm_sms_title).setTextColor(dovoljenja.resources.getColor(R.color.colorRed))
                dovoljenja.checkIfAllOK(dovoljenja)
            }
        }
        else {
            // On success the title only turns green; the recheck is not called on this path.
            dovoljenja.runOnUiThread{
                dovoljenja.findViewById<TextView>(R.id.perm_sms_title).setText(dovoljenja.getString(R.string.perm_SMS_title)+" - OK")
                dovoljenja.findViewById<TextView>(R.id.perm_sms_title).setTextColor(dovoljenja.resources.getColor(R.color.colorGreen))
            }
        }
    }
}
