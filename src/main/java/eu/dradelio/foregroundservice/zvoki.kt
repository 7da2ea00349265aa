/*
 * Loads saved preferences into this settings screen's switches, volume bar, alarm-sound buttons
 * and two radio groups, then attaches listeners that write each change back through Utils.vnesi.
 * Values are kept as strings: "1"/"0" for the two notification switches and "DA"/"NI" or option
 * names for the rest, and a read of "NI" picks each control's default. Two MediaPlayer previews
 * are held in a list until onDestroy releases them. Setup order matters: most controls get their
 * state before their listener is attached, and toastAlarm100 stays false until the end of onCreate
 * so setup changes raise no toast.
 */
package eu.dradelio.foregroundservice

import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.RadioButton
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_zvoki.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class zvoki : AppCompatActivity() {

    /**
     * Holds both preview players so onDestroy can release them; entries are nullable because
     * MediaPlayer.create returns null when it cannot create a player.
     */
    private val predvajalniki = mutableListOf<MediaPlayer?>()

    override fun onDestroy() {
        super.onDestroy()
        // Releasing frees each player's native resources; clearing then drops the references so
        // none is used after release.
        predvajalniki.forEach { it?.release() }
        predvajalniki.clear()
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException; a null name is not caught, because !! throws before the lookup.
     */
    fun isPackageInstalled(packageName: String?, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName!!, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zvoki)
        val context = this
        // The lambdas below capture this var, so the assignment at the end of onCreate is visible
        // to them; until then the night-switch toast is suppressed.
        var toastAlarm100: Boolean =false

        // A missing value ("NI") counts as on, so the switch starts checked unless "0" or another
        // value was stored.
        if(Utils.preberi("switchINT", context) == "1" || Utils.preberi("switchINT", context) == "NI"){
            switchINT.setChecked(true)
        }
        val title = getString(R.string.menu_text_18)

        setTitle(title)

        switchINT.setOnCheckedChangeListener { v, isChecked ->
            if (isChecked) {
                Utils.vnesi("switchINT", "1", context)
                toast(this, getString(R.string.set_text_26))
            } else {
                Utils.vnesi("switchINT", "0", context)
                toast(this, getString(R.string.set_text_27))
            }

    }

        if(Utils.preberi("switchSMS", context) == "1" || Utils.preberi("switchSMS", context) == "NI"){
            switchSMS.setChecked(true)
        }

        switchSMS.setOnCheckedChangeListener { v, isChecked ->
            if (isChecked) {
                Utils.vnesi("switchSMS", "1", context)
                toast(this,  getString(R.string.set_text_28))
            } else {
                Utils.vnesi("switchSMS", "0", context)
                toast(this,  getString(R.string.set_text_29))
            }

        }

        // Unlike the two switches above, the night switch defaults to off and is on only for "DA".
        if (Utils.preberi("stikaloNocni",context) == "DA"){
            stikaloNocni.setChecked(true)
        }

        stikaloNocni.setOnCheckedChangeListener { v, isChecked ->
            if (isChecked) {
                Utils.vnesi("stikaloNocni", "DA", context)
                toast(this,  getString(R.string.set_text_22))
            } else {
                Utils.vnesi("stikaloNocni", "NI", context)
                // The warning toast is shown only when the volume switch is not stored as "DA" and
                // setup has finished.
                if (Utils.preberi("stikaloGlasnost",context) != "DA"){
                    if (toastAlarm100) {
                        toast(this, getString(R.string.set_text_23))
                    }
                }
            }

        }
        // The volume switch excludes the night switch. Its listener is already attached, so
        // unchecking it here fires that listener, which stores "NI" again but skips the toast
        // because stikaloGlasnost reads "DA".
        if (Utils.preberi("stikaloGlasnost",context) == "DA"){
            stikaloGlasnost.setChecked(true)
            Utils.vnesi("stikaloNocni", "NI", context)
            stikaloNocni.setEnabled(false)
            stikaloNocni.setChecked(false)
        }

        stikaloGlasnost.setOnCheckedChangeListener { v, isChecked ->
            if (isChecked) {
                Utils.vnesi("stikaloGlasnost", "DA", context)
               toast(this,  getString(R.string.set_text_24))
                // The order matters: "DA" is stored at the start of this branch, so when the
                // unchecking below fires the night listener, its check fails and no warning toast
                // appears.
                Utils.vnesi("stikaloNocni", "NI", context)
                stikaloNocni.setEnabled(false)
                stikaloNocni.setChecked(false)

            } else {
                Utils.vnesi("stikaloGlasnost", "NI", context)
                // Turning the volume switch off only re-enables the night switch; it stays
                // unchecked until the user turns it on.
                stikaloNocni.setEnabled(true)
                toast(this,  getString(R.string.set_text_25))
            }

        }

        // stikalo za samodejno pošiljanje lokacije po tem, ko se udeleži intervencije
        if (Utils.preberi("stikaloLokacijaSamodejnoUdelezen",context) == "DA"){
            switchLocationAfterAttended.setChecked(true)
        }

        switchLocationAfterAttended.setOnCheckedChangeListener { v, isChecked ->
            if (isChecked) {
                Utils.vnesi("stikaloLokacijaSamodejnoUdelezen", "DA", context)
            } else {
                Utils.vnesi("stikaloLokacijaSamodejnoUdelezen", "NI", context)
            }

        }

        // stikalo za takojšnje samodejno pošiljanje lokacije
        if (Utils.preberi("stikaloLokacijaSamodejnoTakoj",context) == "DA"){
            // At startup only the disabling is done here; the after-attended switch is already
            // checked because its key was also stored as "DA" when this switch was turned on.
            switchLocationRightAway.setChecked(true)
            switchLocationAfterAttended.setEnabled(false)
        }

        switchLocationRightAway.setOnCheckedChangeListener { v, isChecked ->
            if (isChecked) {
                Utils.vnesi("stikaloLokacijaSamodejnoTakoj", "DA", context)
                // Both keys are written, so turning this switch off later leaves after-attended
                // stored as "DA" and checked, only re-enabled.
                Utils.vnesi("stikaloLokacijaSamodejnoUdelezen", "DA", context)
                switchLocationAfterAttended.setChecked(true)
                switchLocationAfterAttended.setEnabled(false)
            } else {
                Utils.vnesi("stikaloLokacijaSamodejnoTakoj", "NI", context)

                switchLocationAfterAttended.setEnabled(true)
            }

        }


        // Every progress step is stored at once, and when the user lets go of the bar a sample
        // sound is played through AudioPlay.posljiINTsound.
        glasnost.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                AudioPlay.posljiINTsound(this@zvoki)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                Utils.vnesi("glasnostMain", progress.toString(), this@zvoki)
            }
        })
        // Because the listener is attached already, setting the progress fires onProgressChanged
        // when the value differs from the current one, so the default 15 gets stored. Any stored
        // value other than "NI" must be an integer, or parseInt throws.
        if(Utils.preberi("glasnostMain", context) == "NI") {
            glasnost.setProgress(15)
        } else {
            glasnost.setProgress(Integer.parseInt(Utils.preberi("glasnostMain", context)))
        }

        //poišči obstoječ zvok
        if(Utils.preberi("zvokAlarma", context)=="NI") {
            // "NI" highlights the siren button; any other stored value highlights the SOS button.
            zvokiGumbSirena.setBackgroundResource(R.drawable.gumb_red)
            zvokiGumbSirena.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))}
        else {
            zvokiGumbSOS.setBackgroundResource(R.drawable.gumb_red)
            zvokiGumbSOS.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
        }

        // mp5 previews the siren sound and mp3 the SOS sound; each click pauses the other so only
        // one is heard.
        val mp5 = MediaPlayer.create(context, R.raw.alarm)
        val mp3 = MediaPlayer.create(context, R.raw.alarm2)
        predvajalniki.add(mp5)
        predvajalniki.add(mp3)

        zvokiGumbSirena.setOnClickListener {
            if(mp3.isPlaying){
                mp3.pause()
            }
            mp5.start()
            // A background thread waits 3 s, then pauses the preview on the UI thread. The
            // isDestroyed check matters because onDestroy has released the players by then, and
            // querying a released player throws IllegalStateException.
            doAsync {
                Thread.sleep(3000)
                uiThread {
                    if(!isDestroyed && mp5.isPlaying) {
                        mp5.pause()
                    }
                }
            }



            with (zvokiGumbSirena) {
                setBackgroundResource(R.drawable.gumb_red)
                setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
            }

            with (zvokiGumbSOS) {
                setBackgroundResource(R.drawable.gumb1)
                setTextColor(resources.getColor(R.color.colorPrimaryDark))
            }
            // The siren choice is stored as "NI", the same value that selects it by default; the
            // SOS button stores "SOS".
            Utils.vnesi("zvokAlarma", "NI", context)
        }

        zvokiGumbSOS.setOnClickListener {
            if(mp5.isPlaying){
                mp5.pause()
            }
            mp3.start()
            doAsync {
                Thread.sleep(3000)
                uiThread {
                    if(!isDestroyed && mp3.isPlaying) {
                        mp3.pause()
                }}}
            with (zvokiGumbSOS) {
                setBackgroundResource(R.drawable.gumb_red)
                setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
            }

            with (zvokiGumbSirena) {
                setBackgroundResource(R.drawable.gumb1)
                setTextColor(resources.getColor(R.color.colorPrimaryDark))
            }
            Utils.vnesi("zvokAlarma", "SOS", context)
        }

// nastavim trajanje alarma
        if(Utils.preberi("trajanjeAlarma", context) == "NI" || Utils.preberi("trajanjeAlarma", context) == "trajanje15") {
            // No listener is attached to this group yet, so these checks do not write the key
            // back. A missing value selects the 15 option, and an unknown value selects nothing.
            trajanjeGroup.check(R.id.trajanje15)

        }

        if(Utils.preberi("trajanjeAlarma", context) == "trajanje10") {
            trajanjeGroup.check(R.id.trajanje10)
        }

        if(Utils.preberi("trajanjeAlarma", context) == "trajanje05") {
            trajanjeGroup.check(R.id.trajanje05)
        }

        if(Utils.preberi("trajanjeAlarma", context) == "trajanje02") {
            trajanjeGroup.check(R.id.trajanje02)
        }

        if(Utils.preberi("trajanjeAlarma", context) == "trajanje01") {
            trajanjeGroup.check(R.id.trajanje01)
        }

        if(Utils.preberi("trajanjeAlarma", context) == "trajanje20s") {
            trajanjeGroup.check(R.id.trajanje20s)
        }


// izberem aplikacijo za navigacijo
        if(Utils.preberi("navigation_app", context) == "google" || Utils.preberi("navigation_app", context) == "NI") {
            set_navigation_group.check(R.id.set_navigation_google)
        }

        if(Utils.preberi("navigation_app", context) == "here") {
            set_navigation_group.check(R.id.set_navigation_here)
        }

        // On a device that Utils.huawei reports true for, Here is shown as selected whatever was
        // stored, and nothing is written because the group has no listener yet.
        if(Utils.huawei(context)) {//uporabim Here
            set_navigation_group.check(R.id.set_navigation_here)
        }


        // Each checked id is stored as a string equal to that id's name, for example
        // R.id.trajanje05 becomes "trajanje05".
        trajanjeGroup.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)

                if (radio.id==R.id.trajanje15) {

                        Utils.vnesi("trajanjeAlarma", "trajanje15", this)

                }

            if (radio.id==R.id.trajanje10) {

                Utils.vnesi("trajanjeAlarma", "trajanje10", this)

            }

            if (radio.id==R.id.trajanje05) {

                Utils.vnesi("trajanjeAlarma", "trajanje05", this)

            }

            if (radio.id==R.id.trajanje02) {

                Utils.vnesi("trajanjeAlarma", "trajanje02", this)

            }

            if (radio.id==R.id.trajanje01) {

                Utils.vnesi("trajanjeAlarma", "trajanje01", this)

            }

            if (radio.id==R.id.trajanje20s) {

                Utils.vnesi("trajanjeAlarma", "trajanje20s", this)

            }

        }

        set_navigation_group.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)

            if (radio.id==R.id.set_navigation_google) {

                // Re-checking Here fires this listener again, which stores "here". Without Petal Maps
                // the choice stays Google, so the two branches do not call each other in a loop.
                if(Utils.huawei(context) && isPackageInstalled("com.huawei.maps.app", packageManager)) {//uporabim Here
                    toast(context, "Aplikacija Google Maps ni nameščena na tej napravi!")
                    set_navigation_group.check(R.id.set_navigation_here)
                } else {
                    Utils.vnesi("navigation_app", "google", context)
                }

            }

            if (radio.id==R.id.set_navigation_here) {
                val pm = packageManager
                // Here is stored only when com.huawei.maps.app is installed. For example, if it is
                // missing, checking Google fires this listener again; the Google branch finds the
                // package absent and stores "google".
                if(isPackageInstalled("com.huawei.maps.app", pm)) {
                    Utils.vnesi("navigation_app", "here", this)
                } else {
                    toast(this, "Aplikacija Petal maps ni nameščena na tej napravi!")
                set_navigation_group.check(R.id.set_navigation_google)
                }
            }
        }

        // From here on, turning the night switch off can show the warning toast.
        toastAlarm100=true


}}
