/*
 * Opens the API base path in a WebView. Each link loads in the same view, because
 * shouldOverrideUrlLoading loads the url itself and returns true, so no other app is asked to open
 * it.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class downloadUpdate : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_update)


        findViewById<WebView>(R.id.webView).webViewClient =
            object : WebViewClient() {
                override fun shouldOverrideUrlLoading(web: WebView?, url: String?): Boolean {
                    web?.loadUrl(url!!)
                    return true
                }
            }


        findViewById<WebView>(R.id.webView).loadUrl("${Utils.APIpath(this)}")


    }

}
