/*
 * Shows the text and statistics of the last alarm, each read with preberi from a stored key and
 * placed into a TextView or a labeled Button; nothing is written back. The logo's height is first
 * scaled to the screen height.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import eu.dradelio.foregroundservice.Utils.preberi

class zadnjiAlarmi : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zadnji_alarmi)


        //******************************************************************************************
        // NASTAVI LOGOTIP GLEDE NA VELIKOST EKRANA
        //******************************************************************************************
        var height: Int

        var metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        height=metrics.heightPixels
        //******************************************************************************************

        // NARISEMO LOGO
        val logo = findViewById<ImageView>(R.id.FireAppLogoZadnjiAlarmi)
        // The screen height is split into 45 integer steps and the logo gets ten of them: a
        // 1920-pixel screen gives 1920/45 = 42, so a logo height of 420 pixels.
        var ekran = height/45
        var layoutParams: ViewGroup.LayoutParams = logo.layoutParams
        layoutParams.height=ekran*10




        val tekst = findViewById<TextView>(R.id.stattextView17)
        tekst.setText(preberi("tekstZadnjegaAlarma",this@zadnjiAlarmi))

        //STATISTIKA
        val prviOdziv = findViewById<Button>(R.id.statCasOdziva)
        // Only the first-response time and the first distance get unit suffixes ("s" and "m"); the
        // other stored values are shown exactly as saved.
        prviOdziv.setText("Trajanje do prvega odziva: " + preberi("prviCas",this@zadnjiAlarmi) + "s")
        val casPrihoda = findViewById<Button>(R.id.statCasPrihoda)
        casPrihoda.setText("Trajanje do prihoda: " + preberi("mojCas",this@zadnjiAlarmi))
        val poslanoINT = findViewById<Button>(R.id.statPoslanoINT)
        poslanoINT.setText("Poslani podatki preko interneta: " + preberi("statINT",this@zadnjiAlarmi))
        val poslanoSMS = findViewById<Button>(R.id.statPoslanoSMS)
        poslanoSMS.setText("Poslani podatki preko SMS: " + preberi("statSMS",this@zadnjiAlarmi))
        val prvaOddaljenost = findViewById<Button>(R.id.statPrvaOddaljenost)
        prvaOddaljenost.setText("Oddaljenost ob prvem odzivu: " + preberi("statPrvaOddaljenost",this@zadnjiAlarmi) + "m")







    }
}
