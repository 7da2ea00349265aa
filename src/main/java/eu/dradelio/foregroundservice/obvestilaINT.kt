/*
 * Shows the notices page in a WebView by POSTing the stored IMEI to a server page whose URL
 * carries the stored token and theme, and offers an options menu for sending notices. Which menu
 * appears depends on the stored user, a "posiljanje" permission field for the user's level, and
 * the "freeUser" flag. Choosing the send item builds a send-page URL and opens webPage only after
 * a GET to the internet-test endpoint succeeds. On failure, the error text is saved under
 * "internetCheck" and either another screen opens or a snackbar appears. All stored values are
 * read through Utils.preberi and written through Utils.vnesi.
 */
package eu.dradelio.foregroundservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.snackbar.Snackbar
import eu.dradelio.foregroundservice.Utils.APIpath
import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.drustvoID
import eu.dradelio.foregroundservice.Utils.fireLog
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.vnesi
import java.net.URLEncoder

class obvestilaINT : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_obvestila_int)
        val wv = findViewById<WebView>(R.id.webViewObvestilaINT)!!
        // Loading the URL in the same view and returning true keeps links inside this WebView
        // instead of handing them to another app; a null url would throw on the !!.
        wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }

        val webview = wv

        // Token and theme are concatenated into the query without URL encoding.
        var ClickURL = APIpath(this) + "/APP/obvestilaNovo.php?uID=" + Utils.preberi("refreshedToken", this) + "&theme=" + Utils.preberi("theme", this)

        // The IMEI is URL-encoded because it travels as a form body, which postUrl sends as a
        // POST.
        val postData = "userID=" + URLEncoder.encode(preberi("IMEI", this), "UTF-8")

        // Load the page by posting userID of phone
        webview.postUrl(ClickURL, postData.toByteArray())

    }

    /**
     * Picks one of three menus. With a real user and posiljanje "3", freeUser "3" gives
     * obvestila_free and any other value gives menuobvestila. Without those, freeUser "3" gives
     * obvestila_free_brezposiljanja and anything else inflates nothing.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (preberi("uporabnik", this) != "NI UPORABNIKA" && preberi("uporabnik", this) != "NI" && JSONpolje(this, level(this), "posiljanje") == "3") {
            // USER CAN POST
            if (preberi("freeUser", this) == "3") {
                menuInflater.inflate(R.menu.obvestila_free, menu)
            } else {
                menuInflater.inflate(R.menu.menuobvestila, menu)
            }
        }
        else {
            if (preberi("freeUser", this) == "3") {
                menuInflater.inflate(R.menu.obvestila_free_brezposiljanja, menu)
            }
        }
        // Returns true even when nothing was inflated, so the menu is still considered shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.posljiObvestila -> {
                val ctx: Context = this
                var intent = Intent(ctx, webPage::class.java)
                // The send page also gets the society ID, and the "menu" extra set to "off" is
                // passed on to webPage.
                var site = APIpath(ctx) + "/APP/obvestilaPoslji.php?uID=" + Utils.preberi("refreshedToken", ctx)  + "&theme=" + Utils.preberi("theme", ctx) + "&drustvoID=" + drustvoID(ctx)
                intent.putExtra("url", site)
                intent.putExtra("menu", "off")
                val view = window.decorView
                // The page is opened only through the reachability check, not directly.
                internetTest(intent, ctx, view)
            }
        }


        return true
    }

    /**
     * Enqueues an asynchronous GET to internetTest.php. Success starts IntentPage; failure stores
     * the error and falls back based on the intent's "tip" extra.
     */
    private fun internetTest(IntentPage : Intent, context: Context, view : View) {

        // Throws if the VolleySingleton instance or its queue has not been created yet.
        val queue = VolleySingleton.instance!!.requestQueue!!
        val motnja = StringRequest(
            Request.Method.GET, APIpath(this) + "/API/internetTest.php",
            Response.Listener<String> { response ->

                try {
                    // klikne se povezava
                    startActivity(IntentPage)

                }
                catch (e: Throwable ) {
                    // A failure to start the activity is logged rather than rethrown.
                    fireLog(this, "OBVESTILA INT", "Internet test - NAPAKA: $e")
                }

            },
            Response.ErrorListener { response ->

                val errorTekst = response.toString()

                // The error text is saved before branching, so both fallbacks leave it in storage.
                vnesi("internetCheck", errorTekst, context)

                // Only intents whose "tip" extra equals "obvestila" are redirected; any other
                // value, including a missing extra, gets the snackbar.
                if (IntentPage.getStringExtra("tip") == "obvestila") {
                    // Prišlo je do napake in posljemo uporabnika na offline obvestila
                    Log.d("Ivo","Obvestilo, ni interneta")
                    // Prikaz obvestil
                    val intent = Intent(context, findViewById<ConstraintLayout>(R.id.obvestila).javaClass)
                    // NEW_TASK lets the start work from the supplied context, not just an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                else {
                    // The snackbar is anchored to the window's decor view passed in from the menu
                    // handler.
                    Snackbar.make(view, getString(R.string.voz_text_15), Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show()
                }

            })
        queue.add(motnja)
    }

    /**
     * Works the opposite way to internetTest: IntentPage starts only when the request fails, and
     * success does nothing.
     */
    private fun NOinternetTest(IntentPage : Intent, context: Context) {

        val queue = VolleySingleton.instance!!.requestQueue!!
        val motnja = StringRequest(
            Request.Method.GET, APIpath(this) + "/API/internetTest.php",
            Response.Listener<String> { response ->



            },
            Response.ErrorListener { response ->

                val errorTekst = response.toString()
                vnesi("internetCheck", errorTekst, context)
                context.startActivity(IntentPage)

            })
        queue.add(motnja)
    }

    /**
     * super is not called, so Back opens MainActivity instead of finishing this screen.
     */
    override fun onBackPressed() {
        var intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Downloads the notice list for the stored token and saves the raw response under
     * "obvestilaJSON". Errors show the Volley message in a toast.
     */
    private fun seznamObvestil(context: Context) {
        fireLog(context, "SINHRONIZACIJA OBVESTIL", "START PRENOSA LOKALNE KOPIJE")
        val queue = VolleySingleton.instance!!.requestQueue!!
        val motnja = StringRequest(
            Request.Method.GET, APIpath(this) + "/API/seznamObvestil.php?uID=" + preberi("refreshedToken", context),
            Response.Listener<String> { response ->

                try {
                    vnesi("obvestilaJSON", response, this)
                }
                catch ( e: Throwable) {
                    fireLog(context, "SINHRONIZACIJA OBVESTIL - NAPAKA", "NAPAKA PODATKOV")
                }




            },
            Response.ErrorListener { response ->
                Toast.makeText(applicationContext , response.message, Toast.LENGTH_LONG).show()
            })
        PreferenceManager.getDefaultSharedPreferences(context)
        queue.add(motnja)
        // Logged right after enqueueing, before any response arrives, because Volley runs the
        // request asynchronously.
        fireLog(context, "SINHRONIZACIJA OBVESTIL", "END")
    }

}
