/*
 * Shows the alarm phone number and the SMS trigger texts the user should send, filled from stored
 * preferences through Utils.preberi; which trigger prefixes appear depends on whether the stored
 * language is hr.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.text.Editable
import android.util.DisplayMetrics
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class Telefoni : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_telefoni)

        //nastavi naslov actionbar
        if (Utils.JSON(this).length() > 1) {
            val actionbar = supportActionBar
            actionbar?.subtitle = Utils.JSONpolje(this, Utils.level(this), "drustvo").toString()
        }


        //Napišem telefonsko številko v "Telefoni" zaslon
        var displaymetrics: DisplayMetrics = DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        val visina = displaymetrics.heightPixels;

        title = getString(R.string.menu_text_19)
        findViewById<TextView>(R.id.stevilkaAlarm)
                .setText(Utils.preberi("telefonAlarm", this))

        // Only the exact value hr selects the first pair of prefixes; every other language,
        // including an unset one, gets the second pair.
        if (Utils.preberi("language", this) == "hr") {
            findViewById<TextView>(R.id.alarmTekst3)
                    .setText(getString(R.string.trigger_starting_text)+"\"JVP: \"");

            findViewById<TextView>(R.id.vajeTekst2)
                .setText(getString(R.string.trigger_starting_text)+"\"DVD: \"");
        } else {
            findViewById<TextView>(R.id.alarmTekst3)
                .setText(getString(R.string.trigger_starting_text)+"\"ReCO-112: \"");

            findViewById<TextView>(R.id.vajeTekst2)
                .setText(getString(R.string.trigger_starting_text)+"\"PGD: \"");
        }

        // The stored alarm text is shown inside quotes after the label.
        findViewById<TextView>(R.id.alarmTekst)
            .setText(getString(R.string.SMS_text_06)+" \""+Utils.preberi("telefonAlarmTekst", this)+"\"");

    }

    /**
     * As a member extension it can be called only inside this activity; it wraps the string in a
     * new Editable from the shared factory.
     */
    fun String.toEditable(): Editable {
        return Editable.Factory.getInstance().newEditable(this);
    }
}
