/*
 * Opens the news page in a WebView and, when the screen opens, records the latest news count as
 * already seen.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class novice : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novice)

        // Copying steviloNovicNovo into steviloNovic marks all current news as read.
        Utils.vnesi("steviloNovic", Utils.preberi("steviloNovicNovo", this), this)

        val webView : WebView = findViewById(R.id.webView_novice)

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Clicked links reload in this same view.
                view?.loadUrl(url!!)
                return true
            }
        }

        // The brigade.server setting points the news page at that server; without it, the code's own address stays.
        webView.loadUrl((System.getProperty("brigada.server")?.trimEnd('/') ?: "https://www.fireapp.example") + "/admin/index.php?option=com_loginassist&k=MzUxOTFFIEEzMjNFM0Y6OjIwIDAgMDU2MjAyMDIwIDAgMCAwOjpub3ZpY2VhcHA=")
    }
}
