/*
 * Lists the stored location tracks as rows on a scrolling screen, and lets each track be viewed on
 * a web map or sent to the server. onCreate reads the JSON string saved under sledenjeJSON and
 * walks its tracks newest first. For each non-empty track it builds a horizontal row with a
 * number, the start and end times, and two buttons. The view button hands the track's JSON to the
 * webPage activity as POST data. The send button passes the track, with the stored IMEI, to
 * posljiSLED, which queues an asynchronous Volley POST.
 */
package eu.dradelio.foregroundservice

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.nio.charset.Charset
import java.text.SimpleDateFormat

import org.json.JSONArray

class SeznamSledi : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_scrolling)

        //Ugotavljanje velikosti zaslona
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        val visina = displaymetrics.heightPixels
        Log.d("Dev", "Velikost ekrana: " + visina)

        //Nastavljanje slike v skladu s velikostjo zaslona
        val logo = findViewById<View>(R.id.FireAppLogoSeznamSledi) as ImageView
        // Integer division happens first, so a screen 1920 px tall gives 1920/45 = 42 and a logo
        // height of 420 px; the logo scales with the screen height.
        logo.layoutParams.height = 10 * (visina / 45)

        //Preveri če je potrebno spremeniti barve na DARK THEME
        if (Utils.preberi("theme", this) == "dark") {
            // Dark theme swaps the background and the heading colour here; the rows built below
            // repeat the same theme check for their own text.
            findViewById<ConstraintLayout>(R.id.seznamSlediOzadje).background = resources.getDrawable(R.drawable.background)
            findViewById<TextView>(R.id.napis_seznam_sledi)
                    .setTextColor(resources.getColor(R.color.colorWhite))
        }

        //nastavi naslov actionbar
        if (Utils.JSON(this).length() > 1) {
            val actionbar = supportActionBar
            // The subtitle is set only when Utils.JSON returns more than one entry; it is the
            // drustvo field of the entry selected by Utils.level.
            actionbar?.subtitle = Utils.JSONpolje(this, Utils.level(this), "drustvo").toString()
        }

        // The literal NI marks that nothing is stored; any other value must parse as a JSON array
        // whose elements are tracks, each serialised as a JSON array.
        if (Utils.preberi("sledenjeJSON", this) != "NI") { //preveri, če je sploh kakšno sledenje
            var JSONSledi: JSONArray = JSONArray(Utils.preberi("sledenjeJSON", this))

            //Prebiraj vsako sledenje posebej in ga natisni kot vrstico
            var verticalLayout: LinearLayout = findViewById(R.id.slediVertical)

            // The loop reads index length - i, so rows go from the last stored track back to index
            // 1, and index 0 is never shown; with four elements it reads 3, 2, 1. With zero or one
            // element the range is empty and no rows are added.
            for (i in 1..JSONSledi.length()-1) {

                val sledenje: JSONArray = JSONArray(JSONSledi[(JSONSledi.length()-i)].toString())
                Log.e("Dev", "sled: " + sledenje)
                // A track is an array of points, and element 0 of each point is passed to
                // SimpleDateFormat.format, so it must be a Number (epoch milliseconds) or a Date;
                // empty tracks add no row.
                if (sledenje.toString() != "[]") {
                    var formatter: SimpleDateFormat = SimpleDateFormat("dd.M.yyyy HH:mm:ss")
                    var start = formatter.format(JSONArray(sledenje[0].toString())[0])
                    // The start time comes from the first point and the end time from the last, so
                    // a one-point track shows the same time twice.
                    val cas = JSONArray(sledenje[sledenje.length() - 1].toString())
                    var end = formatter.format(cas[0])
                    Log.e("Dev", "cas: " + end)

                    //Setup param
                    var linearLayoutParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
                    )

                    //Naredi horizontalni layout
                    var horizontalLayout: LinearLayout = LinearLayout(this)
                    horizontalLayout.setLayoutParams(linearLayoutParam)
                    // getLayoutParams returns the params object that was just set, so the 30 px
                    // margins above and below are applied to it and then set back.
                    var parms: LinearLayout.LayoutParams = horizontalLayout.getLayoutParams() as LinearLayout.LayoutParams
                    parms.setMargins(0, 30, 0, 30)
                    horizontalLayout.setLayoutParams(parms)
                    // A weight sum of 10 splits the row into number 1, description 7, view button
                    // 1 and send button 1.
                    horizontalLayout.setWeightSum(10.0f)

                    //dodaj št. sledenja
                    linearLayoutParam = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)

                    var stevilka: TextView = TextView(this);
                    stevilka.setLayoutParams(linearLayoutParam)
                    // The label equals the array index being read, so the numbers count down as
                    // the rows go down.
                    stevilka.text = "#" + (JSONSledi.length()-(i))
                    stevilka.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    stevilka.gravity = Gravity.CENTER_VERTICAL
                    if (Utils.preberi("theme", this) == "dark") {
                        stevilka.setTextColor(resources.getColor(R.color.colorWhite))
                    }
                    horizontalLayout.addView(stevilka)

                    linearLayoutParam = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 7.0f)
                    //dodaj opis
                    var opis: TextView = TextView(this);
                    opis.setLayoutParams(linearLayoutParam)
                    opis.setText(getString(R.string.loc_text_40).uppercase() + " " + start + "\n" + getString(R.string.loc_text_39).uppercase() + " " + end)
                    opis.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
                    opis.gravity = Gravity.CENTER_VERTICAL
                    opis.setPadding(20, 0, 0, 0)
                    if (Utils.preberi("theme", this) == "dark") {
                        opis.setTextColor(resources.getColor(R.color.colorWhite))
                    }
                    horizontalLayout.addView(opis)

                    //dodaj ikono in poveži z webpage aktivity
                    linearLayoutParam = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)

                    var ogled: Button = Button(this)
                    ogled.setLayoutParams(linearLayoutParam)
                    ogled.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_ogled, 0, 0, 0)
                    parms = ogled.getLayoutParams() as LinearLayout.LayoutParams
                    parms.setMargins(0, 0, 20, 0)
                    ogled.setLayoutParams(parms);
                    ogled.setPadding(20, 0, 20, 0)
                    ogled.setBackgroundResource(R.drawable.gumb_green);
                    // The listener captures this row's sledenje, so each button acts on its own
                    // track.
                    ogled.setOnClickListener { v ->
                        var pageIntent: Intent = Intent(this, webPage::class.java)
                        pageIntent.putExtra("menu", "off")
                        // The server base comes from the JVM system property brigada.server with
                        // trailing slashes trimmed, or from a fixed host when that property is
                        // absent; the track's JSON text is sent as the POST value track=.
                        pageIntent.putExtra("url", (System.getProperty("brigada.server")?.trimEnd('/') ?: "http://app.example") + "/kartaTrack.php")
                        pageIntent.putExtra("postData", "track=" + sledenje)
                        startActivity(pageIntent)
                    }
                    horizontalLayout.addView(ogled)

                    //dodaj ikone send
                    linearLayoutParam = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)

                    var send: Button = Button(this)
                    send.setLayoutParams(linearLayoutParam)
                    send.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_send, 0, 0, 0)
                    send.setPadding(20, 0, 20, 0)
                    send.setBackgroundResource(R.drawable.gumb_yellow);
                    send.setOnClickListener { v ->
                        var IMEI = Utils.preberi("IMEI", this);
                        posljiSLED(IMEI, sledenje.toString())
                    }
                    horizontalLayout.addView(send)
                    verticalLayout.addView(horizontalLayout)

                    //izpiši log
                    Log.e("Dev", "Vrstica dodana!")
                }

            }
        }
    }

    /**
     * Builds a body of key=value pairs (P1 to P4, timeIndex and sled), adds mode=tablica when
     * Utils.tablica returns true, and POSTs it to the API path from Utils; the outcome is reported
     * only through the callbacks.
     */
    private fun posljiSLED(IMEI: String, slediJSON: String) {
        // The !! assertions throw if the Volley singleton or its queue has not been created yet.
        val queue = VolleySingleton.instance!!.requestQueue!!
        var positionData: String

        // Both branches reparse slediJSON into a JSONArray, so invalid JSON throws JSONException
        // here before anything is queued; P2 and P3 are always 0.
        if (Utils.tablica(this)) {
            positionData = "P1=" + IMEI + "&P2=" + 0 +
                    "&P3=" + 0 + "&P4=" + Utils.preberi("lokacijaEkipa", this) +
                    "&timeIndex=" + System.currentTimeMillis().toString()+
                    "&sled="+JSONArray(slediJSON)+
                    "&mode=tablica";
        } else {
            positionData = "P1=" + IMEI + "&P2=" + 0 +
                    "&P3=" + 0 + "&P4=" + Utils.preberi("lokacijaEkipa", this) +
                    "&timeIndex=" + System.currentTimeMillis().toString()+
                    "&sled="+JSONArray(slediJSON);
        }
        Log.d("Dev", "request: "+ positionData)

        var url = Utils.APIpath(this)+"/API/vnosLokacije.php"

        // getBody is overridden so this prebuilt string, encoded in the default charset, becomes
        // the request body, rather than one built from request parameters.
        val stringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener<String> { response ->
                try {

                    // response
                    toast(this, getString(R.string.loc_text_38))
                    // An exception from the toast, the sound or the logging is caught and logged
                    // as a success with errors, so it does not leave the try block.
                    AudioPlay.posljiINTsound(this)
                    Utils.fireLog(this, "LOKACIJA SERVICE", "Pošiljanje SLEDI je uspešno!");
                } catch (error: Throwable) {
                    Utils.fireLog(this, "LOKACIJA SERVICE", "Pošiljanje SLEDI je uspešno, a ima napake: $error");
                }
            },
            Response.ErrorListener { error ->
                // error
                Utils.fireLog(this, "LOKACIJA SERVICE", "Pošiljanje SLEDI ni uspešno: $error");

                Log.d("Dev", "error => $error")
            }
        ) {
            override fun getBody(): ByteArray {
                return positionData.toByteArray(Charset.defaultCharset())
            }
        }

        // Queueing returns at once; Volley calls one of the listeners later on the main thread.
        queue.add(stringRequest)
    }

}
// Prebere sledenja, shranjena v SharedPreferences pod ključem sledenjeJSON
