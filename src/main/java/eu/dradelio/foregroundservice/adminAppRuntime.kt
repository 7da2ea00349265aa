/*
 * Shows three columns for a society id: names, versions and last-seen values. A GET to running.php
 * returns a JSON object whose fields are themselves JSON strings. Each entry adds one line to the
 * ime, verzija and lastSeen strings, and the response listener writes all three into TextViews. A
 * background task also writes the same strings into the views 2000 ms after onCreate, so the views
 * show whatever has been gathered by then.
 */
package eu.dradelio.foregroundservice

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class adminAppRuntime : AppCompatActivity() {
    /**
     * These are set to empty strings in onCreate before the request is queued, because both the
     * listener and the delayed task read them.
     */
    private lateinit var ime: String
    private lateinit var verzija: String
    private lateinit var lastSeen: String

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_app_runtime)
        Log.d("Martin","drustvo: ${intent.getStringExtra("drustvo")}")
        ime =""
        verzija = ""
        lastSeen = ""
        // The "drustvo" extra gives the argument; 823 is used when it is absent.
        posljiPodatke(intent.getStringExtra("drustvo") ?: "823")

        // Give the request time to finish before showing the results
        doAsync {
            // The views are filled 2000 ms after onCreate, and again when the response is handled.
            Thread.sleep(2000)
            uiThread {
                findViewById<TextView>(R.id.admin_ime).text = ime
                findViewById<TextView>(R.id.admin_verzija).text = verzija
                findViewById<TextView>(R.id.admin_lastSeen).text = lastSeen
            }
        }
    }


    private fun posljiPodatke(drustvo: String){
        Log.d("Martin","drustvo: $drustvo")
        val activity = this
        val queue = VolleySingleton.instance!!.requestQueue!!

        val request = StringRequest(
            Request.Method.GET, "${Utils.APIpath(this)}/API/running.php?P1=$drustvo",
            Response.Listener<String> { response ->
                try {
                    val odgovor = JSONObject(response)

                    Log.d("Martin","Dolžina: ${odgovor.length()}")

                    // Field names are expected as "martin0", "martin1" and so on, and each value
                    // is parsed again as JSON; a response with two entries adds two lines to each
                    // view.
                    for (i in 0..odgovor.length()){
                        val logOdgovor = JSONObject(odgovor.getString("martin$i"))
                        ime += "${logOdgovor.getString("ime")}\n"
                        verzija += "${logOdgovor.getString("verzija")}\n"
                        lastSeen += "${logOdgovor.getString("lastSeen")}\n"
                    }
                } catch (error: Throwable){error.printStackTrace()}
                findViewById<TextView>(R.id.admin_ime).text = ime
                findViewById<TextView>(R.id.admin_verzija).text = verzija
                findViewById<TextView>(R.id.admin_lastSeen).text = lastSeen
            },

            Response.ErrorListener {  napakaNetwork ->
                Utils.vnesi("internetCheck", napakaNetwork.toString(),activity)
            })
        queue.add(request)
    }
}
