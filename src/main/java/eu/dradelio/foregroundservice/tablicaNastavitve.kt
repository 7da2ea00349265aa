/*
 * Shows four on/off settings as SwitchCompat views and keeps each one matched to a stored string
 * value. At start, each switch is checked from the value preberi returns for its key. Each toggle
 * then writes "1" or "0" back through vnesi under the same key. The initial states are set before
 * the listeners are attached, so restoring them writes nothing back. The transmitting switch also
 * controls the export switch and turns it off whenever transmitting is turned off.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.vnesi

class tablicaNastavitve : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tablica_nastavitve)

        title=getString(R.string.tablet_title)

        // Alias for the activity, passed as the Context to vnesi inside the listeners.
        var nastavitve = this

        if (preberi("switchZazeniNavigacijo", this@tablicaNastavitve)=="1") {
            findViewById<SwitchCompat>(R.id.switchZazeniNavigacijo).isChecked=true
        }

        findViewById<SwitchCompat>(R.id.switchZazeniNavigacijo).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                vnesi("switchZazeniNavigacijo", "1", nastavitve)
            } else {
                vnesi("switchZazeniNavigacijo", "0", nastavitve)
            }
        }

        // Unlike the navigation and volume switches, this switch and the export switch also start
        // checked when the stored value is "NI", so they start off only when the value is neither
        // "1" nor "NI".
        if (preberi("switchZazeniOddajanje", this@tablicaNastavitve)=="1" || preberi("switchZazeniOddajanje", this@tablicaNastavitve)=="NI") {
            findViewById<SwitchCompat>(R.id.switchZazeniOddajanje).isChecked=true
        }

        findViewById<SwitchCompat>(R.id.switchZazeniOddajanje).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                vnesi("switchZazeniOddajanje", "1", nastavitve)
            } else {
                // brez oddajanja tudi izvoz ni mogoc
                vnesi("switchZazeniOddajanje", "0", nastavitve)
                vnesi("switchIzvoz", "0", nastavitve)
                // Unchecking the export switch here also fires its own listener, which is attached
                // further down in onCreate and writes "0" again; that listener does not fire if
                // the switch was already off.
                findViewById<SwitchCompat>(R.id.switchIzvoz).isChecked=false
                nastavitve.toast(nastavitve.getString(R.string.set_text_07))
            }
        }

        if ( preberi("switchIzvoz", this@tablicaNastavitve) == "1" || preberi("switchIzvoz", this@tablicaNastavitve) == "NI") {
            findViewById<SwitchCompat>(R.id.switchIzvoz).isChecked=true
        }

        findViewById<SwitchCompat>(R.id.switchIzvoz).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                vnesi("switchIzvoz", "1", nastavitve)
            } else {
                vnesi("switchIzvoz", "0", nastavitve)
            }
        }

        if (preberi("switchGlasnostTablica", this@tablicaNastavitve)=="1") {
            findViewById<SwitchCompat>(R.id.switchGlasnostTablica).isChecked=true
        }

        findViewById<SwitchCompat>(R.id.switchGlasnostTablica).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                vnesi("switchGlasnostTablica", "1", nastavitve)
            } else {
                vnesi("switchGlasnostTablica", "0", nastavitve)
            }
        }
    }
}
