/*
 * Shows the screen opened after arrival and sizes its logo relative to the display height.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

class PoPrihodu : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_po_prihodu)

        //nastavljanje logotipa fireapp
        val logotip = findViewById<ImageView>(R.id.FireAppLogoPoPrihodu)
        logotip.requestLayout()
        val metrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(metrics)
        val sirina = metrics.heightPixels
        // Integer division runs first, so a 1920 px tall display gives (1920 / 45) * 10 = 42 * 10
        // = 420 px of logo height.
        findViewById<ImageView>(R.id.FireAppLogoPoPrihodu).layoutParams.height = (sirina / 45) * 10
    }
}
