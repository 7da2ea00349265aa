/*
 * A screen that shows a map page in a WebView with JavaScript enabled. Its key comes from
 * Utils.JSONpolje, using the launching intent's "level" extra and the "monA" field. The options
 * menu reloads whatever page is currently shown.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class monitorinKarta : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitorin_karta)
        val myWebView: WebView = findViewById(R.id.webView_karta)
        // Followed links load inside this same WebView instead of leaving the app.
        myWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }
        // This looks up the same view as myWebView, so both names refer to one WebView.
        val myWebView1: WebView = findViewById<WebView>(R.id.webView_karta)
        myWebView1.settings.javaScriptEnabled = true
        // If the launching intent has no "level" extra, level 0 is used.
        val zemljevidKljuc = Utils.JSONpolje(this, intent.getIntExtra("level", 0), "monA")
        findViewById<WebView>(R.id.webView_karta).loadUrl(Utils.APIpath(this) + "/karta.php?key=" + zemljevidKljuc + "&view=tablica")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.tablica_lokacija, menu)
        return true
    }

    /**
     * This returns true for every item, so no selection is passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.osveziZemljevid) {
            // This reloads the current page, which may be a followed link rather than karta.php.
            findViewById<WebView>(R.id.webView_karta).reload()
        }
        return true
    }
}
