/*
 * Runs an SMS self-test dialog that polls the shared "perm_test_sms" flag through Utils.preberi
 * and reports the outcome. onCreateView sets the window background and inflates the layout.
 * onStart sizes the window, hides the close button and starts a background polling loop. The
 * "telefonska" setting picks the success value: when it equals "NI", "sent" is enough; otherwise
 * "received" is required. Each pass posts status text to the UI thread, and a final UI block shows
 * either a check icon or an error icon with a button that opens the app's settings.
 */
package eu.dradelio.foregroundservice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DialogSMS : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dialog!! throws if the fragment is shown without a dialog.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.gumb1)
        return inflater.inflate(R.layout.dovoljenja_dialog,container,false)
    }

    override fun onStart() {
        super.onStart()
        val ctx = requireContext()

        //nastavi dimenzije dialoga (v odstotkih širine zaslona - 0.85)
        val k = 0.85
        // Example: a screen 1080 px wide gives a dialog 1080 * 0.85 = 918 px wide, truncated to
        // Int.
        val sirina_dialoga = (((resources.displayMetrics.widthPixels) * k).toInt())
        val dimenzije = (resources.displayMetrics.heightPixels)
        // Only the width is fixed; the height follows the content, so the error state with its
        // extra button grows the dialog.
        dialog!!.window?.setLayout(sirina_dialoga, WindowManager.LayoutParams.WRAP_CONTENT)

        // The close button stays hidden until a final result is shown. Its listener is attached
        // now so the button works as soon as it is made visible.
        getView()?.findViewById<TextView>(R.id.perm_close_button)?.visibility = View.GONE
        getView()?.findViewById<TextView>(R.id.perm_close_button)?.setOnClickListener {
            dismiss()
        }
        getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText("STARTING...")

        //če telefonska ni nastavljena, čakaj le na poslan SMS, sicer na prejetega
        if(Utils.preberi("telefonska", ctx) == "NI") {
            // doAsync runs the loop off the main thread, so the 200 ms sleeps do not block the UI.
            // ctx is read before the loop, so the loop never calls requireContext itself.
            doAsync {
                // The loop runs at most 100 passes of 200 ms, about 20 seconds. The flag is
                // checked before each sleep, so a flag that is already final ends the wait at
                // once. "error" also ends the loop and leads to the failure branch.
                for (i in 0 until 100) {
                    if (Utils.preberi("perm_test_sms", ctx) == "sent") break
                    if (Utils.preberi("perm_test_sms", ctx) == "error") break
                    Thread.sleep(200L)

                    // Every check reads the flag again, so the flag can change between two ifs in
                    // the same pass. The view lookups use ?. and are skipped when the view is
                    // gone. getString can throw once the fragment is detached, which the catch
                    // logs.
                    uiThread {
                        try {
                            if (Utils.preberi("perm_test_sms", ctx) == "0")
                                getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText("STARTING...")

                            if (Utils.preberi("perm_test_sms", ctx) == "sending")
                                getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText("POŠILJAM SMS...")

                            if (Utils.preberi("perm_test_sms", ctx) == "sent")
                                getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText(getString(R.string.perm_dialog_SMS_success))

                            if (Utils.preberi("perm_test_sms", ctx) == "received")
                                getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText("SMS SPOROČILO USPEŠNO PREBRANO! TEST ZAKLJUČEN.")

                        } catch (e: Throwable) {
                            Log.d("Jure", "ERROR: $e")
                        }
                    }
                }
                // This block runs after a break or after all 100 passes. Only a final "sent"
                // counts as success. "error", a timeout or any other value shows the failure
                // state.
                uiThread {
                    try {
                        if (Utils.preberi("perm_test_sms", ctx) == "sent") {
                            getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText(getString(R.string.perm_dialog_SMS_success))
                            getView()?.findViewById<ProgressBar>(R.id.perm_test_progressbar)?.visibility = View.INVISIBLE
                            getView()?.findViewById<ImageView>(R.id.perm_test_check)?.visibility = View.VISIBLE
                            getView()?.findViewById<TextView>(R.id.perm_close_button)?.visibility = View.VISIBLE
                        } else {
                            getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText(getString(R.string.perm_smstest_notOK))
                            getView()?.findViewById<ProgressBar>(R.id.perm_test_progressbar)?.visibility = View.INVISIBLE
                            getView()?.findViewById<ImageView>(R.id.perm_test_error)?.visibility = View.VISIBLE
                            getView()?.findViewById<TextView>(R.id.perm_test_settings_button)?.visibility = View.VISIBLE
                            getView()?.findViewById<TextView>(R.id.perm_close_button)?.visibility = View.VISIBLE
                            getView()?.findViewById<TextView>(R.id.perm_test_settings_button)?.text = getString(R.string.perm_test_permissions_button)
                            getView()?.findViewById<TextView>(R.id.perm_test_settings_button)?.setOnClickListener {
                                // The intent opens this package's app-details settings page, where
                                // the user can grant the SMS permissions. FLAG_ACTIVITY_NEW_TASK
                                // starts it as its own task.
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.fromParts("package",        "eu.dradelio.foregroundservice", null))
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // dismiss() commits the removal asynchronously, so the fragment is
                                // still attached when startActivity runs right after.
                                dismiss()
                                startActivity(intent)
                            }
                        }
                    } catch (e: Throwable) {
                        Log.d("Jure", "ERROR: $e")
                    }
                }
            }
        } else {
            // A phone number is configured here, so the test waits for an incoming message. "sent"
            // is only an intermediate state in this branch.
            doAsync {
                for (i in 0 until 100) {
                    // Only "received" or "error" ends the wait early. A flag that stays at "sent"
                    // runs the loop through all 100 passes.
                    if (Utils.preberi("perm_test_sms", ctx) == "received") break
                    if (Utils.preberi("perm_test_sms", ctx) == "error") break
                    Thread.sleep(200L)

                    uiThread {
                        try {
                            if (Utils.preberi("perm_test_sms", ctx) == "0")
                                getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText("STARTING...")

                            if (Utils.preberi("perm_test_sms", ctx) == "sending")
                                getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText("POŠILJAM SMS...")

                            // This branch shows different text for "sent" and "received" than the
                            // branch above, because "sent" here means waiting for a reply.
                            if (Utils.preberi("perm_test_sms", ctx) == "sent")
                                getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText(getString(R.string.perm_SMStest_send))

                            if (Utils.preberi("perm_test_sms", ctx) == "received")
                                getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText(getString(R.string.perm_SMStest_finished))

                        } catch (e: Throwable) {
                            Log.d("Jure", "ERROR: $e")
                        }
                    }
                }
                // Success requires the flag to read "received" at this moment. Timing out at
                // "sent" shows the failure state.
                uiThread {
                    try {
                        if (Utils.preberi("perm_test_sms", ctx) == "received") {
                            getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText(getString(R.string.perm_dialog_SMS_success))
                            getView()?.findViewById<ProgressBar>(R.id.perm_test_progressbar)?.visibility = View.INVISIBLE
                            getView()?.findViewById<ImageView>(R.id.perm_test_check)?.visibility = View.VISIBLE
                            getView()?.findViewById<TextView>(R.id.perm_close_button)?.visibility = View.VISIBLE
                        } else {
                            getView()?.findViewById<TextView>(R.id.perm_test_message)?.setText(getString(R.string.perm_smstest_notOK))
                            getView()?.findViewById<ProgressBar>(R.id.perm_test_progressbar)?.visibility = View.INVISIBLE
                            getView()?.findViewById<ImageView>(R.id.perm_test_error)?.visibility = View.VISIBLE
                            getView()?.findViewById<TextView>(R.id.perm_test_settings_button)?.visibility = View.VISIBLE
                            getView()?.findViewById<TextView>(R.id.perm_close_button)?.visibility = View.VISIBLE
                            getView()?.findViewById<TextView>(R.id.perm_test_settings_button)?.text = getString(R.string.perm_test_permissions_button)
                            getView()?.findViewById<TextView>(R.id.perm_test_settings_button)?.setOnClickListener {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.fromParts("package",        "eu.dradelio.foregroundservice", null))
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                dismiss()
                                // This is the same settings shortcut as in the first branch, so
                                // the user can grant the permissions the failed test needs.
                                startActivity(intent)
                            }
                        }
                    } catch (e: Throwable) {
                        Log.d("Jure", "ERROR: $e")
                    }
                }
            }
        }
    }
}
