/*
 * Shows a screen with a logo sized to the screen height and ignores the back button, so this
 * screen cannot be left with back.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class aplikacijaUstavljena: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aplikacija_ustavljena)
        findViewById<ImageView>(R.id.FireAppLogoDeaktivirano).requestLayout()

        val displayMetrics = DisplayMetrics() //Preverimo dimenzije zaslona
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels

        // Integer division comes first: a height of 1920 px gives 1920/45 = 42, times 10 = 420 px.
        findViewById<ImageView>(R.id.FireAppLogoDeaktivirano).layoutParams.height = (height/45)*10

    }
    override fun onBackPressed() {
        // do nothing.
    }
}
