/*
 * Loads a monitoring web page inside a WebView and, when a load fails, logs the error, blanks the
 * view and offers a retry dialog. The page address is built from the API base path plus a key read
 * from the user's JSON data for the current level. The vOspredju flag is set in onResume and
 * cleared in onPause, and it is read only by the error handler to decide whether the dialog may be
 * shown.
 */
package eu.dradelio.foregroundservice

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class monitoringVaje : AppCompatActivity() {

    /**
     * True while the activity is in the foreground; it stops the error dialog from being shown
     * while the activity is paused.
     */
    private var vOspredju = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_monitoring)

        val webView : WebView = findViewById(R.id.webView)

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Reloading the clicked address in the same view keeps links inside the app
                // instead of passing them to an external browser.
                view?.loadUrl(url!!)
                return true
            }
        }

        // The k query parameter is the "monV" field of the JSON entry selected by Utils.level.
        webView.loadUrl(Utils.APIpath(this)+"/admin/index.php?option=com_loginassist&k="+Utils.JSONpolje(this, Utils.level(this), "monV"))

        val webVieww: WebView = findViewById(R.id.webView)

        webVieww.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String,
                                         failingUrl: String
            ) {
                // This handler is the (errorCode, description) variant, so it reports failures of
                // the loading itself rather than HTTP status responses.
                Utils.fireLog(this@monitoringVaje, "LOKACIJA", "NAPAKA PRI NALAGANJU STRANI Z ZEMLJEVIDOM. STATUS CODE: $errorCode - $description")

                try {
                    view.stopLoading()

                    // A freeUser value of "3" redirects to obvestila. Any exception from this
                    // block is swallowed, so the blanking and the dialog below still run.
                    if (Utils.preberi("freeUser", this@monitoringVaje) == "3") {
                        val intent = Intent(this@monitoringVaje, obvestila::class.java)
                        startActivity(intent)
                    }
                }
                catch (e: Exception) {
                }

                if (view.canGoBack()) {
                    view.goBack()
                }
                // Loading about:blank hides the WebView's own error page behind the dialog.
                view.loadUrl("about:blank")
                val alertDialog = AlertDialog.Builder(this@monitoringVaje).create()
                alertDialog.setTitle(getString(R.string.int_text_01).uppercase())
                alertDialog.setMessage(getString(R.string.int_text_02).uppercase())

                // ponovno zažene aktivnost z istim intentom
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.poskusi_ponovno).uppercase()) { dialogInterface, i ->
                    finish()
                    // Inside this handler, intent resolves to the activity's getIntent(), so the
                    // retry reuses the extras the activity was started with.
                    startActivity(intent)
                }

                // The negative button has no action, so pressing it only dismisses the dialog and
                // leaves the blank page in place.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK") { dialogInterface, i ->

                }

                if (vOspredju) {
                    alertDialog.show()
                }

                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        vOspredju = true;
    }

    override fun onPause() {
        super.onPause()
        vOspredju = false;
    }
}
