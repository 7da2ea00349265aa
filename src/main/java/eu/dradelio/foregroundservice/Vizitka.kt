/*
 * Shows a form for reporting an error and sends the typed text to the server together with the
 * stored log and a snapshot of the saved settings. On create it applies the dark theme when it is
 * stored, hides the keyboard when the background is touched, and locks the screen to portrait
 * unless the device type is "tablica". The send button checks the text length, writes the settings
 * snapshot into the log through Utils.fireLog, then builds a form-encoded body and posts it on the
 * shared queue from VolleySingleton. A success response shows a toast and opens MainActivity, and
 * an error response shows a failure toast.
 */
package eu.dradelio.foregroundservice

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject
import java.nio.charset.Charset
import java.net.URLEncoder

class Vizitka : AppCompatActivity(){


    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vizitka)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        setTitle(getString(R.string.menu_text_26))


        // When the stored "theme" is "dark", the background drawable and the heading colour are
        // replaced; any other value keeps the layout defaults.
        if(Utils.preberi("theme",this) == "dark"){
            findViewById<ConstraintLayout>(R.id.ozadjeVizitka).background = resources.getDrawable(R.drawable.background)
            findViewById<TextView>(R.id.napisVizitkaZgoraj).setTextColor(resources.getColor(R.color.colorWhite ))
        }


        // Touching the background hides the soft keyboard
        findViewById<ConstraintLayout>(R.id.ozadjeVizitka).setOnTouchListener { _, _ ->
            try {
                val inputManager: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The lambda's last value is the listener's return, so the touch counts as handled
                // only when hideSoftInputFromWindow reports the keyboard hidden; with no focused
                // view, currentFocus!! throws and the catch returns false.
                if (inputManager.isAcceptingText) {
                    inputManager.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
                } else {
                    false
                }
            } catch (ignore: Throwable) {
                false
            }
        }

        // Any stored device type other than "tablica", including a missing one, locks the screen
        // to portrait.
        if (Utils.preberi("tipNaprave", this) != "tablica") {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        findViewById<Button>(R.id.posljiNapakoGumb).setOnClickListener {
            // Only reports of 11 or more characters are sent; a 10-character entry goes to the
            // else branch and shows the log_text_08 toast.
            if(findViewById<EditText>(R.id.vnosPrijaveNapake).text.length > 10){
                val ctx = this
                // Every default shared-preference entry becomes one JSON field; the "JSON" and
                // "sledenjeJSON" keys are removed before the snapshot is logged under "STANJA",
                // ahead of the fireLogRead call that fills the body.
                val logKlinov = JSONObject(PreferenceManager.getDefaultSharedPreferences(this).all)
                logKlinov.remove("JSON")
                logKlinov.remove("sledenjeJSON")
                Utils.fireLog(ctx,"PRIJAVA NAPAK","UPLOADING LOG")
                Utils.fireLog(ctx,"STANJA",logKlinov.toString())
                Log.d("martin","pošiljam napako")
                toast(ctx,"${getString(R.string.log_text_06)}...")
                // Both !! throw if the Application has not set the instance yet; the queue itself
                // is created on first read.
                val queue = VolleySingleton.instance!!.requestQueue!!
                val postUrl = "${Utils.APIpath(ctx)}/API/logAppVnos.php"
                // The user, the typed text, the log and the society are URL-encoded (a '&' or '+'
                // in them would split or change the form). The string is sent as the raw body
                // through getBody below.
                val postData = "prijavaNapake=DA&user=${URLEncoder.encode(Utils.preberi(
                    "uporabnik", ctx).toString(), "UTF-8")}&opis=${URLEncoder.encode(findViewById<EditText>(
                    R.id.vnosPrijaveNapake).text.toString(), "UTF-8")}&log_data=${URLEncoder.encode(Utils.fireLogRead(
                    ctx), "UTF-8")}&IMEI=${Utils.preberi("IMEI", ctx)}&drustvoID=${URLEncoder.encode(Utils.preberi(
                    "drustvoID", ctx).toString(), "UTF-8")}"

                Log.d("Martin",postData)
                // An anonymous subclass is used so getBody can be overridden to send the prepared
                // form string.
                val postRequest = object : StringRequest(
                    Request.Method.POST, postUrl,
                    Response.Listener<String> { response ->
                        Log.d("Martin",response.toString())
                        toast(ctx,getString(R.string.log_text_05))
                        // This activity is not finished here, so it stays on the back stack under
                        // MainActivity.
                        startActivity(Intent(ctx, MainActivity::class.java))
                    },
                    Response.ErrorListener{ error ->
                        Log.d("Martin","error => $error")
                        toast(ctx,getString(R.string.log_text_07))

                    }
                ) {
                    override fun getBody(): ByteArray = postData.toByteArray(Charset.defaultCharset())
                }
                // add returns at once; Volley delivers the listener or error callback later on the
                // main thread.
                queue.add(postRequest)
            }else{
                toast(this,getString(R.string.log_text_08))
            }
        }
    }
}
