/*
 * Shows the alarm message and time on a screen that can appear over the lock screen, and offers
 * buttons for the intervention list, quick contacts, changing the answer and ending the alarm. On
 * creation it copies "message" into "messageBackup", marks "vTeku" as "NI", and about 1.1 s later
 * clears the rest of the stored alarm keys on a background thread. onPause clears the same keys
 * every time the screen leaves the foreground, unless statusZastavica has been set to 0. That
 * happens only after the user confirms a change of answer, so the alarm screen opened next still
 * finds its state. The menu's monitor and alerting items appear only when the matching JSON fields
 * equal "3".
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
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_pridem_kasneje.*
import org.jetbrains.anko.doAsync

class pridemKasneje : AppCompatActivity() {

    /**
     * 1 means onPause resets the stored alarm state, and 0 means it skips the reset. Nothing in
     * this class sets it back to 1, so once it is 0 every later pause of this instance skips the
     * reset.
     */
    private var statusZastavica = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pridem_kasneje)

        title = getString(R.string.main_text_02)

        // The subtitle is set only when Utils.JSON holds more than one entry.
        if (Utils.JSON(this).length()>1) {
            supportActionBar?.subtitle = Utils.JSONpolje(this, Utils.level(this), "drustvo").toString()
        }

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels

        Log.d("FireDebug", height.toString())

        // The dark theme restyles the four action buttons the same way: dark background, white
        // text and white icon tint.
        if (Utils.preberi("theme", this)=="dark") {

            kasnejeIntervencije.setBackgroundResource(R.drawable.gumb_black)
            kasnejeIntervencije.setTextColor(getColor(R.color.colorWhite))
            kasnejeIntervencije.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)

            kasnejeStikiGumb.setBackgroundResource(R.drawable.gumb_black)
            kasnejeStikiGumb.setTextColor(getColor(R.color.colorWhite))
            kasnejeStikiGumb.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)

            gumbSpremeniOdgovorPridemKasneje.setBackgroundResource(R.drawable.gumb_black)
            gumbSpremeniOdgovorPridemKasneje.setTextColor(getColor(R.color.colorWhite))
            gumbSpremeniOdgovorPridemKasneje.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)

            gumbZakljuciAlarmPridemKasneje.setBackgroundResource(R.drawable.gumb_black)
            gumbZakljuciAlarmPridemKasneje.setTextColor(getColor(R.color.colorWhite))
            gumbZakljuciAlarmPridemKasneje.compoundDrawableTintList = resources.getColorStateList(R.color.colorWhite)


        }

        //PRIKAZ PREKO ZAKLENJENEGA ZASLONA
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // API 27 and later use the activity-level lock-screen calls. Older versions use the
            // deprecated window flags, which also turn the screen on.
            setShowWhenLocked(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }


        /*---------------------------------------------------------------------------------*/
        //PONASTAVIM STANJE ALARMA (Z ZAMIKOM)
        /*---------------------------------------------------------------------------------*/

        Utils.vnesi("vTeku", "NI", this)
        // The message is read before the delayed reset. This keeps the text shown below intact
        // even after the background block overwrites the stored state.
        var obvestilo = Utils.preberi("message", this)
        Utils.vnesi("messageBackup", Utils.preberi("message", this), this)


        // Each write after the sleep runs off the main thread. For about 1.1 s, code that reads
        // "status", "odgovor" and the other keys still sees the old values, while "vTeku" is
        // already "NI".
        doAsync {


                Thread.sleep(1100)

                Utils.vnesi("vTeku", "NI", this@pridemKasneje)
                Utils.vnesi("zastavicaServis", "NI", this@pridemKasneje)
                Utils.vnesi("status", "NI", this@pridemKasneje)
                Utils.vnesi("odgovor", "NI", this@pridemKasneje)
                Utils.vnesi("steviloSMS", "0", this@pridemKasneje)
                Utils.vnesi("steviloInt", "0", this@pridemKasneje)
                Utils.vnesi("tekstAlarma", "0", this@pridemKasneje)
                Utils.vnesi("zastavicaKoncano", "DA", this@pridemKasneje)



        }

        //GUMB INTERVENCIJE
        kasnejeIntervencije.setOnClickListener {
            // Any stored language except "sl" and "NI" opens the generic list, with the token and
            // app version. "sl" or "NI" opens the URSZR list, keyed by the JSON field "monA".
            var urlIntervencije = ""

            if (Utils.preberi("language", this) != "sl" && Utils.preberi("language", this) != "NI") {
                urlIntervencije = Utils.APIpath(this) + "/APP/seznamAndroid.php?uID=" + Utils.preberi("refreshedToken", this) + "&theme=" + Utils.preberi("theme", this) + "&androidVersion=" + Utils.verzijaNum
            } else {
                urlIntervencije = Utils.APIpath(this) + "/APP/URSZR/seznam.php?dID=" + Utils.JSONpolje(this, Utils.level(this), "monA") + "&uID=" + Utils.preberi("refreshedToken", this) + "&theme=" + Utils.preberi("theme", this)
            }


            val intent = Intent(this, webPage::class.java)
            intent.putExtra("url", urlIntervencije)
            intent.putExtra("dualUserShow", true)
            intent.putExtra("setTitle", "INTERVENCIJE")
            this.startActivity(intent)
        }

        //GUMB HITRI STIKI
        kasnejeStikiGumb.setOnClickListener {
            val intent = Intent(this, HitriStiki::class.java)
            this.startActivity(intent)
        }

        //NASTAVIM NAPIS IN ČAS
        napisAlarmPridemKasneje.text = obvestilo
        val casAlarmaForm = SimpleDateFormat("HH:mm:ss")
        // "casAlarma" holds seconds and is multiplied by 1000 for Date; for example "3600" becomes
        // 3,600,000 ms and is formatted in the device time zone. A value that isn't a number makes
        // toLong throw.
        val cas = casAlarmaForm.format(Date(Utils.preberi("casAlarma", this).toLong() * 1000))
        napisCasAlarmaPridemKasneje.text = getString(R.string.al_text_34) + " " +  cas

        //GUMB SPREMENI ODGOVOR
        gumbSpremeniOdgovorPridemKasneje.setOnClickListener {

            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.al_text_09))
            builder.setMessage(getString(R.string.al_text_35))



            val buttonTitleDa: String = getString(R.string.DA)
            // statusZastavica becomes 0 before startActivity. Otherwise the onPause caused by
            // opening the alarm screen would wipe "vTeku" and "popravek" right after they are set.
            builder.setPositiveButton(buttonTitleDa.uppercase()){
                    dialog, which ->

                val myIntent = Intent(this, alarm::class.java)
                myIntent.putExtra("popravek", true)
                myIntent.putExtra("status", "alarm")
                Utils.vnesi("popravek", "DA", this)
                statusZastavica = 0

                Utils.vnesi("vTeku", "DA", this)
                startActivity(myIntent)

            }

            val buttonNoTitleNe: String = getString(R.string.NE)
            // Declining only shows a toast and changes no stored state.
            builder.setNegativeButton(buttonNoTitleNe.uppercase()){
                    dialog, which ->


                Toast.makeText(this, getString(R.string.al_text_36), Toast.LENGTH_SHORT).show()
            }


            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        //GUMB ZAKLJUČI ALARM
        gumbZakljuciAlarmPridemKasneje.setOnClickListener {

            // Redirect na main page
            val myIntent = Intent(this, MainActivity::class.java)
            // The state is cleared here before the activity finishes, and onPause then clears it
            // again unless a changed answer set statusZastavica to 0.
            myIntent.putExtra("status", "zakljuceno")
            Utils.vnesi("vTeku", "NI", this)
            Utils.vnesi("zastavicaServis", "NI", this)
            Utils.vnesi("status", "NI", this)
            Utils.vnesi("odgovor", "NI", this)
            Utils.vnesi("steviloSMS", "0", this)
            Utils.vnesi("steviloInt", "0", this)
            Utils.vnesi("tekstAlarma", "0", this)
            Utils.vnesi("zastavicaKoncano", "DA", this)

            startActivity(myIntent)
            finish()
        }

    }

    //ZAŠČITA GUMBA NAZAJ
    override fun onBackPressed() {
        // Redirect na main page
        val myIntent = Intent(this, MainActivity::class.java)
        // super is not called, so this activity stays in the back stack while MainActivity is
        // opened over it. The resulting onPause still resets the state.
        startActivity(myIntent)
    }

    /*---MENI V VRSTICI-------------------------------------------------------------------------*/
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.monitor, menu)

        val item = menu.findItem(R.id.monitor)
        val item1 = menu.findItem(R.id.alarmirajMenu)

        // Each item stays visible only when its field is exactly "3"; any other value, including a
        // missing one, hides it.
        if (Utils.JSONpolje(this, Utils.level(this), "monitoring") !="3") { item.isVisible = false }
        if (Utils.JSONpolje(this, Utils.level(this), "zakljucevanje") !="3") { item1.isVisible = false }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.monitor) {
            val intent = Intent(this, monitoring::class.java)
            startActivity(intent)
        }

        if (id == R.id.alarmirajMenu) {

            // The alerting page gets the token, the theme and the society ID. "backIntent" names
            // this screen as the one to return to.
            val url = Utils.APIpath(this) + "/APP/selektivno.php?uID=" + Utils.preberi("refreshedToken", this) + "&theme=" + Utils.preberi("theme", this) + "&drustvo=" + Utils.drustvoID(this)
            val intent = Intent(this, webPage::class.java)
            intent.putExtra("setTitle", "ALARMIRANJE")
            intent.putExtra("url", url)
            intent.putExtra("backIntent", "pridemKasneje")

            startActivity(intent)
        }


        // Every item, including unknown ones, is reported as handled.
        return true
    }

    /**
     * This runs on every pause, including when a button opens another activity. The stored alarm
     * state is reset whenever this screen leaves the foreground, except while the answer is being changed.
     */
    override fun onPause() {
        super.onPause()
        if (statusZastavica == 0) return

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
