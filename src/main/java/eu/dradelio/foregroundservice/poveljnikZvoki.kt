/*
 * Lets the user pick which sound plays for Poveljnik notifications and whether they follow the
 * phone's volume or a fixed "100" setting, keeping both choices in stored preferences through
 * Utils.preberi and Utils.vnesi. On creation it reads each stored value and checks the matching
 * radio button. Only after that does it attach the change listeners, so restoring the saved state
 * plays no sound and shows no toast. A sound choice plays a preview and stores its key, and a
 * volume choice stores its key and confirms it with a toast.
 */
package eu.dradelio.foregroundservice

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_poveljnik_zvoki.*

class poveljnikZvoki : AppCompatActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poveljnik_zvoki)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        //PRIDOBIM VIŠINO ZASLONA
        val height = displayMetrics.heightPixels

        //GLASNOST AKTIVNE APLIKACIJE
        val am = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //NASTAVIM ZVOKE NA OBRISNIH BUTTONOV
        if (Utils.preberi("zvokObvestilaPoveljnik", this)=="beep1") { radioGroupZvok.check(R.id.zvokObvestilaPisk1) }
        if (Utils.preberi("zvokObvestilaPoveljnik", this)=="beep2") { radioGroupZvok.check(R.id.zvokObvestilaPisk2) }
        if (Utils.preberi("zvokObvestilaPoveljnik", this)=="sirena") { radioGroupZvok.check(R.id.zvokObvestilaSirena) }
        if (Utils.preberi("zvokObvestilaPoveljnik", this)=="obvestilo") { radioGroupZvok.check(R.id.zvokObvestilaObvestilo) }
        if (Utils.preberi("zvokObvestilaPoveljnik", this)=="brez") { radioGroupZvok.check(R.id.zvokObvestilaBrez) }
        // Both "error" and "NI" select the error sound. A stored value that matches none of these
        // strings leaves the group with nothing checked.
        if (Utils.preberi("zvokObvestilaPoveljnik", this)=="error" ||
                Utils.preberi("zvokObvestilaPoveljnik", this)=="NI") { radioGroupZvok.check(R.id.zvokObvestilaError) }



        // The ring-stream volume is read on every change, not once, so the preview follows the
        // ringer level at the moment of the tap.
        radioGroupZvok.setOnCheckedChangeListener { _, checkedId ->
            var stopnja = am.getStreamVolume(AudioManager.STREAM_RING) //pridobim glasnost zvonjenja

            val idRadioButtona: RadioButton = findViewById(checkedId)

            // Each sound branch plays the preview before saving, for example "Pisk2" plays
            // R.raw.beep2 and stores "beep2". Radio IDs are exclusive, so at most one branch runs.
            if (idRadioButtona.id==R.id.zvokObvestilaPisk1) {  AudioPlay.PlaySound(this, R.raw.beep1, stopnja)
                Utils.vnesi("zvokObvestilaPoveljnik", "beep1", this) }
            if (idRadioButtona.id==R.id.zvokObvestilaPisk2) {  AudioPlay.PlaySound(this, R.raw.beep2, stopnja)
                Utils.vnesi("zvokObvestilaPoveljnik", "beep2", this) }
            if (idRadioButtona.id==R.id.zvokObvestilaSirena) {  AudioPlay.PlaySound(this, R.raw.notification_sirena, stopnja)
                Utils.vnesi("zvokObvestilaPoveljnik", "sirena", this) }
            if (idRadioButtona.id==R.id.zvokObvestilaObvestilo) {  AudioPlay.PlaySound(this, R.raw.notification_alert, stopnja)
                Utils.vnesi("zvokObvestilaPoveljnik", "obvestilo", this) }
            if (idRadioButtona.id==R.id.zvokObvestilaError) {  AudioPlay.PlaySound(this, R.raw.error, stopnja)
                Utils.vnesi("zvokObvestilaPoveljnik", "error", this) }
            // "brez" is the only choice saved without playing a preview.
            if (idRadioButtona.id==R.id.zvokObvestilaBrez) { Utils.vnesi("zvokObvestilaPoveljnik", "brez", this) }


        }


        //NASTAVIM VARIANTO GLASNOSTI
        if (Utils.preberi("glasnostObvestilaPoveljnik", this)=="telefon" ||
            Utils.preberi("glasnostObvestilaPoveljnik", this)=="NI") { radioGroupGlasnost.check(R.id.glasnostObvestilaTelefon) }
        // Any stored value other than "telefon", "NI" or "100" leaves the volume group unchecked.
        if (Utils.preberi("glasnostObvestilaPoveljnik", this)=="100") { radioGroupGlasnost.check(R.id.glasnostObvestila100) }
        radioGroupGlasnost.setOnCheckedChangeListener { _, checkedId ->

            val idRadioButtona: RadioButton = findViewById(checkedId)

            // The toast below fires for any checked button, including one that matched neither
            // branch and saved nothing.
            if (idRadioButtona.id==R.id.glasnostObvestilaTelefon) { Utils.vnesi("glasnostObvestilaPoveljnik", "telefon", this) }
            if (idRadioButtona.id==R.id.glasnostObvestila100) { Utils.vnesi("glasnostObvestilaPoveljnik", "100", this) }

            toast(this, " " + getString(R.string.zvoki_text_11) + " : " + idRadioButtona.text)

        }

    }



}
