/*
 * Sets up a screen that sizes the logo from the display height, recolours the title, description
 * and background when the stored theme is "dark", and resets six alarm text entries to "NI" each
 * time it is created. Its close button opens the tablet or phone main activity, chosen by
 * Utils.tablica, and the back button does nothing. A private helper sends a GET with test data to
 * the lastSeen endpoint and copies fields of the JSON reply into storage through Utils.vnesi.
 */
package eu.dradelio.foregroundservice

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

class DnevniTest : AppCompatActivity() {

    private fun posljiPodatekLastSeen(imeIzvodilnegaTesta : String, dataStatus : String, context: Context?) {
        // P3 is the value read under "refreshedToken" and P4 the device SDK level; context!!
        // throws if no context is passed.
        val url = Utils.APIpath(this) + "/API/lastSeen.php?P1=" + imeIzvodilnegaTesta + "&P2=" + dataStatus + "&P3=" + Utils.preberi("refreshedToken", context!!) + "&P4=" + Build.VERSION.SDK_INT

        val stringRequest = StringRequest(
            Request.Method.GET, url,
            Response.Listener<String> { response ->
                try {
                    // The reply must be a JSON object with "error", "novice" and "verzija"; a
                    // missing key or unparsable body throws into the empty catch, so the stores
                    // after it, including the timestamp, are skipped.
                    val obj = JSONObject(response)
                    val serverReply = obj.getString("error")
                    Log.d("Martin", serverReply)
                    val st = obj.getString("novice")
                    Utils.vnesi("steviloNovicNovo", st, context!!)
                    val verzija = obj.getString("verzija")
                    Utils.vnesi("novaVerzija", verzija, context)
                    // Whole seconds since the epoch, e.g. 1234567 ms gives "1234".
                    Utils.vnesi("zadnjiPoslanLastSeen", (System.currentTimeMillis() / 1000).toString(), context)
                } catch (e: Throwable) {
                }

            },
            Response.ErrorListener { error ->
                val stringserror = error.toString()
                // On any Volley error, its string form is kept under "internetCheck" in place of
                // the reply fields.
                Utils.vnesi("internetCheck", stringserror, context!!)
            })
        // VolleySingleton.instance and its queue must already exist, or the !! throws.
        val requestQueue = VolleySingleton.instance!!.requestQueue!!
        requestQueue.add(stringRequest)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dnevni_test)

        val FAL = findViewById<ImageView>(R.id.FireAppLogoDnevniTest)
        FAL.requestLayout()
        val displayMetrics = DisplayMetrics()
        val wm = getWindowManager()
        wm.getDefaultDisplay().getMetrics(displayMetrics)
        val heightPixels = displayMetrics.heightPixels
        // Integer division comes first, so the height is a multiple of 10: 2000 px gives 2000/45 =
        // 44, then 440.
        FAL.layoutParams.height = (heightPixels/45)*10
        Log.d("Martin",heightPixels.toString())

        // Any other stored value keeps the colours from the layout.
        if (Utils.preberi("theme", this) == "dark") {
            findViewById<ConstraintLayout>(R.id.dnevniTest).setBackground(resources.getDrawable(R.drawable.background))
            findViewById<TextView>(R.id.DnevniTestNaslov).setTextColor(resources.getColor(R.color.colorWhite))
            findViewById<TextView>(R.id.DnevniTestOpis).setTextColor(resources.getColor(R.color.colorWhite))
        }

        Utils.vnesi("AlarmTekst1", "NI", this)
        Utils.vnesi("AlarmTekst2", "NI", this)
        Utils.vnesi("AlarmTekst3", "NI", this)
        Utils.vnesi("AlarmTekst4", "NI", this)
        Utils.vnesi("AlarmTekst5", "NI", this)
        Utils.vnesi("AlarmTekst6", "NI", this)

        // The chosen main activity is started on top; this activity is not finished here.
        findViewById<Button>(R.id.zapriGumbDnevniTest).setOnClickListener() {
            if(Utils.tablica(this)) {
                val intent = Intent(this, MainActivityTablet::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Not calling super keeps back presses from closing the screen.
     */
    override fun onBackPressed() {
        //nothing - onemogočen gumb nazaj
    }
}
