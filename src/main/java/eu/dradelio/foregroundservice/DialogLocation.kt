/*
 * A dialog that shows the progress of a location check. On a background thread it polls the value
 * Utils.preberi returns for "perm_test_location" until it reads "OK" or the attempts run out. It
 * then shows either a success view with the stored coordinates, or an error view with a button
 * that opens the app's system settings page. Anko's doAsync runs the polling, and every view
 * change is posted back through uiThread.
 */
package eu.dradelio.foregroundservice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.dovoljenja_dialog.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

// Dialog ki preveri lokacijo
class DialogLocation : androidx.fragment.app.DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // dialog!! throws if the fragment has no dialog when its view is created.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.gumb1)

        val view = inflater.inflate(R.layout.dovoljenja_dialog, container, false);

        return view;
    }

    override fun onStart() {
        super.onStart();
        // The width is 85% of the screen; for example, 1080 px gives 918 px.
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.85).toInt();
        val dialogHeight = resources.displayMetrics.heightPixels;

        // The dialog's height follows its content.
        dialog!!.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        perm_test_message.text = getString(R.string.perm_test_location_init)
        // The close button stays hidden until the check finishes.
        perm_close_button.visibility = View.GONE
        perm_close_button.setOnClickListener {
            dismiss()
        }

        doAsync {
            // The loop makes at most 50 passes of 200 ms, about 10 seconds, and stops early once
            // "OK" is read before a sleep.
            for (i in 0..49) {
                if (Utils.preberi("perm_test_location", context!!) == "OK") break
                Thread.sleep(200)

                uiThread {
                    // The fragment may be detached by the time this block runs, so context!! or
                    // view access can throw; the error is logged instead of crashing.
                    try {
                        if (Utils.preberi("perm_test_location", context!!) == "FAIL") {
                            perm_test_message.text = getString(R.string.perm_test_location_init)
                        }
                    } catch (e: Throwable) {
                        Log.d("Jure", "ERROR: ${e}")
                    }
                }
            }

            // The value is read once more after the loop, so an "OK" that arrives during the last
            // sleep still counts. Any other value, including "FAIL" or none at all, leads to the
            // error view.
            uiThread {
                try {
                    if (Utils.preberi("perm_test_location", context!!) == "OK")
                    {
                        // The stored coordinates are appended directly after the success message
                        // text.
                        perm_test_message.text = getString(R.string.perm_test_location_OK_message) + Utils.preberi("perm_test_location_coord", context!!)
                        perm_test_progressbar.visibility = View.INVISIBLE
                        perm_test_check.visibility = View.VISIBLE
                        perm_close_button.visibility = View.VISIBLE
                    }
                    else
                    {
                        perm_test_message.text = getString(R.string.perm_test_location_NOTOK_message)
                        perm_test_progressbar.visibility = View.INVISIBLE
                        perm_test_error.visibility = View.VISIBLE
                        perm_close_button.visibility = View.VISIBLE
                        perm_test_settings_button.visibility = View.VISIBLE
                        perm_test_settings_button.text = getString(R.string.perm_test_permissions_button)
                        // DODAJ GUMB ZA SETTINGS

                        perm_test_settings_button.setOnClickListener {
                            // Opens the system application-details screen for the hard-coded
                            // package name.
                            val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", "eu.dradelio.foregroundservice", null))
                            // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                    }

                } catch (e: Throwable) {
                    Log.d("Jure", "ERROR: ${e}")
                }
            }
        }
    }
}
