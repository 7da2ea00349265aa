/*
 * Checks a server for a newer app version, downloads the APK and hands it to the installer,
 * keeping the progress between visits in stored values. onCreate styles the screen and calls
 * checkUpdateAvaliable, whose Volley response sets "update", "verzijaOnline" and "prenosKoncan"
 * and then calls refreshLayout. From those values and the file named by "UpdateUri", refreshLayout
 * decides whether the single action button installs, downloads or rechecks. The download callback
 * leads either to onDownloadFinished, which records the finished file before installing, or to
 * onDownloadFailed. Install results come back through onNewIntent, where the failure statuses call
 * onInstallFail.
 */
package eu.dradelio.foregroundservice

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import eu.dradelio.foregroundservice.Utils.APIpath
import eu.dradelio.foregroundservice.Utils.drustvoID
import eu.dradelio.foregroundservice.Utils.getVerzijaNum
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.vnesi
import java.io.File
import org.json.JSONObject

class updateApp : AppCompatActivity() {

    companion object {
        /**
         * Action string that onNewIntent compares incoming intents against; intents with any other
         * action are ignored there.
         */
        private const val PACKAGE_INSTALLED_ACTION = "eu.dradelio.foregroundservice.SESSION_API_PACKAGE_INSTALLED"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_app)

            // With the "dark" theme, the background drawable and the text colors of four TextViews
            // are replaced; any other value keeps the layout's defaults.
            if(preberi("theme",this@updateApp) == "dark" ) {
                val ozadje = findViewById<ConstraintLayout>(R.id.ozadjeUpdate)
                val drawable = resources.getDrawable(R.drawable.background)
                ozadje.setBackground(drawable)
                val uporabniski_vmesnik = findViewById<TextView>(R.id.textView11)
                uporabniski_vmesnik.setTextColor(resources.getColor(R.color.colorWhite))
                val verzija = findViewById<TextView>(R.id.verzijaTrenutna)
                verzija.setTextColor(resources.getColor(R.color.colorWhite))
                val status = findViewById<TextView>(R.id.internetText)
                status.setTextColor(resources.getColor(R.color.colorWhite))
                val statusPosodobitev = findViewById<TextView>(R.id.statusText)
                statusPosodobitev.setTextColor(resources.getColor(R.color.colorWhite))

            }
        // Portrait is forced for every device type except "tablica", which may rotate.
        if (preberi("tipNaprave", this@updateApp) != "tablica") {
            this@updateApp.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            );
        }

        val gumbDnevnikPosodobitev= findViewById<Button>(R.id.gumbDnevnikposodobitev)
        gumbDnevnikPosodobitev.setOnClickListener {
            // The changelog opens inside the webPage activity with a fixed title, the menu turned
            // off, and the API base path plus "/dnevnikPosodobitev" as its address.
            var url=APIpath(this)+"/dnevnikPosodobitev"

            val intent = Intent(this@updateApp, webPage::class.java)
            intent.putExtra("setTitle", "DNEVNIK")
            intent.putExtra("menu", "off")
            intent.putExtra("url", url)
            startActivity(intent)

        }

        title=getString(R.string.menu_text_24)

        var height: Int

        var metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        height=metrics.heightPixels

        // The progress bar and action button stay hidden until refreshLayout or startDownload
        // decides what to show.
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.INVISIBLE
        findViewById<Button>(R.id.updateGumb2).visibility = View.GONE

        // The install-packages permission is requested at runtime only on API 23 and later, with
        // request code 112.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.REQUEST_INSTALL_PACKAGES
            ) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES), 112)
        }


        findViewById<TextView>(R.id.verzijaTrenutna).text=Utils.verzija
        // Each creation of the activity starts a new server check, and the action button appears
        // only once its answer arrives.
        checkUpdateAvaliable()

    }

    /**
     * Reads only stored values and the file system, so it can be called again after any change to
     * "update", "prenosKoncan" or "UpdateUri". When an update exists, it shows the red button and
     * keeps an earlier download only if "prenosKoncan" is "DA"; a file without that mark is
     * deleted. With no update, any leftover file is deleted and "prenosKoncan" is reset.
     * "UpdateUri" is cleared only when the delete succeeds, so a file that could not be removed is
     * tried again on the next call.
     */
    private fun refreshLayout() {
        var FileTest: Boolean = false
        if (preberi("update",this@updateApp)=="DA") {
            findViewById<Button>(R.id.updateGumb2).setBackgroundResource(R.drawable.gumb_red)
            findViewById<Button>(R.id.updateGumb2).setTextColor(getResources().getColor(R.color.colorWhite));
            findViewById<Button>(R.id.updateGumb2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.update_check_icon).visibility = View.INVISIBLE

            // ze prenesena datoteka se uporabi le, ce je bil prenos koncan
            if (preberi("UpdateUri",this@updateApp)!="NI") {
                // The stored value must parse to a URI that has a path, otherwise the !! throws.
                val file = File(Uri.parse(preberi("UpdateUri",this@updateApp)).path!!)

                Log.d("Lovro", "File: " + file)
                if(file.exists()) {
                    Log.d("Lovro", "File exist")
                    if (preberi("prenosKoncan",this@updateApp) == "DA") {
                        FileTest=true
                    } else {
                        file.delete()
                        if(file.exists())
                        {
                            Log.d("Lovro", "File not deleted")
                        } else {
                            vnesi("UpdateUri","NI",this)
                            Log.d("Lovro", "File deleted")
                        }
                    }
                }
            }

            if (FileTest) {
                findViewById<Button>(R.id.updateGumb2).setText(getString(R.string.up_text_03))
                // The stored URI is read again at click time, so the install uses whatever
                // "UpdateUri" holds when the button is pressed.
                findViewById<Button>(R.id.updateGumb2).setOnClickListener {
                    val installer = InstallApp
                    installer.installApp(this@updateApp, preberi("UpdateUri",this@updateApp))
                }
            } else {
                findViewById<Button>(R.id.updateGumb2).setText(getString(R.string.up_text_04))
                findViewById<Button>(R.id.updateGumb2).setOnClickListener {
                    // The flag is read again at click time: if a later check has cleared "update",
                    // the button rechecks instead of downloading. With verzijaOnline "23", the
                    // download address is the API path plus "/FireApp23.apk".
                    if (preberi("update",this@updateApp)=="DA") {
                        startDownload(APIpath(this@updateApp) + "/FireApp" + preberi("verzijaOnline",this@updateApp)+".apk", this)
                    } else
                    {
                        checkUpdateAvaliable()
                    }
                }
            }
        } else {
            findViewById<Button>(R.id.updateGumb2).visibility = View.GONE
            findViewById<ImageView>(R.id.update_check_icon).visibility = View.VISIBLE

            if (preberi("UpdateUri",this@updateApp)!="NI") {
                val file = File(Uri.parse(preberi("UpdateUri",this@updateApp)).path!!)
                Log.d("Lovro", "File: " + file)
                if (file.exists()) {
                    if (file.delete()) {
                        vnesi("UpdateUri", "NI", this@updateApp)
                        Log.d("Lovro", "File deleted")
                    } else {
                        Log.d("Lovro", "File not deleted")
                    }
                }
            }
            // Resetting the mark here means a later update never treats a file from before this
            // point as finished.
            vnesi("prenosKoncan","NI",this@updateApp)
        }
    }

    private fun checkUpdateAvaliable() {
        // Clearing "update" first means only a successful, newer answer sets it again. On a
        // network error the flag stays cleared while the layout is not refreshed, so a visible
        // download button falls back to rechecking when clicked.
        if (preberi("update",this@updateApp)=="DA") {
            vnesi("update","NI",this@updateApp);
        }

        // Both the VolleySingleton instance and its queue must already exist; the !! operators
        // throw otherwise.
        val queue = VolleySingleton.instance!!.requestQueue!!
        val request = StringRequest(
            Request.Method.GET, APIpath(this@updateApp) + "/API/version.php?drustvoID=" + drustvoID(this), { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val verzija = jsonObject.getString("verzija")

                    Log.d("Lovro", "Internetna verzija: " + verzija)

                    // Both versions are compared as integers. A non-numeric or empty "verzija"
                    // makes parseInt throw, and the catch below only prints the error, leaving the
                    // screen as it was.
                    if (getVerzijaNum() < Integer.parseInt(verzija) ) {
                        var verzijaprva = getString(R.string.up_text_05)
                        // The display string puts "1." before the first digit and a dot after it:
                        // server version "23" becomes "1.2.3", and "215" becomes "1.2.15".
                        var verzijastring1 = verzija.substring(0, 1)
                        var verzijastring2 = verzija.substring(1)
                        verzijaprva=verzijaprva + " FireApp: "+"1"+"."+verzijastring1+"."+verzijastring2
                        findViewById<TextView>(R.id.internetText).text = verzijaprva;
                        vnesi("update","DA",this@updateApp)
                        // A different online version makes a finished download of the older one
                        // count as unfinished, so refreshLayout deletes that file instead of
                        // installing it.
                        if (preberi("verzijaOnline",this@updateApp) != verzija) {
                            vnesi("prenosKoncan","NI",this@updateApp)
                        }
                        vnesi("verzijaOnline",verzija,this@updateApp)
                        // The layout is refreshed with the result of the check.
                        refreshLayout()

                    } else {
                        // refreshLayout then hides the button and removes any stored download,
                        // since the installed version is current.
                        findViewById<TextView>(R.id.internetText).text = getString(R.string.up_text_06)
                        refreshLayout()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }, { error ->
                    findViewById<TextView>(R.id.internetText).text = getString(R.string.up_text_07)
            })

        queue.add(request)


    }

    private fun startDownload(url: String, context: Context) {
        findViewById<TextView>(R.id.statusText).visibility = View.INVISIBLE
        findViewById<Button>(R.id.updateGumb2).setText(getString(R.string.up_text_08))
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.VISIBLE
        // The empty listener keeps the button clickable but inert, so a second tap cannot start a
        // parallel download. Only onDownloadFailed sets a new listener; after a successful
        // download the button stays inert until refreshLayout runs again.
        findViewById<Button>(R.id.updateGumb2).setOnClickListener {} // ignore clicks while downloading
        val download = Download()
        download.setDownloaderCallback(object : Download.DownloaderCallback {
            override fun onFinish(uri: String) {
               onDownloadFinished(uri, context)
            }

            override fun onError() {
                onDownloadFailed(context)
            }
        })
        // The file is requested with the APK MIME type, and the URI string passed to onFinish is
        // what gets stored and later reused by refreshLayout.
        download.downloadInternal(url, "application/vnd.android.package-archive", context)
    }

    private fun onDownloadFinished(uri: String, context: Context) {
        Log.d("Lovro", "Downloaded file URI: " + uri)

        findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.INVISIBLE
        findViewById<Button>(R.id.updateGumb2).text = getString(R.string.up_text_03)

        // Both values are written before installing, so that if the install is abandoned or fails,
        // a later refreshLayout offers the same file for install instead of downloading it again.
        vnesi("prenosKoncan","DA", context)
        vnesi("UpdateUri",uri,context)

        val installer = InstallApp
        installer.installApp(this@updateApp,uri)
    }

    private fun onDownloadFailed(context: Context) {
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.statusText).text = getString(R.string.up_text_09) +"\n"+getString(R.string.up_text_10)
        findViewById<TextView>(R.id.statusText).visibility = View.VISIBLE

        // After a failed download the button no longer retries in place; it opens the bare API
        // path through zazeniUpdate.
        findViewById<Button>(R.id.updateGumb2).setText(getString(R.string.up_text_11))
        findViewById<Button>(R.id.updateGumb2).setOnClickListener {
            zazeniUpdate(APIpath(context)+"", context)
        }
    }

    /**
     * Mirrors onDownloadFailed with the install error texts, and is reached from the failure
     * statuses in onNewIntent.
     */
    private fun onInstallFail(context: Context) {
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.statusText).text = getString(R.string.up_text_12) + "\n"+getString(R.string.up_text_13)
        findViewById<TextView>(R.id.statusText).visibility = View.VISIBLE

        findViewById<Button>(R.id.updateGumb2).setText(getString(R.string.up_text_11))
        findViewById<Button>(R.id.updateGumb2).setOnClickListener {
            zazeniUpdate(APIpath(context) + "", context)
        }
    }

    // odpre naslov v brskalniku
    private fun zazeniUpdate(url: String, context: Context) {
        val uri = Uri.parse(url)
        // The URL goes to whichever app handles ACTION_VIEW for it, started from the given
        // Context, with a "new_window" boolean added as an extra.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val b = Bundle()
        b.putBoolean("new_window", true)
        intent.putExtras(b)


        context.startActivity(intent)
    }

    // rezultat namestitve, ki ga vrne PackageInstaller
    override fun onNewIntent(intent: Intent) {
        val extras = intent.extras
        if (PACKAGE_INSTALLED_ACTION == intent.action) {
            // If the intent has no extras, status is null and the when below falls through to its
            // else branch.
            val status = extras?.getInt(PackageInstaller.EXTRA_STATUS)
            val message = extras?.getString(PackageInstaller.EXTRA_STATUS_MESSAGE)

            Log.d("Lovro", "PackageInstaller->IntentStatus: " + status)

            when (status) {
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    // The system supplies its confirmation screen as EXTRA_INTENT, and starting it
                    // lets the user approve the install.
                    val confirmIntent = extras!!.get(Intent.EXTRA_INTENT) as Intent
                    Log.d("Lovro", "Zagnana zahteva uporabnika za dovoljenje inštalacije neznane app")
                    startActivity(confirmIntent)
                }
                PackageInstaller.STATUS_SUCCESS -> {
                    Toast.makeText(this, "Install succeeded!", Toast.LENGTH_SHORT).show()
                    Log.d("Lovro", "Install succeeded!")
                }
                // Every listed failure code is handled the same way: the status and message are
                // logged, and the screen switches to the browser fallback.
                PackageInstaller.STATUS_FAILURE,
                PackageInstaller.STATUS_FAILURE_ABORTED,
                PackageInstaller.STATUS_FAILURE_BLOCKED,
                PackageInstaller.STATUS_FAILURE_CONFLICT,
                PackageInstaller.STATUS_FAILURE_INCOMPATIBLE,
                PackageInstaller.STATUS_FAILURE_INVALID,
                PackageInstaller.STATUS_FAILURE_STORAGE -> {
                    Log.d("Lovro", "Install failed! Status: " + status + " Message: " + message)
                    onInstallFail(this)
                }
                else -> {
                    Toast.makeText(
                        this,
                        "Unrecognized status received from installer: " + status,
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("Lovro", "Unrecognized status received from installer: " + status)
                }
            }
        }
    }

}
