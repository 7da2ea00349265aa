/*
 * Shows a server page in a WebView and adds native behaviour around it. onCreate reads the
 * launching Intent's extras (url, postData, title, orientation, menu and back-target flags),
 * configures the WebView and loads the page by GET or POST. It then installs an error handler, a
 * download handler and a touch handler that turns short taps on certain links into native screens.
 * Back presses and the options menu are chosen from the URL now shown plus values read through
 * Utils.preberi and Utils.JSONpolje. Volley requests from the shared VolleySingleton queue write
 * their responses back with Utils.vnesi or SharedPreferences, so later menus and screens see them;
 * onDestroy unregisters the network callback that onCreate registers.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.webkit.ConsoleMessage
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

import com.adriangl.overlayhelper.OverlayHelper
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Activity whose content is a single WebView (R.id.webPageView); every method that needs the
 * current page looks that id up again with findViewById rather than keeping a reference in a
 * field.
 */
class webPage : AppCompatActivity() {


    /**
     * Set from isOnline in onCreate and afterwards by the default-network callback; only the value
     * computed in onCreate decides whether the no-internet icon is shown.
     */
    private var internetAvailable = false
    /**
     * True when the launching Intent had extra "menu" equal to "off"; onCreateOptionsMenu then
     * skips every menu branch that tests this flag.
     */
    private var menuOff = false
    /**
     * Time in milliseconds of the last ACTION_DOWN on the WebView; the touch listener subtracts it
     * at ACTION_UP to measure how long the finger stayed down.
     */
    private var startClickTime: Long = 0
    /**
     * Simple class name inside package eu.dradelio.foregroundservice to start on Back; the string
     * "NI" means none was given and the URL-based back handling applies.
     */
    private var backIntent = "NI"
    /**
     * Kept so onDestroy can unregister the same callback object; stays null below API 24, where no
     * callback is registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to run before setContentView, otherwise the framework throws an
        // AndroidRuntimeException.
        window.requestFeature(Window.FEATURE_ACTION_BAR)
        supportActionBar?.elevation = 0F
        val contextWebPage: Context = this
        Log.d("DebugLog","ODPIRANJE VRAT WEB PAGE: "+Utils.preberi("posiljanje",contextWebPage))
        setContentView(R.layout.activity_web_page)
        // When Utils.tablica returns true the top transition image is removed from the layout
        // (GONE), not just made invisible.
        if (Utils.tablica(contextWebPage)){
            findViewById<ImageView>(R.id.topTransitionWebPageView).visibility = View.GONE
        }
        findViewById<WebView>(R.id.webPageView).webViewClient = object : WebViewClient() {
            // Returning true after loading the URL in the same view keeps link navigation inside
            // this WebView instead of handing it to another app; url!! throws if the framework
            // passes a null URL.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }
        // Orientation is settled in two steps: the "landscape" extra asks for landscape, then any
        // device where Utils.tablica is false is forced to portrait. Example: a phone launched
        // with landscape=true ends in portrait; landscape sticks only when tablica is true.
        if(intent.getBooleanExtra("landscape",false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        if(!Utils.tablica(contextWebPage)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // With "fullscreen" true the support action bar is hidden, so the title and subtitle
        // assigned below are not displayed.
        if (intent.getBooleanExtra("fullscreen", false)){
            this.supportActionBar?.hide()
        }
        val url = intent.getStringExtra("url")
        val setTitle = intent.getStringExtra("setTitle")
        val dualUserShow = intent.getBooleanExtra("dualUserShow",false)
        // A missing extra and an extra present but null both become "NI", the sentinel
        // onBackPressed checks.
        backIntent = if (intent.hasExtra("backIntent")){
            intent.getStringExtra("backIntent") ?: "NI"
        }else{
            "NI"
        }
        title = setTitle

        // The subtitle appears only when the caller passed dualUserShow=true and Utils.JSON holds
        // more than one element; its text is the "drustvo" field at index Utils.level.
        if (dualUserShow && Utils.JSON(contextWebPage).length() > 1){
            supportActionBar?.subtitle = Utils.JSONpolje(contextWebPage,Utils.level(contextWebPage),"drustvo").toString()
        }

        if (Utils.tablica(contextWebPage)) {
            findViewById<ImageView>(R.id.warningButtonWeb).visibility = View.GONE
        }

        // The string "NI" marks that no POST body was passed; it selects loadUrl over postUrl
        // further down.
        var postData = "NI"
        val bundle = intent.extras
        // bundle!! requires the launching Intent to carry extras; an Intent with none makes
        // onCreate throw a NullPointerException.
        if (bundle!!.containsKey("postData")) {
            postData = intent.getStringExtra("postData")!!
        }

        // test internetne povezave
        fun isOnline(context: Context): Boolean {
            // Decides connectivity from the active network's transport alone: cellular, Wi-Fi or
            // Ethernet give true, while a null capabilities object (no active network) or any
            // other transport gives false.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            Log.i("DebugLog", "Test1")
            val actNw   = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            Log.i("DebugLog", "Test2")
            if (actNw != null) {
                Log.i("DebugLog", "Test3")
                when {
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        Log.i("DebugLog", "NetworkCapabilities.TRANSPORT_CELLULAR")
                        return true
                    }
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                        Log.i("DebugLog", "NetworkCapabilities.TRANSPORT_WIFI")
                        return true
                    }
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                        Log.i("DebugLog", "NetworkCapabilities.TRANSPORT_ETHERNET")
                        return true
                    }
                }
            }
            return false
        }

        // The icon visibility is decided once here; later changes to internetAvailable made by the
        // callback don't alter it.
        internetAvailable = isOnline(contextWebPage)
        if (internetAvailable){
            findViewById<ImageView>(R.id.ikonaNoInternet2).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.ikonaNoInternet2).visibility = View.VISIBLE
        }

        // registerDefaultNetworkCallback exists only from API 24 (N), so older devices get no live
        // updates and networkCallback stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.e("DebugLog", "INTERNET TEST STARTING")
            val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The callbacks only flip internetAvailable; they are stored in networkCallback
            // through also so onDestroy can unregister exactly this object.
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    internetAvailable = true
                    Log.e("DebugLog", "INTERNET +")
                    Handler(Looper.getMainLooper()).post {
                    }
                }
                override fun onUnavailable() {
                    Log.e("DebugLog", "INTERNET -")
                    internetAvailable = false
                    Handler(Looper.getMainLooper()).post {

                    }
                }
            }.also { networkCallback = it })
        }
        // Tapping the no-internet icon only shows an explanatory dialog; its OK button just
        // dismisses it.
        findViewById<ImageView>(R.id.ikonaNoInternet2).setOnClickListener {
            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.main_text_49))
            builder.setMessage(getString(R.string.main_text_50))
            builder.setNegativeButton("OK") { dialog, which ->

            }
            val dialog: android.app.AlertDialog = builder.create()
            dialog.show()
        }

        if (intent.getStringExtra("menu") == "off"){
            menuOff = true
        }

        // Text is drawn at 90 percent of the default size of 100; JavaScript, DOM storage, content
        // access and, below, file access are all enabled on this WebView.
        findViewById<WebView>(R.id.webPageView).settings.textZoom = 90
        findViewById<WebView>(R.id.webPageView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webPageView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webPageView).settings.allowContentAccess = true
        findViewById<WebView>(R.id.webPageView).webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // Page console output is forwarded to Utils.fireLog and logcat only while the
                // stored "switchDebugMode" value equals "DA"; every '&' in the source URL is
                // rewritten to "(AND)" in both messages.
                if (Utils.preberi("switchDebugMode", this@webPage) == "DA") {
                    Utils.fireLog(this@webPage,
                            "Console log",
                            consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId().replace("&","(AND)"))

                    Log.d("DebugLog", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId().replace("&","(AND)"))

                }

                // Returning the superclass result keeps WebChromeClient's default console
                // handling.
                return super.onConsoleMessage(consoleMessage)
            }
        }


        findViewById<WebView>(R.id.webPageView).settings.allowFileAccess = true



        // Download
        findViewById<WebView>(R.id.webPageView).setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->

            if (url.startsWith("data:")) {
                // A data: URL carries its payload inline and DownloadManager accepts only http and
                // https URIs, so such downloads are decoded and written locally instead.
                createAndSaveFileFromBase64Url(url)
                return@setDownloadListener
            }

            // Other URLs go to the system DownloadManager: the file name comes from
            // URLUtil.guessFileName using the URL, the Content-Disposition header and the MIME
            // type, the file lands in the public Downloads directory and a notification stays
            // visible after completion.
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType(mimeType)
                setDescription("TEST DESCRIPTION")
                val filename = URLUtil.guessFileName(url, contentDisposition, mimeType)
                setTitle(filename)
                allowScanningByMediaScanner()
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    filename)
            }
            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
            Toast.makeText(applicationContext, "Downloading", Toast.LENGTH_LONG).show()
        }

        // GET through loadUrl when no POST body was passed, otherwise postUrl sends postData as
        // the request body; both need the "url" extra, and url!! throws when it is missing.
        if (postData == "NI") {
            // NAVADEN URL (prava navigacija)
            Log.d("DebugLog","Zaganjam navaden URL")
            findViewById<WebView>(R.id.webPageView).loadUrl(url!!)
        } else {
            // URL z POST podatki
            Log.d("DebugLog","Zaganjam URL z POST podatki")
            findViewById<WebView>(R.id.webPageView).postUrl(url!!, postData.toByteArray())
        }

        // Opening any URL containing obvestilaNovo.php cancels this app's notification with id
        // 12345.
        if (findViewById<WebView>(R.id.webPageView).url!!.contains("obvestilaNovo.php")) {
            NotificationManagerCompat.from(applicationContext).cancel(12345)
        }




        // This client is assigned after the first load has been started and overrides only
        // onReceivedError, so link clicks fall back to WebViewClient's default of loading inside
        // this WebView.
        findViewById<WebView>(R.id.webPageView).webViewClient = object : WebViewClient() {

            // This four-argument overload is the older form of the callback, called for main-frame
            // load failures such as DNS or connection errors.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // The try guards the url!! and JSONpolje calls; when the failing page is
                // obvestilaNovo.php and the "freeUser" field at index Utils.level equals "2",
                // obvestila is started in addition to the dialog below. Any exception is
                // discarded.
                try{
                    view.stopLoading()
                    Log.d("DebugLog","obvestila error: $errorCode |$description")
                    if (findViewById<WebView>(R.id.webPageView).url!!.contains("obvestilaNovo.php") && Utils.JSONpolje(this@webPage,Utils.level(this@webPage),"freeUser") == "2"){
                        val intent = Intent(this@webPage, obvestila::class.java)
                        startActivity(intent)
                    }
                }catch (e: Exception){}
                view.canGoBack()
                // about:blank replaces the WebView's built-in error page underneath the dialog.
                view.loadUrl("about:blank")
                val dialogAlarm = AlertDialog.Builder(this@webPage).create()
                dialogAlarm.setTitle(getString(R.string.int_text_01).uppercase(Locale.ROOT))
                dialogAlarm.setMessage(getString(R.string.int_text_02).uppercase(Locale.ROOT))
                // Retry finishes this activity and starts it again with the same Intent, so url,
                // postData and all other extras are reused and the page loads from scratch.
                dialogAlarm.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.poskusi_ponovno).uppercase(Locale.ROOT)) { _: DialogInterface?, _: Int ->
                    this@webPage.finish()
                    this@webPage.startActivity(this@webPage.intent)
                }
                // The negative button sends users whose stored "freeUser" is not "2" to the home
                // screen and finishes; for "2" it only finishes, returning to the activity below.
                dialogAlarm.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.set_text_34).uppercase(Locale.ROOT)) { _: DialogInterface?, _: Int ->
                    Log.d("DebugLog","ZAPRI APLIKACIJO - NI INTERNETA")
                    if (Utils.preberi("freeUser",this@webPage) != "2") {
                        val startMain = Intent()
                        startMain.action = Intent.ACTION_MAIN
                        startMain.addCategory(Intent.CATEGORY_HOME)
                        this@webPage.startActivity(startMain)
                        this@webPage.finish()
                    }
                    else{
                        this@webPage.finish()
                    }
                }

                // show() throws when the activity window is no longer valid, for example after
                // finish; the error is swallowed so the callback returns normally.
                try {
                    dialogAlarm.show()
                } catch (ignored: Throwable) {
                }
                super.onReceivedError(view, errorCode, description, failingUrl)
            }


        }

        // Detects short taps on links and handles three kinds of href natively; returning false at
        // the end leaves every event unconsumed, so the WebView still scrolls and follows the link
        // as usual.
        findViewById<WebView>(R.id.webPageView).setOnTouchListener { v, event ->
            Log.d("DebugLog","TOUCH!")
            var clickTime = 0.toLong()
            var url: String?
            if (event.action == MotionEvent.ACTION_DOWN) {
                startClickTime = Calendar.getInstance().timeInMillis
            }
            if (event.action == MotionEvent.ACTION_UP) {
                // Press duration in milliseconds. Example: down at 1,000 and up at 1,080 gives 80,
                // which counts as a tap; a press lasting 100 ms or more is ignored by the checks
                // below.
                clickTime = Calendar.getInstance().timeInMillis - startClickTime

                // hitTestResult describes the element under the last touch; for SRC_ANCHOR_TYPE
                // its extra holds the link's href.
                val result = (v as WebView).hitTestResult
                val type = result.type
                Log.d("DebugLog", "TYPE: $type")



                Log.d("DebugLog","getExtra2 = "+result.extra +	"\t\t Type=" + type + " Event=" + event)

                Log.d("DebugLog", "CLICK TIME: $clickTime")




                // Only plain links (SRC_ANCHOR_TYPE) pressed for under 100 ms are handled; image
                // links and long presses fall through. The three checks below are separate ifs, so
                // one href can match more than one.
                if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE && clickTime < 100) {
                    Log.d("DebugLog", "CLICK TIME: $clickTime")
                    Log.d("DebugLog","getExtra3 = "+result.extra +	"\t\t Type=" + type + " Event=" + event)
                    // result.extra!! assumes the hit test supplied the href; a null extra throws a
                    // NullPointerException here.
                    if (result.extra!!.contains(Utils.APIpath(this@webPage)+"/APP/poveljniki/navigacija.php?POT=")) {
                        url = result.extra!!
                        // The prefix up to "?POT=" is stripped, the rest URL-decoded as UTF-8 and
                        // uppercased before being passed as extra "pot" to navigacija_iskanje.
                        // Example: navigacija.php?POT=main%20street becomes "main street", sent as
                        // "MAIN STREET".
                        url = URLDecoder.decode(url!!.replace(Utils.APIpath(this@webPage)+"/APP/poveljniki/navigacija.php?POT=", ""), "UTF-8")
                        Log.d("DebugLog", url!!)
                        val intent = Intent(this@webPage, navigacija_iskanje::class.java)
                        intent.putExtra("pot", url!!.uppercase(Locale.ROOT))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                    // Links containing the maps web prefix are handed to the Google Maps app; when
                    // resolveActivity returns null no such app is available and nothing native
                    // happens.
                    if (result.extra!!.contains("https://www.google.com/maps")) {
                        Log.d("DebugLog","GOOGLE MAP CLICK!")
                        val gmmIntentUri = Uri.parse(result.extra!!)
                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                        mapIntent.setPackage("com.google.android.apps.maps")
                        if (mapIntent.resolveActivity(packageManager) != null) {
                            startActivity(mapIntent)
                        }
                    }
                    if (result.extra!!.contains("#removeReminder")) {
                        // The "#removeReminder" marker cancels the alarm that broadcasts to
                        // AlarmOdgovoriVaje and removes notification 192.
                        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        val alarmIntent = Intent(applicationContext, AlarmOdgovoriVaje::class.java)
                        // AlarmManager.cancel matches an equivalent Intent and the same request
                        // code, so this removes the alarm only if it was scheduled for
                        // AlarmOdgovoriVaje with request code 6.
                        val pintent = PendingIntent.getBroadcast(applicationContext, 6, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                        try {
                            alarmManager.cancel(pintent)
                            Log.d("DebugLog", "30-minutno opozorilo deaktivirano!")
                            NotificationManagerCompat.from(applicationContext).cancel(192)
                            // The confirmation toast is shown only when the stored "language"
                            // value equals "sl".
                            if (Utils.preberi("language", this@webPage) == "sl") {
                                toast(this@webPage, "OPOMNIK ODSTRANJEN!")
                            }
                        } catch (ignored: Throwable) {
                            Log.d("DebugLog", "ERROR pri odstranjevanju opomnika: $ignored")
                        }



                    }
                }

            }
            false
        }


        // Users whose stored "freeUser" is "2" never see the battery warning icon.
        if (Utils.preberi("freeUser",contextWebPage) == "2") {
            findViewById<ImageView>(R.id.warningButtonWeb).visibility = View.INVISIBLE
        }

        // Everything in this block (the hourly alarm, the battery-optimization prompt and the user
        // data refresh) runs only on phones where tablica is false and the stored "freeUser" is
        // not "2".
        if (Utils.preberi("freeUser",contextWebPage) != "2" && !Utils.tablica(contextWebPage)) {

            Log.d("DebugLog","TOKEN: ***")

            val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent2 = Intent(contextWebPage, AlarmBroadcastReceiver::class.java)
            // Request code 69 with the same Intent yields an equal PendingIntent on every
            // onCreate, so setRepeating replaces the existing alarm for AlarmBroadcastReceiver
            // instead of adding another.
            val pendingIntent2 = PendingIntent.getBroadcast(contextWebPage, 69, alarmIntent2, 0)
            val date = Date()
            val cal = Calendar.getInstance()
            cal.time = date
            // First trigger is the start of the next full hour. Example: created at 14:37:12.500,
            // adding one hour gives 15:37:12.500, and zeroing minutes, seconds and milliseconds
            // gives 15:00:00.000.
            cal.add(Calendar.HOUR_OF_DAY, 1)
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0

            Log.d("DebugLog", "Čas: " + cal.timeInMillis)

            // Repeats every 60 * 60 * 1000 = 3,600,000 ms with RTC_WAKEUP, which wakes the device;
            // from API 19 repeating alarms are inexact and the system may shift delivery.
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP, cal.timeInMillis,
                    60 * 60 * 1000.toLong(), pendingIntent2)

            // Runs only while the stored "powerSaverIntent" value equals "NI"; it is set to "DA"
            // before the call, so later onCreate runs skip UtilsJava.startPowerSaverIntent.
            if (Utils.preberi("powerSaverIntent",this@webPage) == "NI"){
                Utils.vnesi("powerSaverIntent","DA",this@webPage)
                UtilsJava.startPowerSaverIntent(this@webPage)
            }
            val pm = this.getSystemService(Context.POWER_SERVICE) as PowerManager

            // isIgnoringBatteryOptimizations exists from API 23 (M); on older versions the warning
            // icon is simply hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The result is mirrored into the stored "powerManager" value ("DA" or "NI"),
                // which the status dialog in onOptionsItemSelected reads.
                if (pm.isIgnoringBatteryOptimizations("eu.dradelio.foregroundservice")){
                    Utils.vnesi("powerManager","DA",contextWebPage)
                    Log.d("DebugLog","is ignoring battery")
                    findViewById<ImageView>(R.id.warningButtonWeb).visibility = View.INVISIBLE
                } else {
                    Log.d("DebugLog","Not ignoring")
                    Utils.vnesi("powerManager","NI",contextWebPage)
                    // The click re-checks the exemption, since it may have been granted after
                    // onCreate; if granted the icon is hidden, otherwise a dialog offers to open
                    // the system request screen.
                    findViewById<ImageView>(R.id.warningButtonWeb).setOnClickListener {
                        if (pm.isIgnoringBatteryOptimizations("eu.dradelio.foregroundservice")) {
                            findViewById<ImageView>(R.id.warningButtonWeb).visibility = View.INVISIBLE
                        } else{
                            val builder = android.app.AlertDialog.Builder(this@webPage)
                            builder.setTitle(getString(R.string.main_text_46))
                            builder.setMessage(getString(R.string.main_text_47))
                            builder.setPositiveButton(getString(R.string.DA).uppercase(Locale.ROOT)) { dialog, which ->
                                val intent = Intent()
                                // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS takes a "package:"
                                // URI naming the app and shows the system prompt for exempting it.
                                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                                intent.data = Uri.parse("package:eu.dradelio.foregroundservice")
                                startActivity(intent)
                                // wait for the user's decision and hide the warning once granted
                                doAsync {
                                    // Polls on a background thread with at most nine 3-second
                                    // sleeps: acc starts at 1 and the loop stops at 10, about 27 s
                                    // in total. Once the exemption appears the icon is hidden on
                                    // the UI thread and continue re-tests the condition, which
                                    // ends the loop.
                                    var acc = 1
                                    while (!pm.isIgnoringBatteryOptimizations("eu.dradelio.foregroundservice") && acc < 10) {
                                        Thread.sleep(3000)
                                        if (pm.isIgnoringBatteryOptimizations("eu.dradelio.foregroundservice")) {
                                            uiThread {
                                                findViewById<ImageView>(R.id.warningButtonWeb).visibility = View.INVISIBLE
                                            }
                                            continue
                                        }
                                        acc++
                                    }
                                }

                            }
                            // Declining only shows a toast; the warning icon stays visible and can
                            // be tapped again.
                            builder.setNegativeButton(getString(R.string.NE).uppercase(Locale.ROOT)) { dialog, which ->
                                Toast.makeText(applicationContext,getString(R.string.main_text_25), Toast.LENGTH_SHORT).show()
                            }
                            val dialog: android.app.AlertDialog = builder.create()
                            dialog.show()
                        }
                    }
                }
            } else {
                findViewById<ImageView>(R.id.warningButtonWeb).visibility = View.INVISIBLE
            }

                // Refreshes stored user data only inside this block; the request is asynchronous
                // and its result is applied in the Volley listener.
                pridobiPodatkeOUporabniku2(contextWebPage,false)
            }

    }


    /**
     * Back is decided by the backIntent extra, device type, stored "freeUser" value and the URL
     * now shown; several paths start another activity without finishing this one, so it stays on
     * the back stack.
     */
    override fun onBackPressed() {
        val stran = findViewById<WebView>(R.id.webPageView).url
        // stran!! throws a NullPointerException when the WebView reports no URL.
        Log.d("DebugLog", stran!!)

        if (backIntent != "NI"){
            // The backIntent value is resolved as a class in package
            // eu.dradelio.foregroundservice; a name that doesn't resolve throws
            // ClassNotFoundException, and this activity isn't finished.
            startActivity(Intent(this,Class.forName("eu.dradelio.foregroundservice."+backIntent)))
        } else {
            val contextBack: Context = this
            // On tablets showing either tablica.php page (URSZR or VOC), Back opens
            // MainActivityTablet and finishes this activity; return skips all other handling.
            if (Utils.tablica(contextBack) && (findViewById<WebView>(R.id.webPageView).url!!.contains(Utils.APIpath(contextBack)+"/APP/URSZR/tablica.php") || findViewById<WebView>(R.id.webPageView).url!!.contains(Utils.APIpath(contextBack)+"/APP/VOC/tablica.php"))){
                startActivity(Intent(contextBack, MainActivityTablet::class.java))
                finish()
                return
            }

            // Branch for stored "freeUser" equal to "2": specific pages map to fixed screens,
            // otherwise WebView history is used before leaving.
            if (findViewById<WebView>(R.id.webPageView) != null && Utils.preberi("freeUser",contextBack) == "2") {

                if (findViewById<WebView>(R.id.webPageView).url!!.contains(Utils.APIpath(contextBack)+"/APP/obvestilaNovo.php")) {
                    val intent = Intent(contextBack, MainActivity::class.java)
                    Log.d("DebugLog", "contains obvestilaNovo")
                    startActivity(intent)
                } else if (findViewById<WebView>(R.id.webPageView).url!!.contains(Utils.APIpath(contextBack)+"/APP/obvestilaPoslji.php")) {
                    // Back from the sending page opens a fresh webPage on the notifications list
                    // with token, theme and Utils.verzijaNum as query parameters and its menu
                    // turned off.
                    val intent = Intent(contextBack, webPage::class.java)
                    intent.putExtra("url",Utils.APIpath(contextBack)+"/APP/obvestilaNovo.php?uID=" +
                            Utils.preberi("refreshedToken", contextBack)+"&theme=" +Utils.preberi("theme", contextBack)+"&androidVersion="+Utils.verzijaNum)
                    intent.putExtra("menu", "off")
                    intent.putExtra("setTitle", "OBVESTILA")
                    Log.d("DebugLog", "contains obvestilaPoslji")
                    startActivity(intent)
                } else if (findViewById<WebView>(R.id.webPageView).url!!.contains(Utils.APIpath(contextBack)+"/APP/URSZR/tablica.php")) {
                    val intent = Intent(contextBack, MainActivity::class.java)
                    Log.d("DebugLog", "URSZR tablica")
                    startActivity(intent)
                } else if (findViewById<WebView>(R.id.webPageView).url!!.contains("selektivno.php")) {
                    // Any URL containing selektivno.php, on any host, returns to alarmRocno.
                    val intent = Intent(contextBack, alarmRocno::class.java)
                    Log.d("DebugLog", "selektivno")
                    startActivity(intent)
                } else if (findViewById<WebView>(R.id.webPageView).url!!.contains(Utils.APIpath(contextBack)+"/APP/obvestilaNovo.php")) {
                    val intent = Intent(contextBack, MainActivity::class.java)
                    Log.d("DebugLog", "obvestila novo")
                    startActivity(intent)
                } else if (findViewById<WebView>(R.id.webPageView).canGoBack()) {
                    // With no special page matched, Back steps through WebView history before
                    // leaving the activity.
                    Log.d("DebugLog", "Can go back!")
                    findViewById<WebView>(R.id.webPageView).goBack()
                } else {
                    Log.d("DebugLog", "CANT GO BACK")
                    if (Utils.preberi("freeUser", contextBack) != "2" && !Utils.tablica(contextBack)) {
                        val startMain = Intent()
                        startMain.action = Intent.ACTION_MAIN
                        startMain.addCategory(Intent.CATEGORY_HOME)
                        startActivity(startMain)
                    } else {
                        Log.d("DebugLog", "SUPER")
                        super.onBackPressed()
                    }
                }
            }

            else if (findViewById<WebView>(R.id.webPageView) != null && Utils.preberi("freeUser",contextBack) != "2") {
                // Branch for any other stored "freeUser": history first; with no history phones go
                // to the home screen without finishing, and tablets use the default Back
                // behaviour.
                if (findViewById<WebView>(R.id.webPageView).url!!.contains(Utils.APIpath(contextBack)+"/APP/obvestilaPoslji.php")) {
                    val intent = Intent(contextBack, webPage::class.java)
                    intent.putExtra("url",Utils.APIpath(contextBack)+"/APP/obvestilaNovo.php?uID=" +
                            Utils.preberi("refreshedToken", contextBack)+"&theme=" +Utils.preberi("theme", contextBack)+"&androidVersion="+Utils.verzijaNum)
                    intent.putExtra("url",Utils.APIpath(contextBack)+"/APP/freeUsers/index.php?uID=" +
                            Utils.preberi("refreshedToken", contextBack))
                    Log.d("DebugLog", "contains obvestilaPoslji")
                    startActivity(intent)
                } else if (findViewById<WebView>(R.id.webPageView).canGoBack()) {
                    Log.d("DebugLog", "Can go back!")
                    findViewById<WebView>(R.id.webPageView).goBack()
                } else if(!Utils.tablica(contextBack)) {
                    Log.d("DebugLog", "CANT GO BACK")

                    val startMain = Intent()
                    startMain.action = Intent.ACTION_MAIN
                    startMain.addCategory(Intent.CATEGORY_HOME)
                    startActivity(startMain)

                } else{
                    super.onBackPressed()
                }
            }
            else {
                // Reached only when the WebView lookup returned null, which falls back to the
                // default Back handling.
                Log.d("DebugLog", "SUPER")
                super.onBackPressed()
            }
        }
    }


    /**
     * Builds the menu from the URL now shown and stored values; onResume calls
     * invalidateOptionsMenu, so this runs again whenever the activity returns. More than one menu
     * resource can be inflated into the same menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val contextCreateMenu: Context = this
        // On either notifications page, users whose "posiljanje" field at index Utils.level equals
        // "3" get only menuobvestila and the method returns early.
        if (findViewById<WebView>(R.id.webPageView).url!!.contains("obvestilaNovo.php") || findViewById<WebView>(R.id.webPageView).url!!.contains(
                "obvestilaPoslji.php")) {
            if (Utils.JSONpolje(contextCreateMenu, Utils.level(contextCreateMenu), "posiljanje") == "3") {
                    menuInflater.inflate(R.menu.menuobvestila, menu)
                    return true
                }
            }
        // Users whose stored "freeUser" isn't "2", with the menu not turned off, get
        // poveljniski_free, then have items hidden according to stored values.
        if (Utils.preberi("freeUser", contextCreateMenu) != "2" && !menuOff) {
                menuInflater.inflate(R.menu.poveljniski_free, menu)

                val statusDelovanjaIkona = menu.findItem(R.id.status)
                // MenuItem.iconTintList needs API 26 (O): green when Utils.statusDelovanja is
                // true, yellow otherwise. On every version a false status also swaps the icon to
                // ic_status_notok.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (Utils.statusDelovanja(contextCreateMenu)){
                        statusDelovanjaIkona.iconTintList = resources.getColorStateList(R.color.colorGreen)
                    } else {
                        statusDelovanjaIkona.iconTintList = resources.getColorStateList(R.color.colorYellow)
                    }
                }
                if (!Utils.statusDelovanja(contextCreateMenu)) {
                    statusDelovanjaIkona.setIcon(R.drawable.ic_status_notok)
                }
                // For "freeUser" "3" the sounds item is always hidden, the send item unless stored
                // "posiljanje" is "3", and the door item unless the "odpiranjeVrat" field at index
                // 0 is "3".
                if (Utils.preberi("freeUser", contextCreateMenu) == "3"){
                    menu.findItem(R.id.poveljnikZvoki).isVisible = false
                    if (Utils.preberi("posiljanje",contextCreateMenu) != "3"){
                        menu.findItem(R.id.posljiObvestila).isVisible = false
                    }
                    if (Utils.JSONpolje(contextCreateMenu,0,"odpiranjeVrat") != "3"){
                        menu.findItem(R.id.vrata).isVisible = false
                    }
                }
                val freeUser = Utils.preberi("freeUser",this)
                // For "freeUser" "4" the send item is hidden unless stored "posiljanje" equals
                // "3".
                if ((freeUser == "4") && Utils.preberi("posiljanje",contextCreateMenu) != "3") {
                    menu.findItem(R.id.posljiObvestila).isVisible = false
                }

            }

        // Hides the user item when the "freeUser" field at index 0 equals 2.
        if (Utils.JSONpolje(contextCreateMenu,0,"freeUser") == 2) {
            menu.findItem(R.id.uporabnik).isVisible = false
        }

        // For "freeUser" "2" the settings menu is added only while the poveljniki index page is
        // shown.
        if (Utils.preberi("freeUser", contextCreateMenu) == "2" && !menuOff) {
                if (findViewById<WebView>(R.id.webPageView).url!!.contains(Utils.APIpath(contextCreateMenu)+"/APP/poveljniki/index.php")) {
                    menuInflater.inflate(R.menu.poveljniski_nastavitve, menu)
                }
            }
        // The try keeps any exception from the url!! or JSONpolje calls from escaping, so the menu
        // built so far is still returned.
        try {
            if (Utils.preberi("freeUser", this) == "2" && Utils.JSONpolje(this,Utils.level(this),"poveljnik") == "3" && !menuOff) {
                if (findViewById<WebView>(R.id.webPageView).url!!.contains(Utils.APIpath(this)+"/APP/odsotnostVnosMreza.php")) {
                    menuInflater.inflate(R.menu.odsotnost, menu)
                }
            }
        }catch (ignored: Throwable){

        }

            // Always true, so the menu is displayed even when nothing was inflated.
            return true
    }



        /**
         * Each item leads to a new screen, a system settings page, a data refresh or a dialog;
         * true is returned for every id, including unknown ones, so nothing reaches the
         * superclass.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.posljiObvestila -> {
                    // Opens another webPage on obvestilaPoslji.php with token, theme,
                    // Utils.drustvoID and version as query parameters; "menu" set to "off" makes
                    // the new instance set menuOff.
                    val obvestila = Intent(this, webPage::class.java)
                    obvestila.putExtra("url",Utils.APIpath(this)+"/APP/obvestilaPoslji.php?uID=" + Utils.preberi("refreshedToken", this)+"&theme=" +
                            Utils.preberi("theme", this)+"&drustvoID="+ Utils.drustvoID(this) + "&androidVersion=" + Utils.verzijaNum)
                    obvestila.putExtra("menu", "off")
                    obvestila.putExtra("setTitle",getString(R.string.obv_text_08))
                    startActivity(obvestila)
                }
                R.id.dovoljenja -> {
                    val activity = Intent(this, Dovoljenja::class.java)
                    activity.putExtra("userInitiated","DA")
                    startActivity(activity)
                }
                R.id.odsotnostGraf -> {
                    val activity = Intent(this, monitorEkipa1::class.java)
                    startActivity(activity)
                }
                R.id.update -> {
                    startActivity(Intent(this,updateApp::class.java))
                }
                R.id.varcevanje -> {
                    UtilsJava.startPowerSaverIntent(this)
                }
                R.id.nastavitve -> {
                    // Opens this app's system details page; Uri.fromParts builds the "package:"
                    // URI from packageName without manual escaping.
                    val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", packageName, null)
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                R.id.osveziPodatke -> {
                    // The decor view serves only as the anchor for the Snackbars shown by
                    // pridobiPodatkeOUporabniku; osvezi=true makes it open a start screen when the
                    // response arrives.
                    val v: View = this.window.decorView
                    pridobiPodatkeOUporabniku(v, this, true)
                }
                R.id.poveljnikZvoki -> {
                    val zvoki = Intent(this, poveljnikZvoki::class.java)
                    zvoki.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(zvoki)
                }
                R.id.vrata -> {
                    val vrata = Intent(this, vrata::class.java)
                    startActivity(vrata)
                }
                R.id.navodila -> {
                    val navodila = Intent(this, webPage::class.java)
                    navodila.putExtra("url", "https://docs.manual.example/books/uporaba-aplikacije")
                    startActivity(navodila)
                }
                R.id.android10 -> {
                    // Opens the general overlay permission screen without a package URI.
                    startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
                }
                R.id.uporabnik -> {
                    startActivity(Intent(this, PodatkiUporabnika::class.java))
                }
                R.id.status -> {
                    // Branch on Utils.statusDelovanja: true shows when the last test ran, false
                    // builds a message from up to three checks.
                    if (Utils.statusDelovanja(this)) {
                        // Stored "zadnjiTest" is seconds since the epoch, so it is multiplied by
                        // 1000 for Date. Example: "120" gives Date(120000); toLong() throws
                        // NumberFormatException for a non-numeric value.
                        val datum = Date(Utils.preberi("zadnjiTest", this).toLong() * 1000)
                        val dialogAlarm = android.app.AlertDialog.Builder(this)
                        dialogAlarm.setTitle(getString(R.string.main_text_26).uppercase(Locale.ROOT))
                        dialogAlarm.setMessage(
                                getString(R.string.main_text_27)
                                        + " " + SimpleDateFormat("HH:mm").format(datum.time) + " "
                                        + getString(R.string.main_text_29) + " " + SimpleDateFormat("dd.MM.yyyy").format(
                                        datum.time
                                )
                                        + ".\n\n" + getString(R.string.main_text_28))
                        dialogAlarm.setPositiveButton(getString(R.string.zapri).uppercase(Locale.ROOT)) { _, _ ->
                        }
                        val dialog = dialogAlarm.create()
                        dialog.show()
                    } else {
                        val contextStatus = this
                        // toLongOrNull falls back to 0 for a non-numeric value, giving the epoch
                        // instant instead of throwing.
                        val datum = Date((Utils.preberi("zadnjiTest", contextStatus).toLongOrNull() ?: 0L) * 1000)
                        val dialogAlarm = android.app.AlertDialog.Builder(contextStatus)
                        dialogAlarm.setTitle(getString(R.string.main_text_30).uppercase(Locale.ROOT))
                        // The time line is added only when a test was recorded and more than 7300
                        // seconds have passed. Example: now 20,000 and stored 12,000 gives 8,000 >
                        // 7300, so the date and time are shown.
                        if (Utils.preberi("zadnjiTest", contextStatus) != "NI" && (System.currentTimeMillis() / 1000).toInt() - Utils.preberi("zadnjiTest", this).toInt() > 7300) {
                            dialogAlarm.setMessage(
                                    getString(R.string.main_text_27)
                                            + " " + SimpleDateFormat("HH:mm").format(datum.time) + " "
                                            + getString(R.string.main_text_29) + " " + SimpleDateFormat("dd.MM.yyyy").format(
                                            datum.time
                                    )
                            )
                        }

                        // OverlayHelper is started only to read canDrawOverlays once and stopped
                        // right after; its listener callbacks do nothing.
                        val watcher = OverlayHelper(this, object : OverlayHelper.OverlayPermissionChangedListener {
                            override fun onOverlayPermissionGranted() {
                                // The user has granted the app permission to draw over other apps.
                            }

                            override fun onOverlayPermissionDenied() {
                            }

                            override fun onOverlayPermissionCancelled() {
                            }
                        })
                        watcher.startWatching()


                        // Each setMessage replaces the previous text, so the last matching check
                        // wins: the "powerManager" == "NI" text beats the overlay text, which
                        // beats the time line.
                        if (!watcher.canDrawOverlays()) {
                            dialogAlarm.setMessage(getString(R.string.set_text_35))
                        }
                        watcher.stopWatching()

                        if (Utils.preberi("powerManager",contextStatus) == "NI"){
                            dialogAlarm.setMessage(getString(R.string.main_text_31))
                        }

                        dialogAlarm.setPositiveButton(getString(R.string.zapri).uppercase(Locale.ROOT)) { _, _ -> }
                        // The negative button opens the server's instructions page in a new
                        // webPage.
                        dialogAlarm.setNegativeButton(getString(R.string.main_text_32).uppercase(Locale.ROOT)) { _, _ ->
                            val navodila = Intent(contextStatus, webPage::class.java)
                            navodila.putExtra("url", Utils.APIpath(contextStatus)+"/navodila")
                            startActivity(navodila)
                        }
                        val dialog = dialogAlarm.create()
                        dialog.show()
                    }
                }
            }
            return true
        }


    /**
     * Rebuilding the menu on each resume lets it pick up stored values changed on other screens
     * and the URL now shown.
     */
    override fun onResume() {
        invalidateOptionsMenu()
        super.onResume()
    }

    /**
     * Each pause re-fetches the notification list; the response is stored asynchronously, after
     * onPause has returned.
     */
    override fun onPause() {
        seznamObvestil(this)
        super.onPause()
    }

    /**
     * Unregisters the callback from onCreate so ConnectivityManager no longer holds this activity;
     * the null reset prevents a second unregister, which would throw IllegalArgumentException.
     */
    override fun onDestroy() {
        networkCallback?.let {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        networkCallback = null
        super.onDestroy()
    }


    /**
     * GET to uporabnikTest.php with stored IMEI and token as P1 and P2. Network errors and any
     * exception while parsing are ignored, leaving values written before the failure in place.
     */
    private fun pridobiPodatkeOUporabniku2(context: Context, osvezi: Boolean) {
        val stringRequest = StringRequest(Request.Method.GET,
                Utils.APIpath(this) + "/API/uporabnikTest.php?P1=" + Utils.preberi("IMEI", context) +
                        "&P2=" + Utils.preberi("refreshedToken", context),
                Response.Listener { response ->
                    try {
                        // The raw response is stored under "JSON" before parsing, so it replaces
                        // the old value even when it is not a valid array.
                        Utils.vnesi("JSON", response, this@webPage)
                        val jsonarray = JSONArray(Utils.preberi("JSON", this@webPage))
                        // An empty array sets "uporabnik" to "NI" and starts Avtorizacija, yet the
                        // code below still runs.
                        if (jsonarray.length() == 0){
                            Utils.vnesi("uporabnik", "NI", context)
                            startActivity(Intent(context, Avtorizacija::class.java))
                        } else{
                            val jsonobject = jsonarray.getJSONObject(0)
                            val uporabnik = jsonobject.getString("uporabnik")
                            Utils.vnesi("uporabnik",uporabnik,this@webPage)
                        }


                        // Maps the "odgVaje" field to the two stored flags: 0 sets both to "NI", 1
                        // sets only vajeGumbPridem to "true", 2 sets only vajeGumbNepridem to
                        // "true"; other values leave both unchanged.
                        if (Utils.JSONpolje(this,Utils.level(this),"odgVaje") == 0){
                            Utils.vnesi("vajeGumbPridem","NI",this)
                            Utils.vnesi("vajeGumbNepridem","NI",this)

                        } else if (Utils.JSONpolje(this,Utils.level(this),"odgVaje") == 1){
                            Utils.vnesi("vajeGumbPridem","true",this)
                            Utils.vnesi("vajeGumbNepridem","NI",this)

                        } else if (Utils.JSONpolje(this,Utils.level(this),"odgVaje") == 2){
                            Utils.vnesi("vajeGumbPridem","NI",this)
                            Utils.vnesi("vajeGumbNepridem","true",this)

                        }

                        Utils.vnesi("napovedDatum",Utils.JSONpolje(this,Utils.level(this),"textVaje").toString(),this)
                        Utils.vnesi("napovedOpis",Utils.JSONpolje(this,Utils.level(this),"opisVaje").toString(),this)

                    } catch (ignored: Throwable) {
                    }
                }, Response.ErrorListener { error ->
                })
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // VolleySingleton.instance and its requestQueue must already exist; the !! operators throw
        // otherwise.
        val queue = VolleySingleton.instance!!.requestQueue!!
        queue.add(stringRequest)
    }



    /**
     * GET to uporabnik.php with the same P1/P2 parameters; the view anchors the Snackbars, and a
     * network error only shows one.
     */
    private fun pridobiPodatkeOUporabniku(view: View, context: Context, osvezi: Boolean) {
        val stringRequest = StringRequest(Request.Method.GET,
                Utils.APIpath(this)+"/API/uporabnik.php?P1=" + Utils.preberi("IMEI", context) +
                        "&P2=" + Utils.preberi("refreshedToken", context),
                Response.Listener { response ->
                    try {
                        // getString throws JSONException for any missing key and the final catch
                        // drops the rest; since editor.apply comes after all editor keys, a
                        // missing key before it means none of those values are saved.
                        val jsonObject = JSONObject(response)
                        if (jsonObject.getString("uporabnik") == "NI UPORABNIKA") {
                            Utils.vnesi("uporabnik", "NI", context)
                            Snackbar.make(view, getString(R.string.avt_text_15).uppercase(Locale.ROOT), Snackbar.LENGTH_LONG).setAction("Action", null).show()
                            startActivity(Intent(context, Avtorizacija::class.java))
                        } else {
                            val telefon = jsonObject.getString("telefon")
                            val defaults: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                            val shrani = defaults.getString("uporabnik", "")
                            val editor = defaults.edit()
                            editor.putString("telefonDrustva", telefon)
                            editor.putString("telefonDrustvaTekst", jsonObject.getString("telefonTekst"))
                            editor.putString("telefonAlarm", jsonObject.getString("telefonAlarm"))
                            // A JSON null read through getString arrives as the text "null", which
                            // is stored as an empty string instead.
                            if (jsonObject.getString("telefonAlarmTekst") != "null") {
                                editor.putString("telefonAlarmTekst", jsonObject.getString("telefonAlarmTekst"))
                            } else {
                                editor.putString("telefonAlarmTekst", "")
                            }
                            editor.putString("telefonska", jsonObject.getString("telefonska"))
                            editor.putString("drustvoID", jsonObject.getString("drustvoID"))
                            editor.putString("drustvo", jsonObject.getString("drustvo"))
                            editor.putString("datumVpisa", jsonObject.getString("datumVpisa"))
                            Log.d("DebugLog", "specialnosti: " + jsonObject.getString("specialnosti"))
                            // Empty "cin" and "specialnosti" values are stored as "Ni vnosa".
                            if (jsonObject.getString("cin") != "") {
                                editor.putString("cin", jsonObject.getString("cin"))
                            } else {
                                editor.putString("cin", "Ni vnosa")
                            }
                            if (jsonObject.getString("specialnosti") != "") {
                                editor.putString("specialnosti", jsonObject.getString("specialnosti"))
                            } else {
                                editor.putString("specialnosti", "Ni vnosa")
                            }
                            editor.putString("ureVaje", jsonObject.getString("ureVaje"))
                            editor.putString("ureIntervencije", jsonObject.getString("ureIntervencije"))
                            editor.putString("monA", jsonObject.getString("monA"))
                            editor.putString("monV", jsonObject.getString("monV"))
                            editor.putString("freeUser", jsonObject.getString("freeUser"))
                            editor.putString("GZskupina", jsonObject.getString("GZskupina"))
                            editor.putString("posljeObvestilo", jsonObject.getString("posljeObvestilo"))
                            editor.putString("skupina1Tekst", jsonObject.getString("skupina1"))
                            editor.putString("skupina2Tekst", jsonObject.getString("skupina2"))
                            editor.putString("skupina3Tekst", jsonObject.getString("skupina3"))
                            editor.putString("skupina4Tekst", jsonObject.getString("skupina4"))
                            editor.putString("skupina5Tekst", jsonObject.getString("skupina5"))
                            editor.putString("skupina6Tekst", jsonObject.getString("skupina6"))
                            editor.putString("skupina7Tekst", jsonObject.getString("skupina7"))
                            editor.putString("skupina8Tekst", jsonObject.getString("skupina8"))
                            editor.putString("skupina9Tekst", jsonObject.getString("skupina9"))
                            editor.putString("skupina10Tekst", jsonObject.getString("skupina10"))
                            editor.putString("skupina11Tekst", jsonObject.getString("skupina11"))
                            editor.putString("skupina12Tekst", jsonObject.getString("skupina12"))
                            editor.putString("skupina13Tekst", jsonObject.getString("skupina13"))
                            editor.putString("skupina14Tekst", jsonObject.getString("skupina14"))
                            editor.putString("skupina15Tekst", jsonObject.getString("skupina15"))
                            editor.apply()
                            val uporabnik = jsonObject.getString("uporabnik")
                            Log.d("DebugLog", "$shrani $uporabnik")
                            // uporabnik is written only when it differs from the value read before
                            // the edits; the second apply commits just this change.
                            if (uporabnik != shrani) {
                                editor.putString("uporabnik", uporabnik)
                                editor.apply()
                            }
                            Log.d("DebugLog", "2. " + defaults.getString("uporabnik", "") + " " + uporabnik)
                            Utils.vnesi("monitoring", jsonObject.getString("monitoring"), context)
                            Utils.vnesi("zakljucevanje", jsonObject.getString("zakljucevanje"), context)
                            Utils.vnesi("posiljanje", jsonObject.getString("posiljanje"), context)
                            Utils.vnesi("odpiranjeVrat", jsonObject.getString("odpiranjeVrat"), context)
                            Utils.vnesi("posredovanje", jsonObject.getString("posredovanje"), context)
                            Utils.vnesi("lokacijaXdrustvo", jsonObject.getString("lokacijax"), context)
                            Utils.vnesi("lokacijaYdrustvo", jsonObject.getString("lokacijay"), context)

                            // With osvezi true the refresh is confirmed by Snackbar and a start
                            // screen opens by "freeUser": "4" the poveljniki index, "3" the
                            // freeUsers index, any other value MainActivity.
                            if (osvezi) {
                                Snackbar.make(view, getString(R.string.main_text_48), Snackbar.LENGTH_LONG).setAction("Action", null).show()
                                if (jsonObject.getString("freeUser") == "4"){
                                    val poveljniki = Intent(context, webPage::class.java)
                                    poveljniki.putExtra("url",Utils.APIpath(this)+"/APP/poveljniki/index.php?uID=" + Utils.preberi("refreshedToken",
                                        this))
                                    startActivity(poveljniki)
                                } else if (jsonObject.getString("freeUser") == "3") {
                                    val gz = Intent(context, webPage::class.java)
                                    gz.putExtra("url",Utils.APIpath(this)+"/APP/freeUsers/index.php?uID=" + Utils.preberi("refreshedToken",this))
                                    startActivity(gz)
                                } else {
                                    startActivity(Intent(context, MainActivity::class.java))
                                }
                            }
                        }
                    } catch (ignored: Throwable) {
                    }
                }, Response.ErrorListener { error ->
            Snackbar.make(view, getString(R.string.voz_text_15),
                            Snackbar.LENGTH_LONG).setAction("Action", null).show()

        })
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val queue = VolleySingleton.instance!!.requestQueue!!
        queue.add(stringRequest)
    }

    /**
     * Reports last-seen state with IMEI, Utils.verzijaNum, token, SDK level and stored overlay
     * flag as query parameters. The result comes from "internetCheck" read right after queueing,
     * so it reflects an earlier response, not this request.
     */
    private fun posljiLastSeen(context: Context?): Boolean {
        // context!! throws before any request is built when context is null.
        var url = Utils.APIpath(this) + "/API/lastSeen.php?P1=" + Utils.preberi("IMEI", context!!) +
                "&P2=" + Utils.verzijaNum + "&P3=" + Utils.preberi(
                "refreshedToken",
                context
        ) + "&P4=" + Build.VERSION.SDK_INT + "&overlay=" + Utils.preberi("overlayVključen", context)

        val stringRequest = StringRequest(Request.Method.GET, url,
                Response.Listener { response ->
                    try {
                        val jsonObject = JSONObject(response)
                        val error = jsonObject.getBoolean("error")
                        // Only a response with "error" false updates the stored values;
                        // "internetCheck" becomes "OK" and "zadnjiPoslanLastSeen" records the
                        // current epoch second.
                        if (!error) {
                            val message = jsonObject.getString("message")
                            val steviloNovic = jsonObject.getString("steviloNovic")
                            Utils.vnesi("steviloNovicNovo", steviloNovic, context)
                            Utils.vnesi("internetCheck", "OK", context)
                            val verzija = jsonObject.getString("verzija")
                            Utils.vnesi("novaVerzija", verzija, context)
                            Utils.vnesi(
                                    "zadnjiPoslanLastSeen",
                                    (System.currentTimeMillis() / 1000).toString(),
                                    context
                            )

                        }
                    } catch (error: Throwable) {
                        // A response that can't be parsed sets "internetCheck" to "NI"; a parsed
                        // response with "error" true changes nothing.
                        Utils.vnesi("internetCheck", "NI", context)
                        error.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
            if ((System.currentTimeMillis() / 1000).toInt() - Utils.preberi(
                            "zadnjiPoslanLastSeen",
                            context
                    ).toInt() > 300000
            ) {
                // On network failure Utils.posljiSMStest runs only when more than 300000 seconds
                // (about 83 hours) have passed since "zadnjiPoslanLastSeen", then the timestamp is
                // reset. Example: stored 1,000,000 and now 1,400,000 gives 400,000 > 300000.
                Utils.posljiSMStest(Utils.preberi("IMEI", context), context)
                Utils.vnesi("zadnjiPoslanLastSeen", (System.currentTimeMillis() / 1000).toString(), context)
            }
        })
        val queue = VolleySingleton.instance!!.requestQueue!!
        queue.add(stringRequest)
        val internetCC = Utils.preberi("internetCheck",context)
        Log.d("DebugLog","Internet: "+internetCC)
        return internetCC == "OK"
    }

    /**
     * Fetches the notification list for the stored token and stores the raw response under
     * "obvestilaJSON"; on error the previous value stays.
     */
    private fun seznamObvestil(context: Context){
        var url = Utils.APIpath(this) + "/API/seznamObvestil.php?" + "uID=" + Utils.preberi(
                "refreshedToken",
                context
        )
        val stringRequest = StringRequest(Request.Method.GET, url,
                Response.Listener { response ->
                    try {
                        Utils.vnesi("obvestilaJSON", response, this@webPage)
                    } catch (error: Throwable) {
                    }
                }, Response.ErrorListener { error ->
            error.message
        })
        // DefaultRetryPolicy(0, 1, 1.0f) sets an initial timeout of 0 ms, at most one retry and a
        // backoff multiplier of 1.0.
        stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
        val queue = VolleySingleton.instance!!.requestQueue!!
        queue.add(stringRequest)
    }

    /**
     * Writes the payload of a data: URL to a new file in the public Downloads directory and opens
     * it once the media scanner has indexed it; the file path is returned even when writing
     * failed.
     */
    fun createAndSaveFileFromBase64Url(url: String): String {
        // The extension is the text between the first '/' and the first ';', with '/', the path
        // separator and NUL removed so the name stays a single path component. Example:
        // "data:image/png;base64,..." gives "png". A URL without ';' makes substring throw here,
        // before the try.
        val type = url.substring(url.indexOf("/") + 1, url.indexOf(";"))
                .filter { it != '/' && it != File.separatorChar && it != '\u0000' }
        // Generic "octet-stream" payloads are saved with a .pdf extension and later opened as
        // application/pdf.
        val realType = if (type == "octet-stream") "pdf" else type
        // The name is the current time in milliseconds plus the extension, for example
        // "<millis>.png".
        val fileName = "${System.currentTimeMillis()}.${realType}"
        val path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS)
        val file = File(path, fileName)
        try {
            if (!path.exists()) path.mkdirs()
            if (!file.exists()) file.createNewFile()

            // Everything after the first ',' is decoded as standard Base64; malformed input throws
            // IllegalArgumentException, caught below and shown in a toast.
            val pdfAsBase64 = url.substring(url.indexOf(",") + 1)
            val fileAsBytes = Base64.getDecoder().decode(pdfAsBase64)
            val os: OutputStream = FileOutputStream(file)
            // use closes the stream even if write throws.
            os.use { it.write(fileAsBytes) }
            // The MIME type for viewing is the text between the first ':' and the first ';'.
            // Example: "data:image/png;base64,..." gives "image/png".
            val viewType = if (type == "octet-stream") "application/pdf" else url.substring(url.indexOf(":") + 1, url.indexOf(";"))
            // After indexing, the callback starts ACTION_VIEW with the content URI the scanner
            // returned and viewType, so the viewer receives a media URI rather than a file path.
            MediaScannerConnection.scanFile(this, arrayOf(file.toString()), null) {
                path, uri ->
                Log.i("ExternalStorage", "Scanned $path:")
                Log.i("ExternalStorage", "-> uri=$uri")
                val newIntent = Intent(
                        Intent.ACTION_VIEW)
                Log.d("debuglog","MYDIR: "+Uri.parse(file.toString()))
                newIntent.setDataAndType(uri, viewType)
                startActivity(newIntent)
            }
            val mimeType = url.substring(url.indexOf(":") + 1, url.indexOf("/"))
        } catch (e: Exception) {
            Log.w("ExternalStorage", "Error writing $file", e)
            Toast.makeText(applicationContext, "ERROR: $e", Toast.LENGTH_LONG).show()
        }
        return file.toString()
    }
}
