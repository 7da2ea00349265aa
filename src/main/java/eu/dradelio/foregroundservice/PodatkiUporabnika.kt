/*
 * Shows the signed-in user's profile from stored values: the identifier, user and unit names, app
 * version, rank and specialisations. Devices stored as "tablica" keep free rotation but hide the
 * rank, specialisation and PIN rows. When more than one unit is stored, one button per unit is
 * built, and a tap stores its index and opens MainActivity. The menu offers a confirmed logout
 * that clears all stored fields. After the views are built, a server request fetches a PIN into
 * the same text view that first shows ureIntervencije.
 */
package eu.dradelio.foregroundservice

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import eu.dradelio.foregroundservice.Utils.JSON
import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.fireLog
import eu.dradelio.foregroundservice.Utils.getVerzija
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.pocistiVsaPolja
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.vnesi

import org.json.JSONArray
import org.json.JSONObject

class PodatkiUporabnika : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_podatki_uporabnika)
        setTitle(getString(R.string.user_text_00))

        //nastavljanje pozadine
        if (preberi("theme", this) == "dark")
        {
            // Only the value "dark" swaps the scroll view background and the inner layout colour;
            // any other theme value keeps the layout's own backgrounds.
            val sv = findViewById<ScrollView>(R.id.scrollViewUporabnik)
            sv.setBackground(resources.getDrawable(R.drawable.background))
            val layout = findViewById<LinearLayout>(R.id.linearLayout2)
            layout.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        }

        //preveri tip naprave in nastavi zaklepanje na portret razen v primeru da je naprava tipa tablica
        if (preberi("tipNaprave", this) != "tablica") {
            // Any stored device type other than "tablica" locks this screen to portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        else
        {
            val cinGasilca = findViewById<LinearLayout>(R.id.podatkiUporbnikaCinGasilca)
            cinGasilca.visibility = View.GONE
            val specializacije = findViewById<LinearLayout>(R.id.podatkiUporbnikaSpecialnosti)
            specializacije.visibility = View.GONE
            val pinKoda = findViewById<LinearLayout>(R.id.podatkiUporbnikaPIN)
            pinKoda.visibility = View.GONE
        }

        val metrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(metrics)
        val sirina = metrics.heightPixels

        //IZPIS PODATKOV na VIEW
        val avtorizacijaPrikaz = findViewById<TextView>(R.id.avtorizacijaPrikaz)
        // The stored IMEI value is shown as the authorisation text.
        avtorizacijaPrikaz.text  = preberi("IMEI", this)

        val uporabnikNaziv = findViewById<TextView>(R.id.uporabnikNaziv)
        // level(this) supplies the array index for JSONpolje, the same kind of index the unit
        // buttons below pass from their loop.
        uporabnikNaziv.text  = JSONpolje(this, level(this), "uporabnik").toString()

        val uporabnikDrustvo = findViewById<TextView>(R.id.uporabnikDrustvo)
        uporabnikDrustvo.text  = JSONpolje(this, level(this), "drustvo").toString()

        val uporabnikVerzija = findViewById<TextView>(R.id.uporabnikVerzija)
        uporabnikVerzija.text  = "Verzija aplikacije: " + getVerzija()

        //izpis gasilskega čina
        when(preberi("cin", this))
        {
            "2" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_2))
            "3" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_3))
            "4" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_4))
            "5" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_5))
            "6" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_6))
            "7" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_7))
            "8" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_8))
            "9" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_9))
            "10" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_10))
            "11" -> findViewById<TextView>(R.id.cinText).setText(getString(R.string.cin_11))
        }

        //izpis gasilskih specializacij
        var specializacije = ""
        // The stored text is treated like a JSON array of codes: ["2","10","12"] loses brackets
        // and quotes and splits into "2", "10" and "12". Entries with surrounding spaces match no
        // case below.
        var polje = preberi("specialnosti", this).replace("]", "").replace("[", "").replace("\"", "").split(",")
        for(c in polje)
        {
            // Each known code adds a space and its label, and codes 10 and 11 also add a comma.
            // Unknown codes and the empty entry left by an empty stored value add nothing, so
            // ["2","10","12"] yields " spec_02 spec_10, spec_12" in label text.
            when(c)
            {
                "2" -> specializacije += " " + getString(R.string.spec_02)
                "3" -> specializacije += " " + getString(R.string.spec_03)
                "4" -> specializacije += " " + getString(R.string.spec_04)
                "5" -> specializacije += " " + getString(R.string.spec_05)
                "6" -> specializacije += " " + getString(R.string.spec_06)
                "7" -> specializacije += " " + getString(R.string.spec_07)
                "8" -> specializacije += " " + getString(R.string.spec_08)
                "9" -> specializacije += " " + getString(R.string.spec_09)
                "10" -> specializacije += " " + getString(R.string.spec_10) + ","
                "11" -> specializacije += " " + getString(R.string.spec_11) + ","
                "12" -> specializacije += " " + getString(R.string.spec_12)
            }
        }
        // The joined text starts with a space, and it is empty when no code matched.
        findViewById<TextView>(R.id.specialnosti).text = specializacije

        //izpis ure intervencije
        findViewById<TextView>(R.id.ureIntervencije).text  = preberi("ureIntervencije", this)


        //Izriše gumbe za menjavo org. enot
        if (JSON(this).length() > 1) {
            // This section exists only when the stored array holds at least two units; with one or
            // none, no header or buttons are added.
            val drustva: JSONArray = JSON(this)
            val buttonLayout = findViewById<LinearLayout>(R.id.podatkiUporabnikaLayout)
            // The header row with the centred user_text_07 label is added before the buttons, so
            // it appears above them in podatkiUporabnikaLayout.
            val gumbLayout_prekgOE = LinearLayout(this@PodatkiUporabnika)
            val karta_prekgOE = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            gumbLayout_prekgOE.layoutParams = karta_prekgOE
            val texViewOtherOE = TextView(this@PodatkiUporabnika)
            val bumbVSEtexViewOtherOE = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
            )
            texViewOtherOE.layoutParams =
                bumbVSEtexViewOtherOE
            val params = texViewOtherOE.layoutParams as LinearLayout.LayoutParams
            // setMargins takes raw pixels, so these 20 px gaps shrink visually on denser screens.
            params.setMargins(0, 20, 0, 20)
            texViewOtherOE.layoutParams = params
            texViewOtherOE.text = getString(R.string.user_text_07)
            if (preberi("theme", this) == "dark")
            {
                texViewOtherOE.setTextColor(Color.WHITE)
            }
            texViewOtherOE.gravity = Gravity.CENTER
            gumbLayout_prekgOE.addView(texViewOtherOE)
            buttonLayout.addView(gumbLayout_prekgOE)
            val n = drustva.length()
            // Each index gets its own row and button, appended in array order after the header, so
            // button position matches the stored unit index.
            for (i in 0 until n) // Izpis gumbov
            {
                Log.d("MartinTest", "Index: ${i}")

                //Naredimo novo zaporedje - Linear layout
                val gumbLayout = LinearLayout(this@PodatkiUporabnika)
                val karta = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                gumbLayout.layoutParams = karta
                val params2 = gumbLayout.layoutParams as LinearLayout.LayoutParams
                params2.setMargins(16, 0, 16, 0)
                gumbLayout.layoutParams = params2

                //Naredimo nov gumb
                val gumb = Button(this@PodatkiUporabnika)
                val bumbVSE2 = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
                )
                gumb.layoutParams = bumbVSE2
                val params1 = gumb.layoutParams as LinearLayout.LayoutParams
                params1.setMargins(16, 20, 16, 15)
                gumb.layoutParams = params1
                gumb.text = JSONpolje(this@PodatkiUporabnika, i, "drustvo").toString()
                gumb.setPadding(5, 40, 5, 40)
                // The text size is in dip, while the padding on the line above and the margins are
                // in raw pixels.
                gumb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                //preverimo če je gumb izbran v nastavitvah in glede na to določimo ozadje gumba
                if (preberi("izbranoDrustvo", this) == i.toString()) {

                    // The stored selection is compared as a string with the index. A selected
                    // button at index 1 turns yellow and keeps its text colour, any other selected
                    // index turns red with white text, and unselected buttons use gumb1. With
                    // izbranoDrustvo "0", button 0 is red and button 1 is plain.
                    if (i == 1)
                    {
                        gumb.setBackgroundResource(R.drawable.gumb_yellow)
                    } else
                    {
                        gumb.setBackgroundResource(R.drawable.gumb_red)
                        gumb.setTextColor(this@PodatkiUporabnika.getResources().getColor(R.color.colorWhite))
                    }
                } else {
                    gumb.setBackgroundResource(R.drawable.gumb1)
                }
                gumb.setOnClickListener {     //Funkcionalnosti gumbov
                    // The index is stored as text in the same form that the comparison above
                    // reads. MainActivity is then started while this activity is not finished
                    // here.
                    vnesi("izbranoDrustvo", i.toString(), this@PodatkiUporabnika)
                    val intent = Intent(this@PodatkiUporabnika, MainActivity::class.java)
                    startActivity(intent)
                }
                // Each button's view id is its array index, 0 to n - 1.
                gumb.id = i
                //dodamo gumb v linearLayout
                gumbLayout.addView(gumb)
                //dodamo linearLayout z gumbom v glavni linear layout
                buttonLayout.addView(gumbLayout)
            }
        }

        // This runs last because the response handler looks up ureIntervencije by id, so the views
        // must already be set.
        pridobiPIN()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_podatkiuporabnika, menu)
        return true
    }
    /**
     * Every item returns true and is treated as handled, including items other than odjava, which
     * do nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.odjava) {
            //prikažemo pogovorno okno za odjavo
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(getString(R.string.menu_text_01))
            alertDialog.setMessage(getString(R.string.menu_text_02))
            // Confirming clears all stored fields and then starts Avtorizacija; this screen is not
            // finished in the handler.
            alertDialog.setPositiveButton(R.string.DA) { dialog, which ->
                run {
                    //brišemo vse podatke in se vrnemo na avtorizacijsko aktivnost
                    pocistiVsaPolja(this)
                    val intent = Intent(this, Avtorizacija::class.java)
                    startActivity(intent)
                }
            }
            // Declining only closes the dialog, and no stored data changes.
            alertDialog.setNegativeButton(R.string.NE) { dialog, which ->

            }
            val dialog: AlertDialog = alertDialog.create()
            dialog.show()


        }
        return true
    }

    /**
     * Sends a GET to the API path's PIN.php with the stored refreshedToken as uID. A JSON reply
     * with error false puts its PIN string into the ureIntervencije view. error true changes
     * nothing. Parse failures, including a missing error or PIN field, are caught and sent to
     * fireLog.
     */
    private fun pridobiPIN()
    {
        val strReq = StringRequest(
            Request.Method.GET, Utils.APIpath(this) + "/API/PIN.php?" + "uID=" + preberi("refreshedToken", this),
            Response.Listener
            {
                response ->
                try {
                    val obj = JSONObject(response)
                    if (!obj.getBoolean("error")) {
                        val ID = obj.getString("PIN")
                        val ureTextView = findViewById<TextView>(R.id.ureIntervencije)
                        ureTextView.setText(ID.toString())
                    }
                } catch (e: Throwable) {
                    fireLog(
                        this,
                        "PODATKI UPORABNIKA",
                        "Pridobi PIN NAPAKA: " + e
                    )
                }
            },
            Response.ErrorListener
            {
                // Network or server errors only show a long toast, and the view keeps the
                // ureIntervencije text.
                Toast.makeText(
                    applicationContext,
                    getString(R.string.menu_text_03),
                    Toast.LENGTH_LONG
                ).show()
            })
        // VolleySingleton and its request queue must already exist, because the !! operators throw
        // when either is null.
        VolleySingleton.instance!!.requestQueue!!.add(strReq)
    }

}
