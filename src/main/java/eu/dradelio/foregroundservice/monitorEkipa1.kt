/*
 * A screen that shows a server page in a WebView with JavaScript enabled and allowed to open
 * windows. The address joins Utils.APIpath with a page path and a dID value, which Utils.JSONpolje
 * looks up under the "monA" field for the current Utils.level.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class monitorEkipa1 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor_ekipa1)

        val myWebView: WebView = findViewById<WebView>(R.id.webView_ekipa)
        // Returning true after loading the URL into the same view keeps followed links inside this
        // WebView.
        myWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }
        findViewById<WebView>(R.id.webView_ekipa).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView_ekipa).getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        findViewById<WebView>(R.id.webView_ekipa).loadUrl(Utils.APIpath(this) + "/ekran/odsotnostGraf.php?dID=" + Utils.JSONpolje(this, Utils.level(this), "monA") + "&mode=tablica");

    }
}
