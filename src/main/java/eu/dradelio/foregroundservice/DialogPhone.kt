/*
 * Shows in a dialog whether READ_PHONE_STATE is granted. onCreateView gives the dialog window its
 * background before inflating. onStart runs once the views exist: it sizes the window, hides the
 * spinner and shows the close button. Then it shows either the check mark or the error mark with a
 * button to this app's system settings page.
 */
package eu.dradelio.foregroundservice

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.dovoljenja_dialog.*

// Dialog ki pokaže izid testa dovoljenja za telefon
class DialogPhone : androidx.fragment.app.DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the dialog that DialogFragment has already created; the !! throws if there is none.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.gumb1)
        return inflater.inflate(R.layout.dovoljenja_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // 85% of the screen width, like the SMS and location dialogs.
        dialog!!.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        // The phone test is the READ_PHONE_STATE permission itself, so the result is known at once.
        perm_test_progressbar.visibility = View.INVISIBLE
        perm_close_button.visibility = View.VISIBLE
        perm_close_button.setOnClickListener {
            dismiss()
        }
        // Granted shows the check mark; any other state, including a permission never requested,
        // counts as ERROR.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            perm_test_message.text = getString(R.string.perm_phone_title) + " - OK"
            perm_test_check.visibility = View.VISIBLE
        } else {
            perm_test_message.text = getString(R.string.perm_phone_title) + " - ERROR"
            perm_test_error.visibility = View.VISIBLE
            perm_test_settings_button.visibility = View.VISIBLE
            perm_test_settings_button.text = getString(R.string.perm_test_permissions_button)
            perm_test_settings_button.setOnClickListener {
                // Opens this app's details page in the system settings, where the permission can
                // be granted; the package name is written out rather than read from the context.
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", "eu.dradelio.foregroundservice", null))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }
}
