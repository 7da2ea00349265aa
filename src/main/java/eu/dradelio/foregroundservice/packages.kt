/*
 * Lists installed application package names, first showing only those containing "google". As the
 * user types in the input field, the list is rebuilt from the same package list, keeping names
 * that contain the typed text.
 */
package eu.dradelio.foregroundservice

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class packages : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_packages)

        var tekst = ""

        // Fetched once and reused by the text watcher, so apps installed later are not listed.
        val packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        for (packageInfo in packages) {
            val packageName = packageInfo.packageName
            if (packageName.contains("google")) {
                tekst += packageInfo.packageName + "\n"
            }
        }
        findViewById<TextView>(R.id.packages_list).text = tekst

        findViewById<EditText>(R.id.packages_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d("Ivo", "changed")
                // Cleared first so each keystroke replaces the list instead of appending to it.
                tekst = ""
                for (packageInfo in packages) {
                    val packageName = packageInfo.packageName
                    // Matching is a case-sensitive substring test; empty input matches every name.
                    if (packageName.contains(s!!)) {
                        tekst += packageInfo.packageName + "\n"
                    }
                }
                findViewById<TextView>(R.id.packages_list).text = tekst
            }
        })

    }

}
