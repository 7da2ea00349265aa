/*
 * Runs a permission setup screen that asks the user to grant SMS, phone, location, storage and
 * draw-over-apps access, and lets them run a test for each one. Each test writes its result under
 * a "perm_test_*" key with Utils.vnesi. onResume reads those keys back and checks the live
 * permission state to colour every row. The "Allow" buttons go through requestPermissions, and
 * onRequestPermissionsResult uses the request code to chain follow-up requests (SMS read, then
 * receive, then send; fine location, then background location). The finish button and the back key
 * only leave the screen once checkIfAllOK has passed, and they choose the next activity from
 * stored user flags. The location test uses the Google fused provider when Play services report
 * SUCCESS, and the HMS location kit otherwise.
 */
package eu.dradelio.foregroundservice

import android.Manifest
import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.adriangl.overlayhelper.OverlayHelper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.huawei.hms.common.ApiException
import com.huawei.hms.common.ResolvableApiException
import com.huawei.hms.location.SettingsClient
import eu.dradelio.foregroundservice.Utils.fireLog
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.tablica
import org.jetbrains.anko.doAsync

/**
 * Activity that owns the whole permission flow. Its fields are shared between the click listeners
 * set up in onCreate, the per-resume state set up in onResume, and the asynchronous location and
 * permission callbacks.
 */
class Dovoljenja : AppCompatActivity() {
    /**
     * Stays null until the location test runs on the Play services path. locationCallback uses it
     * to stop updates after the first fix, so it must be assigned before requestLocationUpdates is
     * called.
     */
    internal var fusedLocationProvider: FusedLocationProviderClient? = null
    /**
     * Filled in by buildLocationRequest. Because it is lateinit, reading it before that call
     * throws, which is why the location test builds the request before it registers for updates.
     */
    private lateinit var locationRequest: LocationRequest
    /**
     * The four HMS fields are assigned only in the location test's non-Play-services branch.
     * removeLocationUpdatesWithCallbackHuawei reads two of them inside a try, so a call made
     * before they are set is logged rather than crashing.
     */
    private lateinit var fusedLocationProviderClientHuawei: com.huawei.hms.location.FusedLocationProviderClient
    private lateinit var mLocationRequestHuawei: com.huawei.hms.location.LocationRequest
    private lateinit var settingsClientHuawei: SettingsClient
    private lateinit var mLocationCallbackHuawei: com.huawei.hms.location.LocationCallback

    /**
     * Created again on every onResume, and replaced by the overlay "Allow" listener. That listener
     * calls stopWatching on it without an isInitialized guard, which relies on onResume having
     * already run before any click can happen.
     */
    lateinit var overlayHelper: OverlayHelper
    /**
     * Holds the result of the most recent checkIfAllOK call. The finish button reads it to decide
     * whether to leave the screen or show an error dialog.
     */
    var enableButton = true
    /**
     * Set only on API 27 and above in onCreate. onPause releases it and onResume takes it again,
     * so on older devices it stays null and neither step does anything.
     */
    private var wl: PowerManager.WakeLock? = null

    /**
     * Handles the Play services location test. It takes the newest entry of a non-empty batch,
     * stops further updates, marks the row green and stores "OK" plus the coordinates. Example: a
     * fix at 46.05, 14.5 is stored as "\nLAT: 46.05\nLON: 14.5". An empty batch changes nothing.
     */
    internal val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val locationList = locationResult.locations
            if (locationList.isNotEmpty()) {
                val location = locationList.last()
                val lokac = "\nLAT: " + location.latitude+ "\nLON: " + location.longitude
                Log.d("Marko","Remove location Updates")

                // Unregistering here makes the test one-shot. Without it, the roughly one-second
                // interval from buildLocationRequest would keep calling this callback and
                // rewriting the same keys.
                fusedLocationProvider?.removeLocationUpdates(this)

                findViewById<TextView>(R.id.perm_location_title).setText(getString(R.string.perm_location_title)+" - OK")
                findViewById<TextView>(R.id.perm_location_title).setTextColor(resources.getColor(R.color.colorGreen))
                Utils.vnesi("perm_test_location","OK",this@Dovoljenja)
                Utils.vnesi("perm_test_location_coord",lokac,this@Dovoljenja)
                // A successful test can be the last thing the finish button is waiting for, so the
                // button state is checked again here.
                checkIfAllOK(this@Dovoljenja)

            }
        }
    }
    /**
     * Fills the locationRequest field with a high-accuracy request at 1100 ms, with 1000 ms as the
     * fastest interval. A metri value of 0 leaves the displacement filter at its default. Any
     * other value, such as 25F, means fixes closer than 25 metres apart are not delivered. The
     * only caller passes 0F.
     */
    private fun buildLocationRequest(metri: Float) {
        locationRequest = LocationRequest()
        locationRequest.apply {
            isWaitForAccurateLocation = true
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 1100
            fastestInterval = 1000
            //sprejme smallestDisplacement v MITRIH!
            if (metri != 0.0F)
                smallestDisplacement = metri

        }
        Log.d("Marko","Zagnano!")
    }


    /**
     * Request codes that onRequestPermissionsResult switches on, so each must be distinct.
     * MY_PERMISSIONS_REQUEST_PHONE_STATE has no branch there, so the result of that request is not
     * acted on.
     */
    companion object {
            private const val MY_PERMISSIONS_REQUEST_LOCATION = 99
            private const val MY_PERMISSIONS_REQUEST_BACKGROUND_LOCATION = 66

            private const val MY_PERMISSIONS_REQUEST_SMS_READ = 77
            private const val MY_PERMISSIONS_REQUEST_SMS_SEND = 78
            private const val MY_PERMISSIONS_REQUEST_SMS_RECEIVE = 79
            private const val MY_PERMISSIONS_REQUEST_PHONE = 88
            private const val MY_PERMISSIONS_REQUEST_PHONE_STATE = 89
            private const val MY_PERMISSIONS_REQUEST_STORAGE = 55
    }

    /**
     * Sets up the screen and then does three things. First, it shows at most one explanatory
     * dialog, chosen from the stored "perm_explain" flag and the launch extras. Second, it wakes
     * the device and shows the screen over the lock screen. Third, it attaches the click listeners
     * for the test and "Allow" buttons that do not depend on permission state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dovoljenja)
        setTitle(getString(R.string.menu_text_33))
        val context = this
        Utils.vnesi("auth_runTest","NI",context)
        // Only logs whether a token value exists, never the token itself.
        Log.d("Marko","TOKEN SET: "+!Utils.preberi("refreshedToken",context).isNullOrEmpty())
        Log.d("Marko","HUAWEI: "+Utils.preberi("huawei",context))
        Log.d("Marko","TABLICA: "+Utils.preberi("tablica",context))

        // "perm_explain" is set to "DA" by the overlay test before it sends the user home. The
        // branches that finish the explanation (overlay result, first visit, user-initiated) set
        // it back to "NI". The os.version, app-version and error branches leave it at "DA", so the
        // dialog logic runs again on the next create.
        if (Utils.preberi("perm_explain",context) == "DA") {
            val sourc = intent.getStringExtra("overlayTest")
            var sourc2 = intent.getStringExtra("userInitiated")
            var userInit = false
            // A missing "userInitiated" extra gives null, so userInit stays false unless the extra
            // is exactly "DA".
            if (sourc2 == "DA")
                userInit = true

            // When the overlayTest extra is present but is not "DA", no dialog is shown and the
            // flag stays as it is.
            if (sourc != null) {
                if (sourc == "DA") {
                    Utils.vnesi("perm_explain", "NI", context)
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(getString(R.string.perm_test_overlay_dialog_title))
                    builder.setMessage(getString(R.string.perm_test_overlay_dialog_final_desc))
                    // The user reports whether the overlay appeared. The positive answer stores
                    // "OK" and rechecks the finish button. The negative answer stores "error" and
                    // turns the title red without any recheck, so the overlay row can be tested
                    // again.
                    builder.setPositiveButton(getString(R.string.perm_dialog_button_automatic)) { dialog, which ->
                        Utils.vnesi("perm_test_overlay", "OK", context)
                        findViewById<TextView>(R.id.perm_overlay_title).setTextColor(resources.getColor(R.color.colorGreen))
                        findViewById<TextView>(R.id.perm_overlay_title).setText(getString(R.string.perm_overlay_title) + " - OK")
                        checkIfAllOK(context)
                    }
                    builder.setNegativeButton(getString(R.string.perm_dialog_button_manual)){dialog,which ->
                        Utils.vnesi("perm_test_overlay", "error", this)
                        findViewById<TextView>(R.id.perm_overlay_title).setTextColor(resources.getColor(R.color.colorRed))
                        findViewById<TextView>(R.id.perm_overlay_title).setText(getString(R.string.perm_overlay_title) + " - ERROR")
                    }
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }
            }
            else {
                // The when branches are tried in order and the first match wins. A "dovoljenja"
                // value of "NI" counts as a first visit. Any other value that differs from the
                // current os.version property shows the after-update dialog. Only when both match
                // is the stored app version compared.
                when {
                    Utils.preberi("dovoljenja", context) == "NI" -> {
                        Utils.vnesi("perm_explain", "NI", context)
                        val title = getString(R.string.perm_dialog_firstvisit_title)
                        val text = getString(R.string.perm_dialog_firstvisit_desc)
                        dialogDisplay_OKonly(context, title, text)
                    }
                    Utils.preberi("dovoljenja", context) != System.getProperty("os.version") -> {
                        val title = getString(R.string.perm_afterupdate_title)
                        val text = getString(R.string.perm_afterupdate_desc)
                        dialogDisplay_OKonly(context, title, text)
                    }
                    // The app-version dialog is throttled to ten minutes. The timestamp is written
                    // even when the dialog is skipped, so visits less than ten minutes apart keep
                    // it hidden. Example: it is shown at 0 s and 0 is stored. At 300 s, the test 0
                    // < -300 fails and 300 is stored. At 800 s, 300 < 200 fails again.
                    Utils.preberi("verzijaApp", context) != Utils.getVerzija() -> {
                        // Time stored in seconds so that it fits into an Int
                        if (Utils.preberiINT("lastUpdateDialogDisplay", context) < (System.currentTimeMillis() / 1000 - 10 * 60)){
                            val title = getString(R.string.perm_after_appupdate_title)
                            val text = getString(R.string.perm_after_appupdate_desc)
                                dialogDisplay_OKonly(
                                    context, title, text
                                )
                            }
                            Utils.vnesiINT(
                                "lastUpdateDialogDisplay",
                                (System.currentTimeMillis() / 1000).toInt(),
                                context
                            )
                        }
                    // A user-initiated visit only clears the flag and shows no dialog.
                    userInit != false -> {
                        Utils.vnesi("perm_explain", "NI", context)
                        }
                        else -> {
                            // Reached when the flag is "DA", there is no overlayTest extra, both
                            // versions match and the visit is not user-initiated.
                            val title = getString(R.string.perm_dialog_error_title)
                            val text = getString(R.string.perm_dialog_error_desc)
                            dialogDisplay_OKonly(context, title, text)
                        }
                    }
                }
            }


        // From API 27 the activity methods handle showing over the lock screen and turning the
        // screen on. The wake lock keeps the screen lit. Older devices get the same effect from
        // window flags instead.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            val power = getSystemService(Context.POWER_SERVICE) as PowerManager
            wl = power.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "Sirena:test")
            // The 1,000,000 ms timeout (about 16.7 minutes) lets the lock lapse on its own even if
            // onPause never runs.
            wl?.acquire(1000000)
            val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // The keyguard dismissal result is not observed because the callback is null.
            km.requestDismissKeyguard(this, null);

        }
        else{
            // On the pre-27 path, the KEEP_SCREEN_ON flag below takes the place of the wake lock
            // used on newer devices.
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // Below API 23 the test always starts. On 23 and above it needs READ_SMS, because the
        // inner SDK_INT < 23 alternative can never be true once the M check has passed.
        // "perm_test_sms" is reset to "0" before the test message is sent. onResume later treats
        // only "sent" or "received" as a pass.
        findViewById<Button>(R.id.perm_sms_test).setOnClickListener{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)) {
                Utils.vnesi("perm_test_sms", "0",context)
                Utils.posljiSMStestDovoljenja(context,true)
                findViewById<TextView>(R.id.perm_sms_title).setText(getString(R.string.perm_SMS_title))
                findViewById<TextView>(R.id.perm_sms_title).setTextColor(resources.getColor(R.color.colorPrimary))
                val newFragment = DialogSMS()
                newFragment.show(supportFragmentManager, "MyCustomFragment")
                // A "telefonska" value of "NI" selects the waiter that watches for the outgoing
                // message. Any other value selects the one that watches for the incoming message.
                // Both run off the main thread through doAsync.
                if (Utils.preberi("telefonska", context) == "NI")
                    doAsync { DovoljenjaSmsSentWaiter(context)(this) }
                else
                    doAsync { DovoljenjaSmsReceivedWaiter(context)(this) }

            }
            else{
                val text = getString(R.string.perm_no_permission_yet)
                toast(context,text)
            }
        }
        // Runs the location test only when fine location is already granted. Any Play services
        // result other than SUCCESS, such as services being absent or out of date, sends the test
        // to the HMS branch.
        findViewById<Button>(R.id.perm_location_test).setOnClickListener{
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                val googleAPI = GoogleApiAvailability.getInstance()
                val result = googleAPI.isGooglePlayServicesAvailable(context)
                if (result == ConnectionResult.SUCCESS) {
                    // The settings check is asynchronous and may show a system dialog. Location
                    // updates are requested straight away and do not wait for that dialog's
                    // answer.
                    displayLocationSettingsRequest(context)
                    // The stored value is set to "FAIL" up front, so it stays that way unless a
                    // fix arrives. Only the callback replaces it with "OK".
                    Utils.vnesi("perm_test_location", "FAIL", context)
                    // Must come before requestLocationUpdates, because locationRequest is lateinit
                    // and would otherwise be unset.
                    buildLocationRequest(0F)
                    findViewById<TextView>(R.id.perm_location_title).setText(getString(R.string.perm_location_title))
                    findViewById<TextView>(R.id.perm_location_title).setTextColor(resources.getColor(R.color.colorPrimary))
                    //Popupaj okno
                    val newFragment = DialogLocation()
                    newFragment.show(supportFragmentManager, "MyCustomFragment")
                    //razumi lokacijo
                    fusedLocationProvider = LocationServices.getFusedLocationProviderClient(this)
                    // The main looper makes locationCallback run on the UI thread, where it
                    // changes views directly.
                    fusedLocationProvider?.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())

                    doAsync { DovoljenjaLocationTimeout(context)(this) }
                }
                else {
                    // The HMS client, settings client, request and callback are all assigned
                    // before requestLocationUpdatesWithCallbackHuawei, which reads the request and
                    // the callback.
                    fusedLocationProviderClientHuawei = com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(this)
                    settingsClientHuawei = com.huawei.hms.location.LocationServices.getSettingsClient(this)
                    mLocationRequestHuawei = com.huawei.hms.location.LocationRequest().apply{
                        interval = 500
                        needAddress = false
                        priority = com.huawei.hms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
                    }
                        // Does the same job as locationCallback for HMS results. The result may be
                        // null here, so a null or empty list changes nothing. Updates are stopped
                        // through removeLocationUpdatesWithCallbackHuawei.
                        mLocationCallbackHuawei = object : com.huawei.hms.location.LocationCallback() {
                            override fun onLocationResult(locationResult: com.huawei.hms.location.LocationResult?) {
                                val locationList = locationResult?.locations
                                if (!locationList.isNullOrEmpty()) {
                                    val location = locationList.last()
                                    val lokac = "\nLAT: " + location.latitude + "\nLON: " + location.longitude
                                    removeLocationUpdatesWithCallbackHuawei()
                                    findViewById<TextView>(R.id.perm_location_title).setText(getString(R.string.perm_location_title)+" - OK")
                                    findViewById<TextView>(R.id.perm_location_title).setTextColor(resources.getColor(R.color.colorGreen))
                                    Utils.vnesi("perm_test_location","OK",this@Dovoljenja)
                                    Utils.vnesi("perm_test_location_coord",lokac,this@Dovoljenja)
                                    checkIfAllOK(this@Dovoljenja)
                                }
                            }
                        }

                    requestLocationUpdatesWithCallbackHuawei()
                }


            }
            else{
                val text = getString(R.string.perm_no_permission_yet)
                toast(context,text)
            }
        }
        // This replaces the helper created in onResume with one using DovoljenjaOverlayListener.
        findViewById<Button>(R.id.perm_overlay_allow).setOnClickListener(){
            // Stops the watcher that onResume started, so only the watcher built with
            // DovoljenjaOverlayListener reports the permission change.
            overlayHelper.stopWatching()
            overlayHelper = OverlayHelper(applicationContext, DovoljenjaOverlayListener(this))
            overlayHelper.startWatching()

            // "overlayVključen" is set to "1" while overlay drawing is off and "2" once it is on.
            // onResume and the onResume listener keep the same two values up to date.
            if (!overlayHelper.canDrawOverlays()) {
                Utils.vnesi("overlayVključen", "1", this)
                overlayHelper.requestDrawOverlaysPermission(
                    this,
                    getString(R.string.set_text_31),
                    getString(R.string.set_text_32),
                    getString(R.string.set_text_33),
                    getString(R.string.set_text_34)
                )
            } else {
                checkIfAllOK(context)
                Utils.vnesi("overlayVključen","2",context)
            }

        }
        // The phone test passes as soon as READ_PHONE_STATE is granted. The "Allow" button
        // requests CALL_PHONE first, and only requests READ_PHONE_STATE from its result handler.
        findViewById<Button>(R.id.perm_phone_test).setOnClickListener{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                val newFragment = DialogPhone()
                newFragment.show(supportFragmentManager, "MyCustomFragment")
                //Avtomatično testiraj, da je telefonska puščena
                findViewById<TextView>(R.id.perm_phone_title).setTextColor(resources.getColor(R.color.colorGreen))
                findViewById<TextView>(R.id.perm_phone_title).setText(getString(R.string.perm_phone_title)+" - OK")
                Utils.vnesi("perm_test_phone", "OK",context)
                checkIfAllOK(context)

            }
            else{
                val text = getString(R.string.perm_no_permission_yet)
                toast(context,text)
            }
        }
        // Explains the overlay test. On confirmation, it sets "perm_explain" to "DA", which is the
        // flag onCreate checks before it reads the overlayTest extra. It then starts
        // DovoljenjaOverlayRestart in the background and moves the user to the home screen.
        findViewById<Button>(R.id.perm_overlay_test).setOnClickListener{
            //Prikaži dialog
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.perm_test_overlay_dialog_title))
            builder.setMessage(getString(R.string.perm_test_overlay_dialog_desc))
            builder.setPositiveButton(getString(R.string.button_start)){dialog, which ->
                Utils.vnesi("perm_explain", "DA", this)
                doAsync { DovoljenjaOverlayRestart(this@Dovoljenja)(this) }
                //Odpri glavni intent, da sicer ne vidi result zaslona
                val intent = Intent()
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
                startActivity(intent)
            }
            builder.setNegativeButton(getString(R.string.perm_close_button)){dialog, which ->
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        // Marks storage as OK and shows an information dialog when WRITE_EXTERNAL_STORAGE is
        // granted. Unlike the other tests, a denied permission produces no message at all.
        findViewById<Button>(R.id.perm_storage_test).setOnClickListener {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                //Obsten delovanje
                val builder = AlertDialog.Builder(context)
                builder.setTitle(getString(R.string.perm_test_storage_dialog_title))
                builder.setMessage(getString(R.string.perm_test_storage_dialog_desc))
                builder.setNegativeButton("OK") { dialog, which -> }
                val dialog: AlertDialog = builder.create()
                dialog.show()
                findViewById<TextView>(R.id.perm_storage_title).setText(getString(R.string.perm_storage_title)+" - OK")
                findViewById<TextView>(R.id.perm_storage_title).setTextColor(resources.getColor(R.color.colorGreen))
                Utils.vnesi("perm_test_storage", "OK",context)
                checkIfAllOK(context)
            }

        }


    }
    /**
     * Runs every time the screen returns, including after system permission dialogs and the
     * settings screen. It retakes the wake lock and repaints each row from the stored test results
     * and live permission checks. It then rebuilds the overlay watcher and sets the finish button.
     */
    override fun onResume() {
        super.onResume()
        val context = this
        //Preveri, če je vlaga že izpolnjena
        if (wl != null && wl?.isHeld != true) wl?.acquire(1000000)
        checkIfAllOK(context)

        Log.d("Marko","VERSION: "+System.getProperty("os.version"))

        // The row titles are rebuilt from the stored keys because the colours set by earlier tests
        // are not kept in any other way.
        if (Utils.preberi("perm_test_location", context) == "OK") {
            findViewById<TextView>(R.id.perm_location_title).setText(getString(R.string.perm_location_title)+" - OK")
            findViewById<TextView>(R.id.perm_location_title).setTextColor(resources.getColor(R.color.colorGreen))
        }
        // Only "sent" and "received" count as a pass. Any other stored value leaves the title as
        // the layout or the SMS test last set it.
        if (Utils.preberi("perm_test_sms", context) == "sent" || Utils.preberi("perm_test_sms", context) == "received") {
            findViewById<TextView>(R.id.perm_sms_title).setText(getString(R.string.perm_SMS_title)+" - OK")
            findViewById<TextView>(R.id.perm_sms_title).setTextColor(resources.getColor(R.color.colorGreen))
        }
        else if (Utils.preberi("perm_test_sms", context) == "NI"){
        }
        else if (Utils.preberi("perm_test_sms", context) == "sent"){
        }
        if (Utils.preberi("perm_test_phone", context) == "OK") {
            findViewById<TextView>(R.id.perm_phone_title).setText(getString(R.string.perm_phone_title)+" - OK")
            findViewById<TextView>(R.id.perm_phone_title).setTextColor(resources.getColor(R.color.colorGreen))
        }
        if (Utils.preberi("perm_test_storage", context) == "OK") {
            findViewById<TextView>(R.id.perm_storage_title).setText(getString(R.string.perm_storage_title)+" - OK")
            findViewById<TextView>(R.id.perm_storage_title).setTextColor(resources.getColor(R.color.colorGreen))
        }
        // A granted READ_SMS disables the button. Otherwise the listener checks READ_SMS,
        // RECEIVE_SMS and SEND_SMS in turn, and one click can issue a request for each one that is
        // missing. granted ends up true only when all three were already held, and in that case
        // the "already allowed" dialog is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)) {
            findViewById<Button>(R.id.perm_sms_allow).background = resources.getDrawable(R.drawable.gumb_green)
            findViewById<Button>(R.id.perm_sms_allow).setEnabled(false)
            findViewById<Button>(R.id.perm_sms_allow).setText(getString(R.string.perm_granted))
        }
        else{
            findViewById<Button>(R.id.perm_sms_allow).setOnClickListener {
                var granted = false
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)) {
                    granted = true
                }
                else {
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_SMS),
                        MY_PERMISSIONS_REQUEST_SMS_READ
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.RECEIVE_SMS),
                        MY_PERMISSIONS_REQUEST_SMS_RECEIVE)
                    granted = false
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.SEND_SMS),MY_PERMISSIONS_REQUEST_SMS_SEND)
                    granted = false
                }
                if (granted == true){
                    val title = "ŽE DOVOLJENO"
                    val text = "To dovoljenje ste že aktivirali. Naredite TEST, da preverite delovanje. Če test ne bo uspešen, odprite nastavitve aplikacije Sirena, ter dovoljenje za branje SMS odstranite ter ponovno aktivirajte!"
                    dialogDisplay_OKonly(this,title,text)
                }
            }
        }
        // The button turns green when fine location is held below API 29, or background location
        // is held on 29 and above. Because the first case is already handled here, the yellow
        // branch only applies on 29+ with fine location granted but background denied. Example:
        // API 30, fine granted, background denied gives yellow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            findViewById<Button>(R.id.perm_location_allow).background = resources.getDrawable(R.drawable.gumb_green)
            findViewById<Button>(R.id.perm_location_allow).setEnabled(false)
            findViewById<Button>(R.id.perm_location_allow).setText(getString(R.string.perm_granted))
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)  {
            findViewById<Button>(R.id.perm_location_allow).background = resources.getDrawable(R.drawable.gumb_yellow)
            findViewById<Button>(R.id.perm_location_allow).setEnabled(true)
            findViewById<Button>(R.id.perm_location_allow).setText(getString(R.string.perm_denied))
            findViewById<Button>(R.id.perm_location_allow).setOnClickListener {
                checkLocationPermission()
            }
        }
        else {
            // With no usable location grant, any earlier test result is overwritten with "FAIL".
            // The button keeps its layout appearance, and a click starts checkLocationPermission.
            Utils.vnesi("perm_test_location", "FAIL",context)
            findViewById<Button>(R.id.perm_location_allow).setOnClickListener {
                checkLocationPermission()
            }
        }

        // This row's state is decided by CALL_PHONE, although the phone test checks
        // READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
            findViewById<Button>(R.id.perm_phone_allow).background = resources.getDrawable(R.drawable.gumb_green)
            findViewById<Button>(R.id.perm_phone_allow).setEnabled(false)
            findViewById<Button>(R.id.perm_phone_allow).setText(getString(R.string.perm_granted))
        }
        else{
            findViewById<Button>(R.id.perm_phone_allow).setOnClickListener {
                var granted = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), MY_PERMISSIONS_REQUEST_PHONE)
                }
                else{
                    granted = true
                }
                if (granted == true){
                    val title = "ŽE DOVOLJENO"
                    val text = "To dovoljenje ste že aktivirali. Naredite TEST, da preverite delovanje. Če test ne bo uspešen, odprite nastavitve aplikacije Sirena, ter dovoljenje za branje SMS odstranite ter ponovno aktivirajte!"
                    dialogDisplay_OKonly(this,title,text)
                }
            }
        }
        // On API 23+ the storage button turns green only when WRITE_EXTERNAL_STORAGE is granted,
        // and the stored test result recolours the title.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            findViewById<Button>(R.id.perm_storage_allow).background = resources.getDrawable(R.drawable.gumb_green)
            findViewById<Button>(R.id.perm_storage_allow).setEnabled(false)
            findViewById<Button>(R.id.perm_storage_allow).setText(getString(R.string.perm_granted))
            if (Utils.preberi("perm_test_storage", context) == "OK") {
                findViewById<TextView>(R.id.perm_storage_title).setText(getString(R.string.perm_storage_title)+" - OK")
                findViewById<TextView>(R.id.perm_storage_title).setTextColor(resources.getColor(R.color.colorGreen))
            }
        }
        else{
            findViewById<Button>(R.id.perm_storage_allow).setOnClickListener {
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M &&  ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_STORAGE)
                }
                else{
                    val title = "ŽE DOVOLJENO"
                    val text = "To dovoljenje ste že aktivirali. Naredite TEST, da preverite delovanje. Če test ne bo uspešen, odprite nastavitve aplikacije Sirena, ter dovoljenje za branje SMS odstranite ter ponovno aktivirajte!"
                    dialogDisplay_OKonly(this,title,text)
                }
            }
        }

        // The previous watcher is stopped first. Without this, each resume would leave another
        // listener registered.
        if (this::overlayHelper.isInitialized) overlayHelper.stopWatching()
        overlayHelper = OverlayHelper(applicationContext, object : OverlayHelper.OverlayPermissionChangedListener {
            // Repaints the overlay row and records "2". It does not recheck the finish button,
            // because overlay drawing is not one of the conditions checkIfAllOK tests.
            override fun onOverlayPermissionGranted() {
                Toast.makeText(this@Dovoljenja, "Draw overlay permissions request granted", Toast.LENGTH_SHORT).show()
                findViewById<Button>(R.id.perm_overlay_allow).background = resources.getDrawable(R.drawable.gumb_green)
                findViewById<Button>(R.id.perm_overlay_allow).setText(getString(R.string.perm_granted))
                findViewById<TextView>(R.id.perm_overlay_title).setText(getString(R.string.perm_overlay_title)+" - OK")
                findViewById<TextView>(R.id.perm_overlay_title).setTextColor(resources.getColor(R.color.colorGreen))
                Utils.vnesi("overlayVključen","2",this@Dovoljenja)
            }

            override fun onOverlayPermissionDenied() {
                Toast.makeText(this@Dovoljenja, "Draw overlay permissions request denied", Toast.LENGTH_SHORT).show()
            }

            override fun onOverlayPermissionCancelled() {
                Toast.makeText(this@Dovoljenja, "Draw overlay permissions request canceled", Toast.LENGTH_SHORT).show()
            }

        })
        overlayHelper.startWatching()

        // Brings "overlayVključen" and the button colour back in line with the live
        // canDrawOverlays result on every resume.
        if (!overlayHelper.canDrawOverlays()){
            Utils.vnesi("overlayVključen","1",context)
            findViewById<Button>(R.id.perm_overlay_allow).background = resources.getDrawable(R.drawable.gumb_red)
            findViewById<Button>(R.id.perm_overlay_allow).setText(getString(R.string.perm_allow))
        }
        else{
            findViewById<Button>(R.id.perm_overlay_allow).background = resources.getDrawable(R.drawable.gumb_green)
            findViewById<Button>(R.id.perm_overlay_allow).setText(getString(R.string.perm_granted))
            Utils.vnesi("overlayVključen","2",context)
            if (Utils.preberi("perm_test_overlay", context) == "OK") {
                findViewById<TextView>(R.id.perm_overlay_title).setTextColor(resources.getColor(R.color.colorGreen))
                findViewById<TextView>(R.id.perm_overlay_title).setText(getString(R.string.perm_overlay_title)+" - OK")
            }
        }
        // Checked again at the end, after the rows and the overlay state have been refreshed.
        checkIfAllOK(context)
        // On success, this resets all five "perm_test_*" keys to "NI" so the next visit starts
        // untested. It stores the app version and os.version, which keeps the update dialogs in
        // onCreate quiet. The default target is Avtorizacija. Only a "uporabnik" value other than
        // "NI" leads to MainActivityTablet, or to MainActivity when the device is not a tablet and
        // "freeUser" is "2".
        findViewById<Button>(R.id.perm_finish).setOnClickListener{
            fireLog(context,"DOVOLJENJA","FINISH BUTTON CLICK")
            if (enableButton) {
                fireLog(context,"DOVOLJENJA","FINISH BUTTON ACTIVATED")
                Utils.vnesi("perm_test_sms", "NI", context)
                Utils.vnesi("perm_test_phone", "NI", context)
                Utils.vnesi("perm_test_storage", "NI", context)
                Utils.vnesi("perm_test_location", "NI", context)
                Utils.vnesi("perm_test_overlay", "NI", context)
                Utils.vnesi("verzijaApp", Utils.getVerzija(), context) //Shrani verzijo aplikacije
                Utils.vnesi("dovoljenja", System.getProperty("os.version")!!, context)
                var intent = Intent(context, Avtorizacija::class.java)
                if (preberi("uporabnik", context) != "NI") {
                    fireLog(context,"DOVOLJENJA","FINISH BUTTON - UPORABNIK JE NASTAVLJEN")
                    if (Utils.tablica(context))
                        intent = Intent(context,MainActivityTablet::class.java)
                    else if (!Utils.tablica(context) && preberi("freeUser", context) == "2")
                        intent = Intent(context, MainActivity::class.java)
                    else
                        intent = Intent(context, Avtorizacija::class.java)
                }
                fireLog(context,"DOVOLJENJA","STARTING ACTIVITY: $intent")
                startActivity(intent)
            }
            else{
                fireLog(context,"DOVOLJENJA","FINISH BUTTON NOT ACTIVATED!")
                val title = "ERROR"
                val text = getString(R.string.perm_first_finish_all_tests)
                dialogDisplay_OKonly(context,title,text)
            }

        }
    }

    /**
     * Returns false if, on API 23+, WRITE_EXTERNAL_STORAGE, CALL_PHONE or READ_SMS is missing, or
     * if fine location is missing on any API level (0 is PERMISSION_GRANTED). Test results,
     * overlay drawing, background location and the other SMS permissions play no part. A pass also
     * writes os.version under "dovoljenja". Example: API 29 with only CALL_PHONE missing gives
     * false and a grey button.
     */
    fun checkIfAllOK(context: Context) : Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != 0) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != 0) || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            enableButton = false
            // Greys out the button but leaves it enabled, so a click still reaches the finish
            // listener, which shows the error dialog while enableButton is false.
            findViewById<Button>(R.id.perm_finish).setBackground(resources.getDrawable(R.drawable.gumb1))
            findViewById<Button>(R.id.perm_finish).setTextColor(resources.getColor(R.color.colorGrayLight))
            return false
        } else {
            enableButton = true
            findViewById<Button>(R.id.perm_finish).setBackground(resources.getDrawable(R.drawable.gumb_red))
            findViewById<Button>(R.id.perm_finish).setTextColor(resources.getColor(R.color.colorWhite))
            // Writing the current os.version here is what later lets onBackPressed leave the
            // screen even if a permission has since been removed.
            Utils.vnesi("dovoljenja", System.getProperty("os.version")!!, context)
            return true
        }
    }

    /**
     * Paired with the retake in onResume, so the lock is held only while the screen is in front.
     */
    override fun onPause() {
        super.onPause()
        if (wl?.isHeld == true) wl?.release()
    }
    /**
     * The watcher is stopped before the activity is torn down.
     */
    override fun onDestroy() {
        if (this::overlayHelper.isInitialized) overlayHelper.stopWatching()
        super.onDestroy()
    }
    /**
     * Back only leaves the screen when checkIfAllOK passes, or when "dovoljenja" already matches
     * os.version. It then does the same reset and target choice as the finish button. Otherwise it
     * returns without calling super, so the back key does nothing.
     */
    override fun onBackPressed() {
        val context: Context = this
        //Zapri settings samo v primeru, če so vsa dovoljenja potrjena!
        if (checkIfAllOK(context) || preberi("dovoljenja", context) == System.getProperty("os.version")!!) {
            fireLog(context,"DOVOLJENJA","FINISH BUTTON ACTIVATED")
            Utils.vnesi("perm_test_sms", "NI", context)
            Utils.vnesi("perm_test_phone", "NI", context)
            Utils.vnesi("perm_test_storage", "NI", context)
            Utils.vnesi("perm_test_location", "NI", context)
            Utils.vnesi("perm_test_overlay", "NI", context)
            Utils.vnesi("verzijaApp",Utils.getVerzija(),context) //SHrani verzijo aplikacije
            Utils.vnesi("dovoljenja", System.getProperty("os.version")!!, context)
            var intent = Intent(context, Avtorizacija::class.java)
            if (preberi("uporabnik", context) != "NI") {
                fireLog(context,"DOVOLJENJA","FINISH BUTTON - UPORABNIK JE NASTAVLJEN")
                if (tablica(context))
                    intent = Intent(context,MainActivityTablet::class.java)
                else if (!tablica(context) && preberi("freeUser", context) == "2")
                    intent = Intent(context, MainActivity::class.java)
                else
                    intent = Intent(context, Avtorizacija::class.java)
            }
            fireLog(context,"DOVOLJENJA","STARTING ACTIVITY: $intent")
            startActivity(intent)
        }
        else
            return


    }

    /**
     * If fine location is missing, it asks for it, first through an explanation dialog when the
     * system says a rationale should be shown. Once fine location is held, it moves on to the
     * background location check.
     */
    private fun checkLocationPermission() {

        val context = this
        if (ActivityCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) !== PackageManager.PERMISSION_GRANTED) {

            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)) {
                // The dialog has only a positive button, so dismissing it some other way skips the
                // request.
                AlertDialog.Builder(context)
                        .setTitle("Dovoli uporabo lokacije")
                        .setMessage("Aplikacija potrebuje dovoljenje za uporabo vaše lokacije za izračun oddaljenosti do gasilskega doma in za prikaz lokacije na zemljevidu...")
                        .setPositiveButton("OK") { _, _ ->
                            requestLocationPermission()
                        }
                        .create()
                        .show()
            }
            else {
                requestLocationPermission()
            }
        }
        else checkBackgroundLocation()

    }

    /**
     * Makes a request only when the background grant is missing. Below API 29,
     * requestBackgroundLocationPermission asks for fine location instead.
     */
    private fun checkBackgroundLocation() {
        if (ActivityCompat.checkSelfPermission(this, ACCESS_BACKGROUND_LOCATION) !== PackageManager.PERMISSION_GRANTED) {
            requestBackgroundLocationPermission()
        }
    }

    private fun requestLocationPermission() {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
            )
        }

    /**
     * On API 29+ it asks for ACCESS_BACKGROUND_LOCATION. Below 29 it asks for fine location again
     * under the ordinary location code.
     */
    private fun requestBackgroundLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(ACCESS_BACKGROUND_LOCATION),
                    MY_PERMISSIONS_REQUEST_BACKGROUND_LOCATION
            )
        }
        else {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
            )
        }
    }

    /**
     * Routes each result by its request code. Storage and SMS-send results only recheck the finish
     * button. The location, background and phone results also update buttons or chain the next
     * request. Codes without a branch are ignored.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_STORAGE -> {
                checkIfAllOK(this)
            }
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // An empty result array means the request was cancelled, and is treated the same
                // as a denial. When no rationale may be shown after a denial, the system will
                // usually not ask again, so the app's settings page is opened instead.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"permission denied",Toast.LENGTH_LONG).show()
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,ACCESS_FINE_LOCATION)){
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.fromParts("package", this.packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                }
                else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    checkBackgroundLocation()
                }
            }
            // A background grant rechecks the finish button and paints the button green only when
            // fine location is also held. A denial turns it yellow and explains why.
            MY_PERMISSIONS_REQUEST_BACKGROUND_LOCATION -> {

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val context: Context = this
                    checkIfAllOK(context)
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, R.string.perm_location_granted, Toast.LENGTH_LONG).show()
                        //Set all buttons back to normal
                        findViewById<Button>(R.id.perm_location_allow).background = resources.getDrawable(R.drawable.gumb_green)
                        findViewById<Button>(R.id.perm_location_allow).setEnabled(false)
                        findViewById<Button>(R.id.perm_location_allow).setText(getString(R.string.perm_granted))                    }

                }
                else{
                    findViewById<Button>(R.id.perm_location_allow).background = resources.getDrawable(R.drawable.gumb_yellow)
                    findViewById<Button>(R.id.perm_location_allow).setEnabled(true)
                    findViewById<Button>(R.id.perm_location_allow).setText(getString(R.string.perm_denied))
                    val context: Context = this
                    val title = getString(R.string.perm_dialog_location_denied_title)
                    val text = getString(R.string.perm_dialog_location_denied_desc)
                    dialogDisplay_OKonly(context,title,text)
                }
            }
            // Moves on to RECEIVE_SMS whatever the READ_SMS outcome was. RECEIVE_SMS in turn moves
            // on to SEND_SMS, and the last step rechecks the finish button.
            MY_PERMISSIONS_REQUEST_SMS_READ -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.RECEIVE_SMS),
                            MY_PERMISSIONS_REQUEST_SMS_RECEIVE)
                }
            }
            MY_PERMISSIONS_REQUEST_SMS_SEND -> {
                val tArg: Context = this
                checkIfAllOK(tArg)
            }
            MY_PERMISSIONS_REQUEST_SMS_RECEIVE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.SEND_SMS), MY_PERMISSIONS_REQUEST_SMS_SEND)
                }
            }
            // Marks the phone button green on a grant. READ_PHONE_STATE is then requested whether
            // or not CALL_PHONE was granted, because the phone test depends on it.
            MY_PERMISSIONS_REQUEST_PHONE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val context: Context = this
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        findViewById<Button>(R.id.perm_phone_allow).setBackgroundResource(R.drawable.gumb_green)
                        findViewById<Button>(R.id.perm_phone_allow).setText(getString(R.string.perm_granted))
                        checkIfAllOK(context)
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), MY_PERMISSIONS_REQUEST_PHONE_STATE)
                    }
                }
            }
        }
    }

    /**
     * Shows a message with a single "OK" button that only closes the dialog.
     */
    fun dialogDisplay_OKonly(context: Context,title: String,desc: String){
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(desc)
        builder.setNegativeButton("OK"){ dialog, which ->
        }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Asks Play services whether the device location settings allow a high-accuracy request (5000
     * ms, fastest 2000 ms). When a change is needed, the system resolution dialog is shown.
     * setAlwaysShow makes that dialog appear even if it was dismissed before. The client is
     * disconnected inside the result callback, once the answer has arrived.
     */
    fun displayLocationSettingsRequest(context: Context) {
        val googleApiClient = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build()
        googleApiClient.connect()

        // This local request hides the field of the same name. It is used only for the settings
        // check and leaves the field unchanged.
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 5000
        locationRequest.fastestInterval = 2000
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback { result ->
            val status = result.status

            if (status.statusCode == LocationSettingsStatusCodes.SUCCESS) {
                Log.d("Marko","Lokacija je vključena!")
            }
            if (status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                try {

                    // Request code 1 is passed here, but nothing in this class reads the result of
                    // the resolution dialog.
                    status.startResolutionForResult(this@Dovoljenja, 1)
                } catch (e: IntentSender.SendIntentException) {
                    Log.d("Marko","PendingIntent unable to execute request.")
                }

            }
            if (status.statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                Log.d("Marko","Location settings are inadequate, and cannot be fixed here. Dialog not created.")
            }
            googleApiClient.disconnect()
        }
    }
    /**
     * Reuses the menu_avtorizacija menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_avtorizacija, menu)
        return true
    }
    /**
     * Handles three menu items. Any other item is also reported as handled because the method
     * always returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.navodilaAuth) {
            val tArg: Context = this
            val url: String
            // A "language" value of "sl" selects the first help page. Any other value, including a
            // missing one, selects the second.
            if (preberi("language", tArg) == "sl")
                url = "https://doc.sirena.example/books/uporaba-aplikacije"
            else
                url = "https://upute.sirena.example/books/uputstva-za-upotrebu-aplikacije"
            val myWebView = Intent(tArg, webPage::class.java)
            myWebView.putExtra("url",url)
            startActivity(myWebView)
        }

        if (id == R.id.prijavaNapakeAuth) {
            val tArg: Context = this
            val intent = Intent(tArg, Vizitka::class.java)
            startActivity(intent)
        }
        // Opens this app's system settings page, where permissions can be changed by hand.
        if (id == R.id.nastavitveAuth) {
            val tArg: Context = this
            val intent = Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", this.packageName, null));
            startActivity(intent)        }

        return true
    }
    /**
     * Checks the HMS location settings against mLocationRequestHuawei and registers for updates on
     * the main looper only when the check succeeds. On failure, a status needing resolution shows
     * the system dialog with request code 0. The outer try only covers building and submitting the
     * check, because the listeners run later.
     */
    private fun requestLocationUpdatesWithCallbackHuawei() {
        try {

            val builder = com.huawei.hms.location.LocationSettingsRequest.Builder()
            builder.addLocationRequest(mLocationRequestHuawei)
            val locationSettingsRequest = builder.build()

            // Check the device location settings.
            settingsClientHuawei
                    .checkLocationSettings(locationSettingsRequest)
                    // Define callback for success in checking the device location settings.
                    .addOnSuccessListener { response ->
                        // Initiate location requests when the location settings meet the requirements.
                        Log.i("Marko", "check location settings success  {${response}}")
                        fusedLocationProviderClientHuawei
                                .requestLocationUpdates(mLocationRequestHuawei, mLocationCallbackHuawei, Looper.getMainLooper())
                                .addOnSuccessListener { Log.i("Marko", "requestLocationUpdatesWithCallbackHuawei onSuccess") }
                                .addOnFailureListener { e -> Log.e("Marko", "requestLocationUpdatesWithCallbackHuawei onFailure:" + e.message) }
                    }
                    // Define callback for failure in checking the device location settings.
                    .addOnFailureListener { e ->

                        Log.e("Marko", "checkLocationSetting onFailure:" + e.message)
                        when ((e as ApiException).statusCode) {
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                                // Call startResolutionForResult to display the popup asking for HMS Core location permission.
                                (e as ResolvableApiException)
                                        .startResolutionForResult(this, 0)
                            } catch (sie: IntentSender.SendIntentException) {
                                Log.e("Marko", "PendingIntent unable to execute request.")
                            }
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            }
                        }
                    }
        } catch (e: Exception) {
            Log.e("Marko", "requestLocationUpdatesWithCallbackHuawei exception:" + e.message)
        }
    }
    /**
     * Stops HMS updates for mLocationCallbackHuawei. If the HMS fields were never assigned, the
     * resulting exception is caught and logged. The only caller is the HMS callback, which runs
     * after they are set.
     */
    internal fun removeLocationUpdatesWithCallbackHuawei() {
        try {

            fusedLocationProviderClientHuawei
                    .removeLocationUpdates(mLocationCallbackHuawei)
                    .addOnSuccessListener { Log.i("Marko", "removeLocationUpdatesWithCallback onSuccess") }
                    .addOnFailureListener { e -> Log.e("Marko", "removeLocationUpdatesWithCallback onFailure:" + e.message) }

        } catch (e: Exception) {
            Log.e("Marko", "removeLocationUpdatesWithCallback exception:" + e.message)
        }
    }
}
