/*
 * Runs the vehicle tablet's home screen, which sizes its layout from the display and drives five
 * main buttons: call monitor, navigation search, a web status board, location sending and a
 * departure/return toggle. State lives in string flags read with preberi and written with vnesi,
 * mostly "DA"/"NI" values, so dialogs, server callbacks, the broadcast receivers and later
 * onCreate/onResume passes all agree on what is in progress. Departure and return go through
 * posljiCasIzvoz and posljiCasPovratek, whose Volley responses set the flags, recolour buttons,
 * play a horn and start or stop InfiniteService. posljiPodatekLastSeen reports device status to
 * the server, once from onCreate and then daily through an AlarmManager broadcast. The receivers
 * are registered in onResume and unregistered in onPause, so they only update the screen while it
 * is in the foreground.
 */
package eu.dradelio.foregroundservice

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId

import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.drustvoID
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.verzija
import eu.dradelio.foregroundservice.Utils.verzijaNum
import eu.dradelio.foregroundservice.Utils.vnesi

import java.net.URLEncoder
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.pow

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MainActivityTablet : AppCompatActivity() {

    /**
     * Shows a distance next to the version label, but only when drustvoID is "823"; for any other
     * value the broadcast is ignored. The distance is read from the "razdaljaGD" extra, and a
     * missing extra prints as "null".
     */
    val distanceReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            Log.d("Dnevnik","TEST7")
            if (Utils.drustvoID(this@MainActivityTablet) == "823") {
                findViewById<TextView>(R.id.versionText).setText(getString(R.string.main_text_37)+": "+Utils.verzija+" | Razdalja: "+intent?.getStringExtra("razdaljaGD"))
            }
        }
    }

    /**
     * Turns the departure button green when a local broadcast carries info "IZVOZ". Any other info
     * value, or none, leaves the button as it is.
     */
    val broadCastReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            val info = intent?.getStringExtra("info")
            if (info == "IZVOZ") {
                findViewById<LinearLayout>(R.id.izvozGumbMain).setBackgroundResource(R.drawable.gumb_green)
            }
        }
    }

    /**
     * Builds the whole screen in a fixed order: token and status ping, phone or tablet layout,
     * wake and keyguard handling, sizing, labels, click handlers, the daily ping alarm, and the
     * battery warning icon. Several branches call finish() and relaunch this activity, but
     * onCreate still runs to the end on the instance being finished.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_tablet)

        // The token is stored under "refreshedToken" before the ping is sent, because
        // posljiPodatekLastSeen reads it back from storage for its P3 parameter.
        var refreshedToken = FirebaseInstanceId.getInstance().token
        if (refreshedToken != null) {
            Log.d("dnevnik", "NEW TOKEN: " + refreshedToken)
            vnesi("refreshedToken", refreshedToken, this)
            posljiPodatekLastSeen(preberi("IMEI",this),verzijaNum.toString(),this)
        }

        //izračunamo velikost zaslona v inčih
        val izracunVelikostiZaslona = Math.sqrt( (resources.displayMetrics.heightPixels/resources.displayMetrics.ydpi).pow(2).toDouble()  + (resources.displayMetrics.widthPixels/resources.displayMetrics.xdpi).pow(2).toDouble() )
        // The diagonal in inches is sqrt((heightPx/ydpi)^2 + (widthPx/xdpi)^2). For example,
        // 1080x2340 px at about 400 dpi gives 2.7 and 5.85 in, so about 6.4 in, which is below 7
        // and marks the device as a phone. This code only ever writes "DA" here, so a stored "DA"
        // stays in place on later launches.
        if (izracunVelikostiZaslona < 7.0) {
            vnesi("voziloTelefon","DA",this)
        }

        // Phone mode tightens the tablet layout: smaller labels, 20 px side margins and bottom
        // padding on the buttons, and the society label hidden.
        if (preberi("voziloTelefon",this) == "DA") {
            //layout za telefon

            val displayMetrics = DisplayMetrics()
            // defaultDisplay reports the current window size, so the height here depends on
            // orientation.
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels
            // Worked example for a 2340 px height: 2340/70 = 33, then minus 10 gives 23. A 1280 px
            // height gives 12 - 10 = 2. A height under 1000 px makes this value negative.
            var padding = when {
                height > 2000 -> height/70
                height > 1500 -> height/60
                else -> height/100
            }
            padding -= 10
            Log.d("Dnevnik","Padding: "+padding)
            Log.d("Dnevnik","Height: "+height)

            // All five main buttons get the same 20 px bottom padding, so their labels line up in
            // phone mode.
            findViewById<LinearLayout>(R.id.odzivnikGumbMain).setPadding(0,0,0,20)
            findViewById<LinearLayout>(R.id.navigacijaGumbMain).setPadding(0,0,0,20)
            findViewById<LinearLayout>(R.id.spinGumbMain).setPadding(0,0,0,20)
            findViewById<LinearLayout>(R.id.izvozGumbMain).setPadding(0,0,0,20)
            findViewById<LinearLayout>(R.id.oddajajGumbMain).setPadding(0,0,0,20)

            // The same params variable is reused for each button. Each object is read from a view,
            // changed, and assigned back to that same view, so no button ends up with another
            // button's params.
            var params = (findViewById<LinearLayout>(R.id.odzivnikGumbMain).layoutParams as ViewGroup.MarginLayoutParams)
            params.setMargins(20,0,20,0) //left, top, right, bottom
            findViewById<LinearLayout>(R.id.odzivnikGumbMain).layoutParams = params
            params = (findViewById<LinearLayout>(R.id.navigacijaGumbMain).layoutParams as ViewGroup.MarginLayoutParams)
            params.setMargins(20,0,20,0) //left, top, right, bottom
            findViewById<LinearLayout>(R.id.navigacijaGumbMain).layoutParams = params
            params = (findViewById<LinearLayout>(R.id.spinGumbMain).layoutParams as ViewGroup.MarginLayoutParams)
            params.setMargins(20,0,20,0) //left, top, right, bottom
            findViewById<LinearLayout>(R.id.spinGumbMain).layoutParams = params
            params = (findViewById<LinearLayout>(R.id.izvozGumbMain).layoutParams as ViewGroup.MarginLayoutParams)
            params.setMargins(20,0,20,0) //left, top, right, bottom
            findViewById<LinearLayout>(R.id.izvozGumbMain).layoutParams = params
            params = (findViewById<LinearLayout>(R.id.oddajajGumbMain).layoutParams as ViewGroup.MarginLayoutParams)
            params.setMargins(20,0,20,0) //left, top, right, bottom
            findViewById<LinearLayout>(R.id.oddajajGumbMain).layoutParams = params
            // In phone mode the five button captions are 16sp and the vehicle name is 14sp.
            findViewById<TextView>(R.id.seznamNapisTablica).textSize = 16f
            findViewById<TextView>(R.id.navigacijaNapisTablica).textSize = 16f
            findViewById<TextView>(R.id.spinNapisTablica).textSize = 16f
            findViewById<TextView>(R.id.zemljevidNapisTablica).textSize = 16f
            findViewById<TextView>(R.id.izvozNapisTablica).textSize = 16f
            findViewById<TextView>(R.id.tablicaVozilo).textSize = 14f
            findViewById<TextView>(R.id.tablicaVozilo).setPadding(0,0,40,10)
            findViewById<TextView>(R.id.tablicaDrustvo).visibility = View.GONE
            findViewById<ImageView>(R.id.FireAppLogoMainTablet).setPadding(30,0,30,0)

            // The later tablet-wide sizing block sets padding on these same five icons again, on
            // all four sides, so the values set here do not last.
            findViewById<ImageView>(R.id.ikonaSeznamTablica).setPadding(padding,padding,padding,0)
            findViewById<ImageView>(R.id.ikonaIzvozTablica).setPadding(padding,padding,padding,0)
            findViewById<ImageView>(R.id.ikonaSpinTablica).setPadding(padding,padding,padding,0)
            findViewById<ImageView>(R.id.ikonaLokacijaTablica).setPadding(padding,padding,padding,0)
            findViewById<ImageView>(R.id.ikonaNavigacijaTablica).setPadding(padding,padding,padding,0)
        }

        // Only entry 0 of the stored data is checked. The "gzApp" flag is set to "DA" when its
        // society name contains "GZ " with the trailing space, and it is never cleared here.
        if (JSONpolje(this,0,"drustvo").toString().contains("GZ ")) {
            vnesi("gzApp","DA",this)
            Log.d("Dnevnik","GZ Aplikacija!")
        }

        // Resets "auth_runTest" to "NI" on every creation of this screen.
        vnesi("auth_runTest","NI",this)

        // The wake lock is created here and held only for the timed acquire below.
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,"Aplikacija:test")
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // From API 27 the window is allowed to show over the lock screen and to turn the screen
        // on, whatever the state of the intervention flag.
        if(android.os.Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }

        // "vTekuTablica" = "DA" is the active-intervention state. While it holds, the screen is
        // forced on and kept on.
        if (preberi("vTekuTablica",this) == "DA") {
            // On API 27+ the keyguard is dismissed only once per intervention. Storing wakeLock =
            // "DA" first makes the relaunched instance take the else branch, so the activity does
            // not keep restarting itself.
            if(android.os.Build.VERSION.SDK_INT >= 27 && preberi("wakeLock",this) == "NI") {
                Log.d("Dnevnik","WAKE LOCK ON!")
                vnesi("wakeLock","DA",this)
                km.requestDismissKeyguard(this,null)
                // The acquire uses a 900 ms timeout, so the lock releases itself shortly after the
                // relaunch.
                wl.acquire(900)
                startActivity(Intent(this,MainActivityTablet::class.java))
                finish()
            } else {
                // Used before API 27, and on API 27+ once wakeLock is "DA". The window flags keep
                // the screen on for as long as this window is shown.
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else {
            // When no intervention is active, wakeLock is set back to "NI" so that the next
            // intervention goes through the keyguard path again.
            if(android.os.Build.VERSION.SDK_INT >= 27) {
                Log.d("Dnevnik","WAKE LOCK OFF!")
                if(preberi("wakeLock",this) == "DA") {
                    vnesi("wakeLock","NI",this)
                    if (wl.isHeld) {
                        wl.release()
                        startActivity(Intent(this,MainActivityTablet::class.java))
                        finish()
                    }
                }
            }
        }

        // In landscape the width is used instead, so this value is the long side of the display in
        // both orientations.
        var height = resources.displayMetrics.heightPixels
        var orientation = resources.configuration.orientation
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = resources.displayMetrics.widthPixels
        }

        // Same thresholds as the phone branch but without subtracting 10. A 1920 px long side
        // gives 1920/60 = 32 px padding and icons 192 px high.
        var padding = when {
            height > 2000 -> height/70
            height > 1500 -> height/60
            else -> height/100
        }

        Log.d("Dnevnik","Height: "+height+ " Padding: "+padding+ " Orientation: "+orientation)
        // Icon heights are a tenth of the long side and are set before the first layout pass, so
        // they take effect without calling requestLayout.
        findViewById<ImageView>(R.id.ikonaSeznamTablica).layoutParams.height = height / 10
        findViewById<ImageView>(R.id.ikonaSpinTablica).layoutParams.height = height / 10
        findViewById<ImageView>(R.id.ikonaNavigacijaTablica).layoutParams.height = height / 10
        findViewById<ImageView>(R.id.ikonaLokacijaTablica).layoutParams.height = height / 10
        findViewById<ImageView>(R.id.ikonaIzvozTablica).layoutParams.height = height / 10

        findViewById<ImageView>(R.id.ikonaSeznamTablica).setPadding(padding,padding,padding,padding)
        findViewById<ImageView>(R.id.ikonaSpinTablica).setPadding(padding,padding,padding,padding)
        findViewById<ImageView>(R.id.ikonaNavigacijaTablica).setPadding(padding,padding,padding,padding)
        findViewById<ImageView>(R.id.ikonaLokacijaTablica).setPadding(padding,padding,padding,padding)
        findViewById<ImageView>(R.id.ikonaIzvozTablica).setPadding(padding,padding,padding,padding)

        // The society and vehicle labels are taken from stored data on each creation. A refresh
        // therefore has to relaunch the activity before new values appear.
        findViewById<TextView>(R.id.tablicaDrustvo).text = JSONpolje(this, level(this),"drustvo").toString().uppercase(Locale.getDefault())
        findViewById<TextView>(R.id.tablicaVozilo).text = (preberi("uporabnik",this))

        Log.d("Dnevnik","Pošiljam podatke statusa v bazo")
        // The ping is sent again on the first login or when the stored app version differs from
        // the current verzija. prvaPrijava is cleared first, so this only fires once per login.
        if (preberi("prvaPrijava",this) == "DA" || preberi("verzijaApp",this) != verzija) {
            vnesi("prvaPrijava","NI",this)
            posljiPodatekLastSeen(preberi("IMEI",this),verzijaNum.toString(),this)
        }

        Log.d("Dnevnik","FCM: "+preberi("refreshedToken",this))

        // Opens the call monitor screen.
        findViewById<LinearLayout>(R.id.odzivnikGumbMain).setOnClickListener { v ->
            this@MainActivityTablet.startActivity(Intent(this@MainActivityTablet, monitoring::class.java))
        }

        // Starts navigation search with "pot" = "NI".
        findViewById<LinearLayout>(R.id.navigacijaGumbMain).setOnClickListener { v ->
            val klasa = Intent(this@MainActivityTablet, navigacija_iskanje::class.java)
            klasa.putExtra("pot","NI")
            this@MainActivityTablet.startActivity(klasa)
        }

        findViewById<LinearLayout>(R.id.spinGumbMain).setOnClickListener { v ->
            var url = ""
            // The web status board path depends on the language: "hr" uses the VOC path and every
            // other language uses URSZR. Both send the "monA" value of the current level, the
            // stored token and the theme.
            if (preberi("language",this) == "hr") {
                url = Utils.APIpath(this)+"/APP/VOC/tablica.php?dID="+ JSONpolje(this,level(this),"monA")+"&uID="+ preberi("refreshedToken",this)+"&theme="+preberi("theme",this)
            } else {
                url = Utils.APIpath(this)+"/APP/URSZR/tablica.php?dID="+ JSONpolje(this,level(this),"monA")+"&uID="+ preberi("refreshedToken",this)+"&theme="+preberi("theme",this)
            }
            // The page opens full screen with its menu off.
            val klasa = Intent(this@MainActivityTablet, webPage::class.java)
            klasa.putExtra("url",url)
            klasa.putExtra("menu","off")
            klasa.putExtra("fullscreen",true)
            this@MainActivityTablet.startActivity(klasa)
        }

        findViewById<LinearLayout>(R.id.oddajajGumbMain).setOnClickListener { v ->
            val klasa = Intent(this@MainActivityTablet, posiljajLokacijo::class.java)
            this@MainActivityTablet.startActivity(klasa)
        }

        // Three dialogs are possible. If no departure is recorded and there is neither an
        // intervention nor an active alarm, a quiet-period form asks for a purpose and a driver.
        // If no departure is recorded otherwise, a yes/no dialog confirms the departure. If a
        // departure is recorded, a dialog confirms the return.
        findViewById<LinearLayout>(R.id.izvozGumbMain).setOnClickListener { v ->
            if (preberi("izvozTablica",this) == "NI") {
                // The two conditions must both hold for the quiet-period form: intervention is 0
                // in entry 0 and vTekuTablica is "NI". If either one fails, the code falls through
                // to the plain departure confirmation.
                if (JSONpolje(this, 0, "intervencija") == 0 && preberi("vTekuTablica",this) == "NI") {
                    //dialog za izvoz v mirnem obdobju
                    val dialogBuilder = AlertDialog.Builder(this, R.style.MyDialog)
                    // The dialog title is the quiet-period title followed by the stored user name,
                    // both in upper case.
                    dialogBuilder.setTitle(getString(R.string.izvoz_mirnoObdobje_title).uppercase(Locale.ROOT) + " " + preberi("uporabnik",this).uppercase(Locale.ROOT))
                    val dialogLayout = layoutInflater.inflate(R.layout.dialog_tablica_izvoz, null)
                    val categoryEditText = dialogLayout.findViewById<EditText>(R.id.categoryEditText)
                    val soferEditText = dialogLayout.findViewById<EditText>(R.id.soferEditText)

                    dialogBuilder.setView(dialogLayout)
                    // The positive button closes the dialog before this check runs, as AlertDialog
                    // does by default. Blank input therefore shows a toast and sends nothing, and
                    // the user must open the dialog again.
                    dialogBuilder.setPositiveButton(getString(R.string.DA), DialogInterface.OnClickListener { dialog, id ->
                        var vnos = categoryEditText.text
                        var sofer = soferEditText.text

                        //preverimo, če je polje vneseno
                        val zastavicaPolje = if (vnos.isBlank() || sofer.isBlank()) {
                            toast(getString(R.string.izvoz_dialog_tablica_fail))
                            false
                        } else true

                        // A quiet-period departure is sent as obdobje 2 with the typed purpose and
                        // driver. The values are URL-encoded inside posljiCasIzvoz.
                        if (zastavicaPolje) {
                            posljiCasIzvoz(preberi("IMEI",this), this, 2,vnos.toString(),sofer.toString())
                        }
                    })
                    // Cancelling only shows a toast. No flag changes.
                    dialogBuilder.setNegativeButton(getString(R.string.NE)) { dialog, id ->
                        Toast.makeText(this,getString(R.string.voz_text_03),Toast.LENGTH_SHORT).show()
                    }

                    // The dialog is created before styling because its buttons exist only once it
                    // is shown. That is why the styling runs in the show listener and not on the
                    // builder.
                    val alert = dialogBuilder.create()
                    alert.setOnShowListener(DialogInterface.OnShowListener {
                        //dobimo layoutParams razreda LinearLayout.LayoutParams ter nastavimo višino in širino gumba
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.gumb_red)
                        // Each button gets fresh wrap-content LinearLayout params, then a fixed
                        // 200 px width and a 20 px right margin. The same styling is repeated in
                        // the other two departure/return dialogs.
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.belabarva))
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        val neutralButtonLL = alert.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams as LinearLayout.LayoutParams
                        neutralButtonLL.setMargins(0, 0, 20, 0)
                        neutralButtonLL.width = 200
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams = neutralButtonLL
                        //dobimo layoutParams razreda LinearLayout.LayoutParams ter nastavimo višino in širino gumba
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.belabarva))
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.gumb_green)
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        val positiveButtonLL = alert.getButton(AlertDialog.BUTTON_POSITIVE).layoutParams as LinearLayout.LayoutParams
                        positiveButtonLL.setMargins(0, 0, 20, 0)
                        positiveButtonLL.width = 200
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).layoutParams = positiveButtonLL
                    })

                    alert.show()
                } else {
                    val dialog = AlertDialog.Builder(this, R.style.MyDialog)
                    dialog.setTitle(getString(R.string.voz_text_01).uppercase(Locale.ROOT))
                    dialog.setMessage(getString(R.string.voz_text_02))
                    // Whether vTekuTablica is "DA" is checked again at the moment of the click,
                    // not at the time the dialog was built.
                    dialog.setPositiveButton(getString(R.string.DA)) { dialog, which ->
                        if (preberi("vTekuTablica",this) == "DA") {
                            posljiCasIzvoz(preberi("IMEI",this), this, 1)
                            vnesi("zastavicaIzvozAlarm","DA",this)
                        } else {
                            posljiCasIzvoz(preberi("IMEI",this), this, 2)
                        }
                    }

                    dialog.setNegativeButton(getString(R.string.NE)) { dialog, which ->
                        Toast.makeText(this,getString(R.string.voz_text_03),Toast.LENGTH_SHORT).show()
                    }

                    val alert = dialog.create()
                    alert.setOnShowListener(DialogInterface.OnShowListener {
                        //dobimo layoutParams razreda LinearLayout.LayoutParams ter nastavimo višino in širino gumba
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.gumb_red)
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.belabarva))
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        val neutralButtonLL = alert.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams as LinearLayout.LayoutParams
                        neutralButtonLL.setMargins(0, 0, 20, 0)
                        neutralButtonLL.width = 200
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams = neutralButtonLL
                        //dobimo layoutParams razreda LinearLayout.LayoutParams ter nastavimo višino in širino gumba
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.belabarva))
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.gumb_green)
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        val positiveButtonLL = alert.getButton(AlertDialog.BUTTON_POSITIVE).layoutParams as LinearLayout.LayoutParams
                        positiveButtonLL.setMargins(0, 0, 20, 0)
                        positiveButtonLL.width = 200
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).layoutParams = positiveButtonLL
                    })

                    alert.show()
                }

            } else {
                val dialog = AlertDialog.Builder(this, R.style.MyDialog)
                dialog.setTitle(getString(R.string.voz_text_04).uppercase(Locale.ROOT))
                dialog.setMessage(getString(R.string.voz_text_05))
                // Confirming sends the return. The departure flag and the button colour change
                // only after the server answers "OK".
                dialog.setPositiveButton(getString(R.string.DA)) { dialog, which ->
                    posljiCasPovratek(preberi("IMEI",this), this)
                }

                dialog.setNegativeButton(getString(R.string.NE)) { dialog, which ->
                    Toast.makeText(this,getString(R.string.voz_text_03),Toast.LENGTH_SHORT).show()
                }

                val alert = dialog.create()
                alert.setOnShowListener(DialogInterface.OnShowListener {
                    //dobimo layoutParams razreda LinearLayout.LayoutParams ter nastavimo višino in širino gumba
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.gumb_red)
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.belabarva))
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    val neutralButtonLL = alert.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams as LinearLayout.LayoutParams
                    neutralButtonLL.setMargins(0, 0, 20, 0)
                    neutralButtonLL.width = 200
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams = neutralButtonLL
                    //dobimo layoutParams razreda LinearLayout.LayoutParams ter nastavimo višino in širino gumba
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.belabarva))
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.gumb_green)
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    val positiveButtonLL = alert.getButton(AlertDialog.BUTTON_POSITIVE).layoutParams as LinearLayout.LayoutParams
                    positiveButtonLL.setMargins(0, 0, 20, 0)
                    positiveButtonLL.width = 200
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).layoutParams = positiveButtonLL
                })

                alert.show()
            }
        }

        // Ends the active intervention after the user confirms.
        findViewById<Button>(R.id.zakljuciTablica).setOnClickListener {
            val alertDialog = AlertDialog.Builder(this@MainActivityTablet)
            alertDialog.setTitle(getString(R.string.main_text_41))
            alertDialog.setMessage(getString(R.string.main_text_42))

            // Clears the intervention flag. If the location service is running it is stopped and
            // its flag set to "NI", whatever started it.
            alertDialog.setPositiveButton(getString(R.string.DA)) { dialog, which ->
                vnesi("vTekuTablica","NI",this@MainActivityTablet)

                if (isServiceRunning(InfiniteService::class.java)) {
                    //GPS servis že deluje, tako da ga ustavimo
                    val servis = Intent(this,InfiniteService::class.java)
                    stopService(servis)
                    vnesi("samodejnoPosiljanjeLokacijeAktivno","NI",this)
                }

                // Resets the location button and the stored call text, then relaunches this screen
                // so that onCreate rebuilds the status text and the wake handling without the
                // intervention.
                findViewById<LinearLayout>(R.id.oddajajGumbMain).setBackgroundResource(R.drawable.gumb1)
                vnesi("tablicaTekstPoziva","NI",this)
                this@MainActivityTablet.startActivity(Intent(this@MainActivityTablet, MainActivityTablet::class.java))
                finish()
            }

            alertDialog.setNegativeButton(getString(R.string.NE)) { dialog, which ->
                Toast.makeText(this@MainActivityTablet, getString(R.string.main_text_43), Toast.LENGTH_SHORT).show()
            }

            val alert = alertDialog.create()
            alert.show()
        }

        // The version label is set here, and distanceReceiver may later replace it with a longer
        // text.
        findViewById<TextView>(R.id.versionText).text = getString(R.string.main_text_37)+" "+verzija

        // The user button is hidden, but its text and click handler are still set.
        findViewById<Button>(R.id.uporabnikTablica).visibility = Button.GONE
        findViewById<Button>(R.id.uporabnikTablica).text = getString(R.string.main_text_35)+" "+preberi("uporabnik",this)
        findViewById<Button>(R.id.uporabnikTablica).setOnClickListener { v ->
            this@MainActivityTablet.startActivity(Intent(this@MainActivityTablet, PodatkiUporabnika::class.java))
        }

        // The call status depends on entry 0: intervention 1 together with an active alarm shows
        // the call text, and anything else shows the idle text.
        if (JSONpolje(this, 0, "intervencija") == 1 && preberi("vTekuTablica",this) == "DA") {
            findViewById<TextView>(R.id.textStatusPozivaTablica).text = getString(R.string.main_text_44)+" "+JSONpolje(this,0,"textPoziv")
        } else {
            findViewById<TextView>(R.id.textStatusPozivaTablica).text = getString(R.string.main_text_45)
        }

        // A stored call text other than "NI" takes priority over the status chosen just above.
        if (preberi("tablicaTekstPoziva",this) != "NI") {
            findViewById<TextView>(R.id.textStatusPozivaTablica).text = getString(R.string.main_text_44)+" "+preberi("tablicaTekstPoziva",this)
        }

        //Alarm za pošiljanje LastSeen
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code 69 and flags 0 identify this PendingIntent. Scheduling it again with the
        // same intent replaces the earlier repeating alarm, so each onCreate keeps one daily ping
        // alarm and does not add another.
        var intent = Intent(this, AlarmPosljiLastSeen::class.java)
        var sender = PendingIntent.getBroadcast(this, 69, intent, 0)
        val calendar = Calendar.getInstance()
        calendar.time = Date()

        // alarmPingUre is 0..22, so it is set in the 24-hour field. toInt throws if either stored
        // value is not a whole number.
        calendar.set(Calendar.HOUR_OF_DAY,preberi("alarmPingUre",this).toInt())
        calendar.set(Calendar.MINUTE,preberi("alarmPingMinute",this).toInt())
        calendar.set(Calendar.SECOND,0)
        calendar.set(Calendar.MILLISECOND,0)
        // One day is always added, so the first ping is tomorrow even if today's time has not yet
        // passed. For example, at 10:00 with a stored 22:15, the first ping is tomorrow at 22:15,
        // not today.
        calendar.add(Calendar.DAY_OF_MONTH,1)
        Log.d("Dnevnik","Čas alarma za LastSeen ping: "+calendar.timeInMillis)
        // RTC_WAKEUP wakes the device for the broadcast, and the alarm then repeats every 24 hours
        // from that first time.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.timeInMillis,AlarmManager.INTERVAL_DAY,sender)

        //anti app killer in satuiranje baterije
        findViewById<ImageView>(R.id.warningButtonTablet).bringToFront()
        // The warning icon shows only on API 23+ while the package is not exempt from battery
        // optimisation. On older versions the icon keeps whatever visibility the layout gives it.
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (pm.isIgnoringBatteryOptimizations("eu.dradelio.foregroundservice")) {
                Log.d("Dnevnik", "is ignoring battery")
                findViewById<ImageView>(R.id.warningButtonTablet).visibility = View.INVISIBLE
            } else {
                Log.d("Dnevnik", "Not ignoring")
                // The exemption is checked again on click, because the user may have granted it in
                // system settings after this screen was built.
                findViewById<ImageView>(R.id.warningButtonTablet).setOnClickListener { view ->
                    //anti app killer
                    if (pm.isIgnoringBatteryOptimizations("eu.dradelio.foregroundservice")) {
                        findViewById<ImageView>(R.id.warningButtonTablet).visibility = View.INVISIBLE
                    } else {
                        val builder = AlertDialog.Builder(this@MainActivityTablet)
                        builder.setTitle(getString(R.string.main_text_46))
                        builder.setMessage(getString(R.string.main_text_47))
                        // Confirming opens the system prompt to exempt this package, by its
                        // literal name, from battery optimisation.
                        builder.setPositiveButton(getString(R.string.DA)) { dialog, which ->
                            val intent = Intent()
                            intent.action = android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                            intent.data = Uri.parse("package:eu.dradelio.foregroundservice")
                            startActivity(intent)
                        }
                        builder.setNegativeButton(getString(R.string.NE)) { dialog, which ->
                            Toast.makeText(applicationContext, getString(R.string.main_text_25), Toast.LENGTH_SHORT).show()
                        }
                        val dialog: AlertDialog = builder.create()
                        dialog.show()
                    }
                }
            }
        }
    }

    /**
     * Runs on every return to the foreground. It re-syncs button colours and visibility from the
     * stored flags, because other screens and the service may have changed them while this screen
     * was paused.
     */
    override fun onResume() {
        super.onResume()
        Log.d("Dnevnik","TEST1")

        // When "overlayTest_finishMain" is "DA", every activity in this task is finished. The
        // permission check is skipped, but the rest of onResume still runs.
        if (preberi("overlayTest_finishMain",this) == "DA") {
            finishAffinity()
        } else {
            checkAllPermisions(this)
        }

        Log.d("Dnevnik","TEST2")
        // This registration is paired with the unregister in onPause. Registering again without
        // that pairing would make the receiver fire more than once per broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver((broadCastReceiver), IntentFilter("IZVOZ"))

        // Any value other than "NI" counts as active. That covers "5", which posljiCasIzvoz stores
        // when it starts sending automatically.
        if (preberi("samodejnoPosiljanjeLokacijeAktivno",this) != "NI") {
            findViewById<LinearLayout>(R.id.oddajajGumbMain).setBackgroundResource(R.drawable.gumb_green)
        } else {
            findViewById<LinearLayout>(R.id.oddajajGumbMain).setBackgroundResource(R.drawable.gumb1)
        }

        Log.d("Dnevnik","TEST3")

        // Green means a departure is recorded ("izvozTablica" = "DA"). Any other value shows the
        // default background.
        if (preberi("izvozTablica",this) == "DA") {
            findViewById<LinearLayout>(R.id.izvozGumbMain).setBackgroundResource(R.drawable.gumb_green)
        } else {
            findViewById<LinearLayout>(R.id.izvozGumbMain).setBackgroundResource(R.drawable.gumb1)
        }

        Log.d("Dnevnik","TEST4")
        // The end-intervention button is hidden only when vTekuTablica is exactly "NI", and shown
        // for any other stored value.
        if (preberi("vTekuTablica",this) == "NI") {
            findViewById<Button>(R.id.zakljuciTablica).visibility = Button.INVISIBLE
        } else {
            findViewById<Button>(R.id.zakljuciTablica).visibility = Button.VISIBLE
        }

        Log.d("Dnevnik","TEST5")
        // Listens for the local "SIGNAL GPS" broadcast that carries the distance value.
        LocalBroadcastManager.getInstance(this).registerReceiver((distanceReceiver), IntentFilter("SIGNAL GPS"))
        Log.d("Dnevnik","TEST6")
    }

    /**
     * Both receivers are removed here, matching the two registrations in onResume.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver((broadCastReceiver))
        LocalBroadcastManager.getInstance(this).unregisterReceiver((distanceReceiver))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.tablica,menu)

        // The two menu items are hidden based on the current level's data: door opening when
        // "odpiranjeVrat" is "0", and activities when "aktivnosti" is "NI".
        if (JSONpolje(this,level(this),"odpiranjeVrat").toString() == "0") {
            menu.findItem(R.id.odpiranjeVratTablica).isVisible = false
        }

        // The activities value also acts as the uID parameter in the activities URL below, so only
        // the "NI" value hides the item.
        if (JSONpolje(this,level(this),"aktivnosti").toString() == "NI") {
            menu.findItem(R.id.aktivnostiTablicaMenu).isVisible = false
        }

        return true
    }

    /**
     * Each item is checked with its own if, so every item runs only its own branch. The method
     * returns true for every item, including ones not handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.odpiranjeVratTablica) {
            val intent = Intent(this, vrata::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        if (item.itemId == R.id.aktivnostiTablicaMenu) {
            // Builds the activities page URL from the current level's "aktivnosti" and "monA"
            // values, with tablet mode and the app version number.
            val url = Utils.APIpath(this)+"/APP/gaspis/racunalnik.php?uID="+ JSONpolje(this,level(this),"aktivnosti")+"&dID="+ JSONpolje(this,level(this),"monA")+"&mode=tablica&androidVersion="+verzijaNum
            var klasa = Intent(this@MainActivityTablet, webPage::class.java)
            klasa.putExtra("url",url)
            klasa.putExtra("menu","off")
            klasa.putExtra("setTitle","AKTIVNOSTI")
            klasa.putExtra("dualUserShow",true)
            this@MainActivityTablet.startActivity(klasa)
        }

        // The tablet settings screen and the system app-details page are both started with
        // FLAG_ACTIVITY_NEW_TASK.
        if (item.itemId == R.id.nastavitveTablica) {
            val nastavitveIntent = Intent(this,tablicaNastavitve::class.java)
            nastavitveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(nastavitveIntent)
        }

        if (item.itemId == R.id.nastavitve) {
            val nastavitveIntent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null))
            nastavitveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(nastavitveIntent)
        }

        // Hands off to UtilsJava to open the power-saver settings.
        if (item.itemId == R.id.varcevanje) {
            UtilsJava.startPowerSaverIntent(this)
        }

        if (item.itemId == R.id.dovoljenja) {
            val sliderDovoljenja = Intent(this,Dovoljenja::class.java)
            sliderDovoljenja.putExtra("userInitiated","DA")

            startActivity(sliderDovoljenja)
        }

        // Opens the system screen for the draw-over-other-apps permission.
        if (item.itemId == R.id.android10) {
            val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
            startActivity(intent)
        }

        if (item.itemId == R.id.update) {
            startActivity(Intent(this,updateApp::class.java))
        }

        if (item.itemId == R.id.vrata) {
            startActivity(Intent(this, vrata::class.java))
        }

        // Refreshes user data in the background. The window's root view is passed only as the
        // anchor for Snackbar messages.
        if (item.itemId == R.id.osveziPodatke) {
            val view = window.decorView
            pridobiPodatkeOUporabniku(view,this,true)
        }

        if (item.itemId == R.id.podatki) {
            this.startActivity(Intent(this, PodatkiUporabnika::class.java))
        }

        // The help page defaults to one address and switches to another only when the language is
        // "sl".
        if (item.itemId == R.id.navodila) {
            var URLpath = "https://upute.example/books/navodila-za-uporabo"
            if (Utils.preberi("language",this) == "sl") {
                URLpath = "https://navodila.example/books/uporaba-aplikacije/"
            }
            val klasa = Intent(this, webPage::class.java)
            klasa.putExtra("url",URLpath)
            klasa.putExtra("menu","off")
            klasa.putExtra("setTitle",getString(R.string.menu_text_25))

            this.startActivity(klasa)
        }

        if (item.itemId == R.id.prijavaNapak) {
            startActivity(Intent(this, Vizitka::class.java))
        }

        // Logout wipes the stored fields before opening authorization, so the next screen starts
        // with no saved user. This activity is not finished here.
        if (item.itemId == R.id.odjavaTablica) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.menu_text_01))
            builder.setMessage(getString(R.string.menu_text_02))
            builder.setPositiveButton(R.string.DA) { dialog, which ->
                Utils.pocistiVsaPolja(this)
                startActivity(Intent(this, Avtorizacija::class.java))
            }
            builder.setNegativeButton(R.string.NE) { dialog, which ->
            }

            // Create the AlertDialog
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        return true
    }

    /**
     * Fetches the vehicle's user record by IMEI and token, saves the raw JSON, and updates the
     * user name and the intervention state shown. With osvezi set to true, a found user relaunches
     * this screen so every view is rebuilt from the new data.
     */
    private fun pridobiPodatkeOUporabniku(view: View, context: Context, osvezi: Boolean) {
        //pridobi podatke o uporabniku vozila
        Log.d("Dnevnik","TEST12")
        // IMEI and token go into the query string as stored, without URL encoding.
        val url = Utils.APIpath(this)+"/API/voziloData.php?P1="+ preberi("IMEI",context)+"&P2="+preberi("refreshedToken",context)

        val stringRequest = StringRequest(Request.Method.GET, url, Response.Listener{ response: String ->

            try {
                Log.d("Dnevnik","TEST13")
                // The body is parsed before it is saved. A body that is not a JSON array leaves
                // the stored data as it was, and an error is shown.
                val arrayUporabniki = JSONArray(response)
                vnesi("JSON",response,this)
                // An empty array means the server knows no user for this device. The user name is
                // set to "NI" and the authorization screen opens.
                if (arrayUporabniki.length() == 0) {
                    //ni uporabnika

                    Log.d("Dnevnik","TEST14")
                    vnesi("uporabnik","NI",context)
                    Snackbar.make(view, getString(R.string.avt_text_15).uppercase(Locale.ROOT), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show()
                    startActivity(Intent(context,Avtorizacija::class.java))
                } else {
                    //uporabnik obstaja, smo dobili njegove podatke

                    val uporabnik = arrayUporabniki.getJSONObject(0)

                    // Only the first element is used. A missing "uporabnik" key throws a
                    // JSONException after "JSON" has already been saved, so the catch below runs
                    // with the new data already stored.
                    val username = uporabnik.getString("uporabnik")
                    vnesi("uporabnik",username,this)

                    // If the fresh data shows no intervention, or the alarm flag is not "DA", the
                    // screen is moved to idle: the end button is hidden and vTekuTablica is set to
                    // "NI".
                    if (JSONpolje(this, 0, "intervencija") == 1 && preberi("vTekuTablica",this) == "DA") {
                        findViewById<TextView>(R.id.textStatusPozivaTablica).text = getString(R.string.main_text_44)+" "+JSONpolje(this,0,"textPoziv")
                    } else {
                        findViewById<TextView>(R.id.textStatusPozivaTablica).text = getString(R.string.main_text_45)

                        findViewById<Button>(R.id.zakljuciTablica).visibility = Button.INVISIBLE
                        vnesi("vTekuTablica","NI",this)

                        // Location flags are cleared only when InfiniteService is not running. A
                        // running service keeps its "samodejnoPosiljanjeLokacijeAktivno" value and
                        // its green button.
                        if (isServiceRunning(InfiniteService::class.java) == false) {
                            //GPS servis ne deluje, tako da samo postavimo BUTTON v klikable stanje
                            Log.d("Dnevnik","Počistim gumb ZEMLJEVID... ")
                            vnesi("samodejnoPosiljanjeLokacijeAktivno","NI",this)
                            findViewById<LinearLayout>(R.id.oddajajGumbMain).setBackgroundResource(R.drawable.gumb1)
                            vnesi("inicializacijaLokacija","NI",this)
                        }
                    }
                }

                // A refresh restarts this screen only when a user was found, so the authorization
                // screen stays on top.
                if (osvezi && arrayUporabniki.length() != 0) {
                    Snackbar.make(view, getString(R.string.main_text_48), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show()
                    startActivity(Intent(context,MainActivityTablet::class.java))
                }

            } catch (e: JSONException) {
                // A response that is not a valid array, or an object without the expected key,
                // shows the same network error as a failed request.
                e.printStackTrace()
                Snackbar.make(view, getString(R.string.int_text_06), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()
            }
        }, Response.ErrorListener { _ ->
            Snackbar.make(view, getString(R.string.int_text_06), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show()
        })

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Volley delivers the response later on the main thread, so the listener can touch views
        // directly while this method returns at once.
        VolleySingleton.instance!!.requestQueue!!.add(stringRequest)
    }

    /**
     * Back sends the user to the launcher instead of finishing, so this activity stays in the
     * task.
     */
    override fun onBackPressed() {
        var homeIntent = Intent()
        homeIntent.action = Intent.ACTION_MAIN
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        startActivity(homeIntent)
    }

    /**
     * Records a departure for this device. obdobje selects the case (1 for an active intervention,
     * 2 otherwise), and namen and sofer default to "Interv." and an empty string when the caller
     * gives none.
     */
    private fun posljiCasIzvoz (IMEI:String?, context: Context, obdobje: Int, namen: String = "Interv.", sofer: String = "") {
        Log.d("Dnevnik", Utils.APIpath(this)+"/API/voziloIzvoz.php?P1="+IMEI+"&obdobje="+obdobje)
        // namen and sofer are URL-encoded as UTF-8, while IMEI and obdobje are added as they are.
        val stringRequest = StringRequest(Request.Method.GET, Utils.APIpath(this)+"/API/voziloIzvoz.php?P1="+IMEI+"&obdobje="+obdobje+"&vnos="+URLEncoder.encode(namen, "UTF-8")+"&sofer="+URLEncoder.encode(sofer, "UTF-8"), Response.Listener{ response: String ->

            try {
                val obj = JSONObject(response)
                // The departure counts only when the server returns status "OK". Any other status
                // string is shown to the user as a toast, and no flag changes.
                if (obj.getString("status") == "OK") {
                    toast(this.getString(R.string.voz_text_06))

                    // Storing "izvozTablica" = "DA" makes the next button press offer a return,
                    // and makes onResume keep the button green.
                    vnesi("izvozTablica","DA",this)

                    findViewById<LinearLayout>(R.id.izvozGumbMain).setBackgroundResource(R.drawable.gumb_green)

                    val audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // The multiply happens before the integer division. A maximum of 15 gives
                    // 15*6/10 = 9; a maximum of 25 gives 15.
                    var audioVolume: Int = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*6)/10
                    AudioPlay.PlaySound(this.applicationContext, R.raw.carhorn,audioVolume)

                    // Automatic sending starts only if it is not already active and the start
                    // switch is "1" or "NI". With any other switch value the service is left
                    // untouched.
                    if (preberi("samodejnoPosiljanjeLokacijeAktivno",context) == "NI" && (preberi("switchZazeniOddajanje",context) == "1" || preberi("switchZazeniOddajanje",context) == "NI")) {
                        //GPS servis ne deluje, tako da ga zaženemo
                        vnesi("nacinOddajanja","avto",context)
                        val servis = Intent(context,InfiniteService::class.java)
                        startService(servis)
                        findViewById<LinearLayout>(R.id.oddajajGumbMain).setBackgroundResource(R.drawable.gumb_green)
                        // "5" marks the service as started by a departure. posljiCasPovratek stops
                        // the service only when it finds this value.
                        vnesi("samodejnoPosiljanjeLokacijeAktivno","5",context)
                        Log.d("Dnevnik","Pošiljam avtomatsko!")
                        vnesi("zastavicaPosiljanjeLokacije","NI",context)

                        // The departure alarm flag uses the same rule: "switchIzvoz" must be "1"
                        // or "NI".
                        if (preberi("switchIzvoz",context) == "1" || preberi("switchIzvoz",context) == "NI"){
                            vnesi("alarmJaviIzvoz","DA",context)
                        }
                    }
                } else {
                    toast(obj.getString("status"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                toast(getString(R.string.int_text_06))
            }
        }, Response.ErrorListener { _ ->
            toast(getString(R.string.int_text_06))
        })

        // One retry with a backoff multiplier of 1, and 0 passed as the initial timeout value.
        // posljiCasPovratek uses the same settings.
        val backoffMultiplier = 1f
        val initialTimeoutMs = 0
        val maxNumRetries = 1
        stringRequest.retryPolicy = DefaultRetryPolicy(initialTimeoutMs,maxNumRetries,backoffMultiplier)
        VolleySingleton.instance!!.requestQueue!!.add(stringRequest)
    }

    /**
     * Records the return for this device by sending povratek=1 to the same endpoint used for
     * departure.
     */
    private fun posljiCasPovratek (IMEI: String?, context: Context) {
        Log.d("Dnevnik", Utils.APIpath(this)+"/API/voziloIzvoz.php?P1="+IMEI)
        val stringRequest = StringRequest(Request.Method.GET, Utils.APIpath(this)+"/API/voziloIzvoz.php?P1="+IMEI+"&povratek=1", Response.Listener{ response: String ->

            try {
                val obj = JSONObject(response)
                // On "OK" the departure and intervention flags go back to "NI" and the screen
                // returns to idle. Any other status string is shown as a toast.
                if (obj.getString("status") == "OK") {
                    toast(this.getString(R.string.voz_text_07))
                    vnesi("izvozTablica","NI",this)
                    vnesi("vTekuTablica","NI",this)

                    findViewById<TextView>(R.id.textStatusPozivaTablica).text = getString(R.string.main_text_45)
                    findViewById<Button>(R.id.zakljuciTablica).visibility = Button.INVISIBLE
                    findViewById<LinearLayout>(R.id.izvozGumbMain).setBackgroundResource(R.drawable.gumb1)

                    val audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // Same integer scaling as on departure but with 8. A maximum of 15 gives 12, a
                    // maximum of 25 gives 20.
                    var audioVolume: Int = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*8)/10
                    AudioPlay.PlaySound(this.applicationContext, R.raw.carhorn,audioVolume)

                    // Only a service started by a departure, marked "5", is stopped here. Sending
                    // that was started some other way keeps running after the return.
                    if (preberi("samodejnoPosiljanjeLokacijeAktivno",this) == "5") {
                        Utils.fireLog(this,"LOKACIJA","Ugašam servis za pošiljanje...")
                        vnesi("samodejnoPosiljanjeLokacijeAktivno", "NI", this)
                        findViewById<LinearLayout>(R.id.oddajajGumbMain).setBackgroundResource(R.drawable.gumb1)
                        val intent = Intent(this, InfiniteService::class.java)
                        stopService(intent)

                        // "inicializacijaLokacija" is cleared along with the stopped service.
                        vnesi("inicializacijaLokacija", "NI", this)
                    }
                } else {
                    toast(obj.getString("status"))
                }
            } catch (e: JSONException) {
                // A response that is not valid JSON is only logged. Unlike posljiCasIzvoz, no
                // toast is shown in this case.
                e.printStackTrace()
            }
        }, Response.ErrorListener { _ ->
            toast(getString(R.string.int_text_06))
        })

        val backoffMultiplier = 1f
        val initialTimeoutMs = 0
        val maxNumRetries = 1
        stringRequest.retryPolicy = DefaultRetryPolicy(initialTimeoutMs,maxNumRetries,backoffMultiplier)
        VolleySingleton.instance!!.requestQueue!!.add(stringRequest)
    }

    /**
     * Matches running services against the full class name of serviceClass. Integer.MAX_VALUE asks
     * for every entry the system will return.
     */
    fun isServiceRunning(serviceClass: Class<*>): Boolean =
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Integer.MAX_VALUE)
            .any {
                it.service.className == serviceClass.name
            }


    /**
     * Sends the device status to the server: IMEI, app version, token, SDK level, the encoded
     * device name and the overlay flag. On success it stores the news count, the latest version
     * and the time of the ping in seconds.
     */
    private fun posljiPodatekLastSeen (IMEI: String?, VerzijaApp: String, context: Context): Boolean {
        Log.d("Dnevnik", "TEST8")
        // Tablet devices send mode=tablica. Other devices send the night and volume switch values
        // instead.
        val url = if (Utils.tablica(context)) Utils.APIpath(context)+"/API/lastSeen.php?P1="+IMEI+"&P2="+VerzijaApp+"&P3="+ preberi("refreshedToken",context)+"&P4="+Build.VERSION.SDK_INT+"&P5="+ URLEncoder.encode(preberi("nazivNaprave",context), "UTF-8")+"&overlay="+ preberi("overlayVključen",context)+"&mode=tablica"
        else Utils.APIpath(context)+"/API/lastSeen.php?P1="+IMEI+"&P2="+VerzijaApp+"&P3="+ preberi("refreshedToken",context)+"&P4="+Build.VERSION.SDK_INT+"&P5="+ URLEncoder.encode(preberi("nazivNaprave",context), "UTF-8")+"&overlay="+ preberi("overlayVključen",context)+"&nocni="+ preberi("stikaloNocni",context)+"&glasnost="+ preberi("stikaloGlasnost",context)
        val stringRequest = StringRequest(Request.Method.GET, url, Response.Listener { response: String ->
            try {
                val obj = JSONObject(response)

                // A response with "error" true changes no flag. A parse failure or a missing key
                // lands in the catch and sets "internetCheck" to "NI".
                if (!obj.getBoolean("error")) {
                    val rezultat = obj.getString("message")
                    val steviloNovic = obj.getString("steviloNovic")
                    vnesi("steviloNovicNovo",steviloNovic,context)
                    vnesi("internetCheck","OK",context)
                    val novaVerzija = obj.getString("verzija")
                    vnesi("novaVerzija",novaVerzija,context)
                    // The time is stored in whole seconds, which the error listener below
                    // subtracts from the current time.
                    vnesi("zadnjiPoslanLastSeen",(System.currentTimeMillis()/1000).toString(),context)
                    Log.d("Dnevnik", "Poslan LastSeen podatek")
                    Log.d("Dnevnik", "TEST9")
                } else {
                    Log.d("Dnevnik", "TEST10")
                }
            } catch (throwable: Throwable) {
                vnesi("internetCheck","NI",context)
                Utils.fireLog(context, "ERROR CATCH", "AlarmPosljiLastSeen: $throwable")
            }
        }, Response.ErrorListener { _ ->
            //preverimo kdaj je bil zadnji uspešen ping; če je od takrat minilo preveč časa, pošljemo SMS
            if (preberi("zadnjiPoslanLastSeen",context) != "NI") {
                // Both times are in seconds. 300000 s is about 3.5 days, so an SMS test is sent
                // only after that long with no successful ping. Resetting the timestamp makes the
                // next SMS wait another 300000 s.
                var zadnjiPing = (System.currentTimeMillis()/1000).toInt() - preberi("zadnjiPoslanLastSeen",context).toInt()
                if (zadnjiPing > 300000) {
                    Utils.posljiSMStest(Utils.preberi("IMEI",context),context)
                    vnesi("zadnjiPoslanLastSeen",(System.currentTimeMillis()/1000).toString(),context)
                    Log.d("Dnevnik","TEST11")
                }
            } else {
                // With no earlier successful ping on record, the first failure only stores the
                // current time as the baseline.
                vnesi("zadnjiPoslanLastSeen",(System.currentTimeMillis()/1000).toString(),context)
            }
        })
        VolleySingleton.instance!!.requestQueue!!.add(stringRequest)
        // The request above has not completed yet, so this reads the value left by the previous
        // ping. The return value reflects the last result, not this one.
        var internetCheck = preberi("internetCheck",context)
        Log.d("Dnevnik","Internet: "+internetCheck)
        return (internetCheck == "OK")

    }

    private fun isAppRunning(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = activityManager.runningAppProcesses
        for (i in procInfos.indices) {
            if (procInfos[i].processName.equals(packageName, ignoreCase = true)) {
                return true
            }
        }
        return false
    }
}
