/*
 * Reads the "language" value from default shared preferences when the process starts, falling back
 * to "NI" when it is unset, and logs it.
 */
package layout

import android.app.Application
import android.preference.PreferenceManager
import android.util.Log

class Lang: Application() {
    override fun onCreate() {

        super.onCreate()
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        var lang = pref.getString("language", "NI")
        Log.d("Luka", "Language: "+lang)

            if(lang == "si"){
            }else if(lang == "hr") {
            }

        }
    }
