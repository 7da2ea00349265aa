/*
 * Activity whose WebView shows the result of a POST to alarmiranjeSeznam.php under the base path
 * from Utils.APIpath; links followed in the page stay inside the same WebView.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_alarmiranje.*

class Alarmiranje : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarmiranje)

// Preprecimo da se odpre v chrome
        webViewAlarmiranje.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Loading the URL into this view and returning true keeps navigation in the
                // WebView; url!! throws if the URL is null.
                view?.loadUrl(url!!);
                return true;
            }
        })

        val apppath = Utils.APIpath(this);

        val postData = "drustvoID=" + Utils.preberi("drustvoID", this);
        // postUrl takes the body as bytes; Kotlin's toByteArray encodes it as UTF-8.
        val byteArray = postData.toByteArray();

        webViewAlarmiranje.postUrl(apppath+"/API/alarmiranjeSeznam.php", byteArray);


    }
}
