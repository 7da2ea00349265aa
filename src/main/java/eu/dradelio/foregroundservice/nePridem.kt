/*
 * Handles the "not coming" answer to an alarm. onCreate restyles the buttons for the dark theme,
 * shows the screen over the lock screen, backs up the alarm message and starts a background task
 * that resets the stored alarm keys 1.1 s later. It also wires four buttons that open the
 * interventions list, the quick contacts, the change-answer dialog and Zaključi. The
 * statusZastavica field links the change-answer confirmation to onPause. The same eight-key reset
 * is written in three places: the delayed task, Zaključi and onPause.
 */
package eu.dradelio.foregroundservice

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.doAsync

/**
 * Shows the alarm text and its time, even over the lock screen, and resets the stored alarm state
 * after a delay, on "Zaključi" and on pause unless the user chose to change the answer.
 */
class nePridem : AppCompatActivity() {

    /**
     * Starts at 1. The only place that sets it to 0 is the confirmed change-answer path, and a 0
     * makes onPause skip its reset so that the vTeku "DA" written for the alarm screen is not
     * overwritten.
     */
    private var statusZastavica = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ne_pridem)
        title = getString(R.string.main_text_02)

        // The subtitle is set only when the JSON data has more than one element, so for shorter
        // data the action bar keeps no subtitle.
        if (Utils.JSON(this).length() > 1) { supportActionBar?.subtitle = Utils.JSONpolje(this, Utils.level(this), "drustvo").toString() }

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The display height is only logged and is not used for layout.
        Log.d("DevLog",  "${displayMetrics.heightPixels}")

        // TEMNA TEMA GUMBOV
        if (Utils.preberi("theme", this) == "dark") {
            findViewById<Button>(R.id.nepridemIntervencije).setBackgroundResource(R.drawable.gumb_black)
            findViewById<Button>(R.id.nepridemIntervencije).setTextColor(getColor(R.color.colorWhite))
            findViewById<Button>(R.id.nepridemIntervencije).compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)

            findViewById<Button>(R.id.nepridemStikiGumb).setBackgroundResource(R.drawable.gumb_black)
            findViewById<Button>(R.id.nepridemStikiGumb).setTextColor(getColor(R.color.colorWhite))
            findViewById<Button>(R.id.nepridemStikiGumb).compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)

            findViewById<Button>(R.id.gumbSpremeniOdgovor).setBackgroundResource(R.drawable.gumb_black)
            findViewById<Button>(R.id.gumbSpremeniOdgovor).setTextColor(getColor(R.color.colorWhite))
            findViewById<Button>(R.id.gumbSpremeniOdgovor).compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)

            findViewById<Button>(R.id.gumbZakljuciAlarm).setBackgroundResource(R.drawable.gumb_black)
            findViewById<Button>(R.id.gumbZakljuciAlarm).setTextColor(getColor(R.color.colorWhite))
            findViewById<Button>(R.id.gumbZakljuciAlarm).compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)
        }

        // TO JE SAMO ZA PRIKAZOVANJE AKTIVNOSTI, DA JE PRIKAZANA ČEZ ZAKLENJEN EKRAN
        if (Build.VERSION.SDK_INT >= 27) {
            // From API 27 the activity methods are used. Below that, window flags give the same
            // result and also turn the screen on.
            setShowWhenLocked(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        // BACKUP SPOROČILA
        val shrani = Utils.preberi("message", this)
        // The message is copied before the delayed reset, and the reset itself never clears the
        // "message" key.
        Utils.vnesi("messageBackup", shrani, this)

        // doAsync runs on a background thread. The reset happens after 1100 ms whether or not the
        // activity is still on screen.
        doAsync {
            Thread.sleep(1100)

            Utils.fireLog(this@nePridem, "NE PRIDEM", "Počisti podatke")
            Log.d("DevLog", "NE PRIDEM - Počisti podatke")
            Utils.vnesi("vTeku", "NI", this@nePridem)
            Utils.vnesi("zastavicaServis", "NI", this@nePridem)
            Utils.vnesi("status", "NI", this@nePridem)
            Utils.vnesi("odgovor", "NI", this@nePridem)
            Utils.vnesi("steviloSMS", "0", this@nePridem)
            Utils.vnesi("steviloInt", "0", this@nePridem)
            Utils.vnesi("tekstAlarma", "0", this@nePridem)
            Utils.vnesi("zastavicaKoncano", "DA", this@nePridem)
        }

        val message = Utils.preberi("message", this)
        // vTeku is cleared at once, without waiting for the delayed task.
        Utils.vnesi("vTeku", "NI", this)

        findViewById<Button>(R.id.nepridemIntervencije).setOnClickListener {
            Log.d("DevLog - language", Utils.preberi("language", this))
            // Any stored language other than "sl" or "NI" opens the generic list with the app
            // version appended. For example, "en" gives seznamAndroid.php, while "sl" or "NI"
            // gives the URSZR list keyed by the "monA" field. Leaving for this page triggers
            // onPause and its reset.
            val stranTekst = if (Utils.preberi("language", this) != "sl" &&
                Utils.preberi("language", this) != "NI") {
                Utils.APIpath(this) + "/APP/seznamAndroid.php?uID=" + Utils.preberi("refreshedToken", this) + "&theme=" + Utils.preberi("theme", this) + "&androidVersion=" + Utils.getVerzijaNum()
            } else {
                Utils.APIpath(this) + "/APP/URSZR/seznam.php?dID=" + Utils.JSONpolje(this, Utils.level(this), "monA") + "&uID=" + Utils.preberi("refreshedToken", this) + "&theme=" + Utils.preberi("theme", this)
            }

            val intent = Intent(this, webPage::class.java)
            intent.putExtra("url", stranTekst)
            // webPage reads these extras for the address, the dual-user display and its title.
            intent.putExtra("dualUserShow", true)
            intent.putExtra("setTitle", "INTERVENCIJE")
            startActivity(intent)
        }

        findViewById<Button>(R.id.nepridemStikiGumb).setOnClickListener {
            val stikiIntent = Intent(this, HitriStiki::class.java)
            startActivity(stikiIntent)
        }

        findViewById<TextView>(R.id.napisAlarmNePridem).text = message

        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        // casAlarma is stored as seconds and multiplied to milliseconds. For example, "3661"
        // becomes 3661000 ms, shown as 01:01:01 when the zone is UTC. A non-numeric value makes
        // toLong throw.
        val finalDate = simpleDateFormat.format(Date(Utils.preberi("casAlarma", this).toLong() * 1000))

        findViewById<TextView>(R.id.napisCasAlarma).text = getString(R.string.al_text_34) + " " + finalDate

        // GUMB ODGOVORA
        findViewById<Button>(R.id.gumbSpremeniOdgovor).setOnClickListener {
            // The answer is changed only after confirmation in this dialog.
            val alertDialog: AlertDialog = AlertDialog.Builder(this).create()
            alertDialog.setTitle(getString(R.string.al_text_09))
            alertDialog.setMessage(getString(R.string.al_text_35))

            alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE, getString(R.string.DA).uppercase()
            ) { dialog, which ->
                val intent = Intent(this, alarm::class.java)
                intent.putExtra("popravek", true)
                intent.putExtra("status", "alarm")
                Utils.vnesi("popravek", "DA", this)
                // This must be set before finish(), because finish leads to onPause, which would
                // otherwise reset vTeku to "NI".
                statusZastavica = 0
                Utils.vnesi("vTeku", "DA", this)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Setting the flags adds CLEAR_TOP to NEW_TASK, so both flags apply and existing
                // activities above the target are cleared.
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }

            // Declining only shows a toast and changes no stored state.
            alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE, getString(R.string.NE).uppercase()
            ) { dialog, which ->
                Toast.makeText(this, getString(R.string.al_text_36), Toast.LENGTH_SHORT).show()
            }

            alertDialog.show()
        }

        // GUMB ZAKLJUČI
        findViewById<Button>(R.id.gumbZakljuciAlarm).setOnClickListener {
            // MainActivity receives status "zakljuceno". The onPause that follows finish() writes
            // the same values again, because statusZastavica is still 1 here.
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("status", "zakljuceno")
            Utils.vnesi("vTeku", "NI", this)
            Utils.vnesi("zastavicaServis", "NI", this)
            Utils.vnesi("status", "NI", this)
            Utils.vnesi("odgovor", "NI", this)
            Utils.vnesi("steviloSMS", "0", this)
            Utils.vnesi("steviloInt", "0", this)
            Utils.vnesi("tekstAlarma", "0", this)
            Utils.vnesi("zastavicaKoncano", "DA", this)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }

    /**
     * Back always opens MainActivity instead of returning to the previous screen. finish() then
     * leads to onPause, which clears the alarm state.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.monitor, menu)

        val monitoring: MenuItem = menu.findItem(R.id.monitor)
        val alarmiranjeMenu: MenuItem = menu.findItem(R.id.alarmirajMenu)

        // Each menu item stays visible only when its JSON field is exactly "3"; any other value,
        // including a missing one, hides it.
        if (Utils.JSONpolje(this, Utils.level(this), "monitoring") != "3") {
            monitoring.isVisible = false
        }

        if (Utils.JSONpolje(this, Utils.level(this), "zakljucevanje") != "3") {
            alarmiranjeMenu.isVisible = false
        }

        return true

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.monitor ->
            {
                val intent = Intent(this, monitoring::class.java)
                startActivity(intent)
            }

            R.id.alarmirajMenu ->
            {

               // The selective-alarm page gets the token, theme and society ID as query
               // parameters. backIntent tells webPage which screen to return to.
               val stranS = Utils.APIpath(this)+"/APP/selektivno.php?uID="+Utils.preberi("refreshedToken", this)+"&theme="+Utils.preberi("theme", this) +"&drustvo="+Utils.drustvoID(this)

               val intent = Intent(this, webPage::class.java)
               intent.putExtra("setTitle", "ALARMIRANJE")
               intent.putExtra("url", stranS)
               intent.putExtra("backIntent", "nePridem")
               startActivity(intent)
            }
        }

        // True is returned for every item, including unhandled ones, so no selection is passed on
        // to the default handling.
        return true
    }


    /**
     * Leaving this screen, including opening Intervencije or Stiki, clears the alarm state,
     * unless the user chose to change the answer.
     */
    override fun onPause() {
        super.onPause()
        if (statusZastavica == 0) return
        // Flags go to "NI", counters and the alarm text go to "0", and zastavicaKoncano is set to
        // "DA", the same values as the delayed task and Zaključi.
        Utils.vnesi("vTeku", "NI", this)
        Utils.vnesi("zastavicaServis", "NI", this)
        Utils.vnesi("status", "NI", this)
        Utils.vnesi("odgovor", "NI", this)
        Utils.vnesi("steviloSMS", "0", this)
        Utils.vnesi("steviloInt", "0", this)
        Utils.vnesi("tekstAlarma", "0", this)
        Utils.vnesi("zastavicaKoncano", "DA", this)
    }

}
