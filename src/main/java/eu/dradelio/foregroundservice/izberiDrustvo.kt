/*
 * Shows one full-width button for each entry in the app's JSON data, labelled with that entry's
 * "drustvo" field, so the user can pick one. The choice is stored as the entry's index under
 * "izbranoDrustvo". The button matching the stored index is drawn red with white text, and the
 * rest are white. Tapping a button stores its index and opens MainActivity. A stored "dark" theme
 * swaps the background and title colour first.
 */
package eu.dradelio.foregroundservice

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

class izberiDrustvo: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_izberi_drustvo)
        val drustvo = this
        if (Utils.preberi("theme", this) == "dark") {
            findViewById<ConstraintLayout>(R.id.ozadjeIzberiDrustvo).background =
                    resources.getDrawable(R.drawable.background)
            val napisIzberiDrustvo = findViewById<TextView>(R.id.napisIzberiDrustvo)
            napisIzberiDrustvo.setTextColor(resources.getColor(R.color.colorWhite))
        }
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenHeight = displayMetrics.heightPixels
        Log.d("Dev", "Velikost ekrana: $screenHeight")
        val FireAppLogoIzberiDrustvo = findViewById<ImageView>(R.id.FireAppLogoIzberiDrustvo)
        // Integer division runs before the multiplication. For a 1920 px screen this gives 1920 /
        // 45 = 42, then × 10 = 420 px, about 2/9 of the height.
        FireAppLogoIzberiDrustvo.layoutParams.height = screenHeight / 45 * 10
        val data = Utils.JSON(this)
        val layout = findViewById<LinearLayout>(R.id.izberiDrustvoLayout)
        // With an empty array no buttons are added and the list stays blank.
        if (data.length() > 0) {
            for (i in 0 until data.length()) {
                Log.d("DevTest", "Index: $i")
                val linearLayout = LinearLayout(drustvo)
                linearLayout.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val button = Button(drustvo)
                button.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                )
                // The margins are applied by reading the params back and assigning them again, so
                // the new values take effect.
                var params = button.layoutParams as LinearLayout.LayoutParams
                params.setMargins(20, 20, 20, 15)
                button.layoutParams = params
                button.text = Utils.JSONpolje(
                    this,
                    i,
                    "drustvo"
                ).toString()
                button.setPadding(5, 40, 5, 40)
                button.textSize = 24f
                // The stored selection is compared as text, so index 3 matches only a stored value
                // of "3".
                if (Utils.preberi("izbranoDrustvo", this) == i.toString()) {
                    button.setBackgroundColor(resources.getColor(R.color.colorRed))
                    button.setTextColor(resources.getColor(R.color.colorWhite))
                } else {
                    button.setBackgroundColor(resources.getColor(R.color.colorWhite))
                }
                button.setOnClickListener {
                    // Each listener captures its own i, so a tap stores the index of the button
                    // that was pressed.
                    Utils.vnesi("izbranoDrustvo", i.toString(), drustvo)
                    val intent = Intent(drustvo, MainActivity::class.java)
                    startActivity(intent)
                }
                // Button ids equal the list indices, starting at 0 and following the order of the
                // entries.
                button.id = i
                linearLayout.addView(button)
                layout.addView(linearLayout)
            }
        }
    }
}
