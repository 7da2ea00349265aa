/*
 * Lets the user enter a date, time and description for a drill, confirm them in a dialog and send
 * them to a server with a Volley GET request. onCreate resets the three entries to the marker "NI"
 * through Utils.vnesi, and the pickers and EditTextDialog overwrite them as the user fills them
 * in. The send button reads them back with Utils.preberi. It refuses to proceed while any entry is
 * "NI" or the description is "/", and otherwise hands the combined values to posljiPodatke. One
 * Calendar is shared by the date and time pickers, so each keeps what the other set.
 */
package eu.dradelio.foregroundservice

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.android.material.snackbar.Snackbar

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

class posljiVaje : AppCompatActivity() {

    //ob zagonu aktivnosti
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poslji_vaje)

        //DAY NIGHT MODE
        if(Utils.preberi("theme", this)=="dark") {
            // Only the stored theme value "dark" switches to the dark background and
            // white-on-black buttons; any other value keeps the layout defaults.
            findViewById<ConstraintLayout>(R.id.ozadjePosljiVaje).background=resources.getDrawable(R.drawable.background)
            findViewById<TextView>(R.id.napisPosljiVajeZgoraj).setTextColor(resources.getColor(R.color.colorWhite))
            findViewById<Button>(R.id.gumbCas).setBackgroundResource(R.drawable.gumb_black)
            findViewById<Button>(R.id.gumbDatum).setBackgroundResource(R.drawable.gumb_black)
            findViewById<Button>(R.id.gumbOpis).setBackgroundResource(R.drawable.gumb_black)
            findViewById<Button>(R.id.gumbCas).setTextColor(resources.getColor(R.color.colorWhite))
            findViewById<Button>(R.id.gumbDatum).setTextColor(resources.getColor(R.color.colorWhite))
            findViewById<Button>(R.id.gumbOpis).setTextColor(resources.getColor(R.color.colorWhite))
        }

        //če imam več uporabnikov
        //pišas ime društva
        if (Utils.JSON(this).length() > 1) {
            // More than one entry in Utils.JSON means several societies are available, so the name
            // of the one selected by Utils.level is shown; with one or none the label is collapsed
            // to zero height in the else branch.
            findViewById<TextView>(R.id.vajePosljiAktivnoDrustvo).text =
                    Utils.JSONpolje(this, Utils.level(this), "drustvo").toString()
            // Level 1 gets its own yellow background and primary text colour so it stands out from
            // the other levels.
            if (Utils.level(this) == 1) {
                findViewById<TextView>(R.id.vajePosljiAktivnoDrustvo).setBackgroundColor(
                        getResources().getColor(R.color.colorYellowDark)
                )
                findViewById<TextView>(R.id.vajePosljiAktivnoDrustvo).setTextColor(
                        getResources().getColor(R.color.colorPrimary)
                )}
        } else {
            findViewById<TextView>(R.id.vajePosljiAktivnoDrustvo).setHeight(0)
        }

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels

        // The logo height is proportional to the screen height, and integer division runs first,
        // so a 1920 px screen gives 1920 / 45 = 42, then 420 px.
        findViewById<ImageView>(R.id.FireAppLogoVaje1).getLayoutParams().height =
                height / 45 * 10

        //PRIPRAVI LOKALNO SPOMINO -----------------------------------------------------
        val shrani_datum = "NI"
        // Each start of the activity resets all three entries to "NI", so values from an earlier
        // visit never pass the check on the send button.
        Utils.vnesi("datumVaje", shrani_datum, this)
        val shrani_cas = "NI"
        Utils.vnesi("casVaje", shrani_cas, this)
        val shrani_opis = "NI"
        Utils.vnesi("opisVaje", shrani_opis, this)

        // Datum ---------------------------------------------------------------
        val cal = Calendar.getInstance()
        // monthOfYear is zero-based like Calendar.MONTH, so it is set directly. The button then
        // shows dd.MM.yyyy, so day 5 of month index 2 becomes 05.03 followed by the four-digit
        // year.
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DATE, dayOfMonth)
            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            findViewById<Button>(R.id.gumbDatum).setText(sdf.format(cal.getTime()))
            val shrani_datum = (sdf.format(cal.getTime()))
            Utils.vnesi("datumVaje", shrani_datum, this)
            findViewById<Button>(R.id.gumbDatum).setTextColor(getResources().getColor(R.color.colorPrimaryDark))
        }
        // The picker opens on the date held in cal, which is the current date on first use and the
        // last chosen date afterwards.
        findViewById<Button>(R.id.gumbDatum).setOnClickListener {
            DatePickerDialog(this@posljiVaje, dateSetListener, cal.get(Calendar.YEAR), cal.get(
                    Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show() }
        // Ura ---------------------------------------------------------------
        val timeSetListener = TimePickerDialog.OnTimeSetListener { view, hour, minute ->
            cal.set(Calendar.HOUR_OF_DAY, hour)
            cal.set(Calendar.MINUTE, minute)
            // The time is formatted in 24-hour HH:mm, so hour 9 and minute 5 give 09:05, and the
            // same string is stored under casVaje.
            findViewById<Button>(R.id.gumbCas).setText(SimpleDateFormat("HH:mm")
                            .format(cal.getTime()))
            val shrani_cas = (SimpleDateFormat("HH:mm")
                    .format(cal.getTime()))
            Utils.vnesi("casVaje", shrani_cas, this)
            findViewById<Button>(R.id.gumbCas).setTextColor(getResources().getColor(R.color.colorPrimaryDark))
        }
        findViewById<Button>(R.id.gumbCas).setOnClickListener {
            // The final true selects the 24-hour picker view, matching the HH:mm format used when
            // storing.
            TimePickerDialog(this@posljiVaje, timeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(
                    Calendar.MINUTE), true).show() }
        // Opis ---------------------------------------------------------------
        findViewById<Button>(R.id.gumbOpis).setOnClickListener {
            // The description dialog writes to the key opisVaje and, once a value is saved, labels
            // the button with vaje_text_08 followed by the entry.
            EditTextDialog(getString(R.string.vaje_text_04), "opisVaje", findViewById<Button>(R.id.gumbOpis), getString(R.string.vaje_text_08),
                    getString(R.string.vaje_text_04)) }

        findViewById<Button>(R.id.gumb).setOnClickListener { view ->

            if (Utils.preberi("datumVaje", this) != "NI" && Utils.preberi("casVaje", this) != "NI"
                    && Utils.preberi("opisVaje", this) != "NI" && Utils.preberi("opisVaje", this) != "/") {
                // Reached only when date, time and description are all set and the description was
                // not cleared to "/". The dialog repeats the values so the user can check them
                // before sending.
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.vaje_text_13))
                builder.setMessage(
                        getString(R.string.vaje_text_12) + "\n" +
                                getString(R.string.datum) + ": " + Utils.preberi("datumVaje", this) + " " +
                                getString(R.string.Ura) + ": " + Utils.preberi("casVaje", this) + "\n" +
                                getString(R.string.vaje_text_08) + ": " + Utils.preberi("opisVaje", this)
                )
                builder.setPositiveButton(getString(R.string.poslji).toUpperCase(Locale.ROOT)) { dialog, id ->

                    val vaje = Utils.preberi("datumVaje", this) + " ob " + Utils.preberi("casVaje", this)
                    val opis = Utils.preberi("opisVaje", this)

                    // The date and time are joined as "dd.MM.yyyy ob HH:mm" into one parameter.
                    // Sending is attempted only when the stored Internet flag is "DA"; otherwise a
                    // toast is shown and the user stays on this screen.
                    if (Utils.preberi("Internet", this) != "DA") {
                        //ni interneta
                        toast(this, getString(R.string.vaje_text_14).toUpperCase(Locale.ROOT))
                    } else {
                        posljiPodatke(vaje, opis, view)
                        // posljiPodatke only enqueues the request, so MainActivity is started at
                        // once without waiting for the server's reply.
                        val refresh = Intent(this, MainActivity::class.java)
                        refresh.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(refresh)
                    }
                }

                builder.setNegativeButton(getString(R.string.preklic).toUpperCase(Locale.ROOT)) { dialog, id ->
                    Toast.makeText(
                            applicationContext,
                            getString(R.string.vaje_text_15),
                            Toast.LENGTH_SHORT
                    ).show()
                }

                val dialog: AlertDialog = builder.create()
                dialog.show()
            } else {//obarvaj gumbe, kjer vnos manjka
                // Missing entries are coloured colorPrimary, while filled ones use
                // colorPrimaryDark, so the user can see which button still needs input.
                if (Utils.preberi("datumVaje", this) == "NI"){findViewById<Button>(R.id.gumbDatum).setTextColor(getResources().getColor(R.color.colorPrimary))}
                if (Utils.preberi("casVaje", this) == "NI"){findViewById<Button>(R.id.gumbCas).setTextColor(getResources().getColor(R.color.colorPrimary))}
                if (Utils.preberi("opisVaje", this) == "NI" || Utils.preberi("opisVaje", this) == "/"){findViewById<Button>(R.id.gumbOpis).setTextColor(getResources().getColor(R.color.colorPrimary))}
            }
        }
    }
    /**
     * Builds the request URL and enqueues a GET request on the shared Volley queue; the server
     * reply arrives later through the listener callbacks.
     */
    private fun posljiPodatke(vaje: String, opis: String, view: View): Boolean {
        //FUNCTION posiljanja podatkov >>>>>>>>>>>>>>>>>
        var CHECKpath = Utils.APIpath(this) + "/API/posljiVaje2.php?P1=" +
                Utils.preberi("IMEI", this) + "&P2=" + URLEncoder.encode(vaje, "UTF-8") +
                "&P3=" + URLEncoder.encode(opis, "UTF-8")
        // URLEncoder already turns spaces in P2 and P3 into "+", so this replacement only affects
        // spaces coming from the API path or the stored IMEI value.
        CHECKpath = CHECKpath.replace(" ", "%20")
        Log.d("Ivo", CHECKpath)
        //VOLLEY ->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
        val drustvoIDzaVrednico = Utils.drustvoID(this)

        val queue = VolleySingleton.instance!!.requestQueue!!
        // The society ID from Utils.drustvoID is appended as dID after the encoded parameters.
        val stringRequest = StringRequest(
                Request.Method.GET, "$CHECKpath&dID=$drustvoIDzaVrednico",
                { response ->
                    try {
                        // The reply is parsed as a JSON object, and its "odgovor" text is shown in
                        // a Snackbar on the given view. A reply that is not such JSON is only
                        // printed as a stack trace.
                        val obj = JSONObject(response)
                        Snackbar.make(view, obj.getString("odgovor"), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                },
                { error ->
                    Utils.vnesi("internetCheck", error.toString(), this)
                    // On a network error the error text is stored under internetCheck and the same
                    // no-connection toast as in onCreate is shown.
                    toast(this, getString(R.string.vaje_text_14).toUpperCase(Locale.ROOT))
                })
        stringRequest.setRetryPolicy(
                DefaultRetryPolicy(0,
                        1,
                        1f
                )
        )
        queue.add(stringRequest)
        val internet = Utils.preberi("internetCheck", this)
        Log.d("Ivo", "Internet: $internet")
        //KONEC URL in API obdelave Volley ------------------------------------------------------
        return internet == "OK"
    }



    /**
     * Shows a text-input dialog that saves its uppercased entry under kamVnesem and relabels gumb.
     * For the input "vaja", the key gets "VAJA" and the button shows dodatenTekst uppercased, a
     * colon and VAJA.
     */
    private fun EditTextDialog(naslov: String, kamVnesem: String, gumb: Button, dodatenTekst: String, tekstNi: String) {
        //gumb in pobriši itd
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(naslov)
        val dialogLayout: View = layoutInflater.inflate(R.layout.dialog_new_category, null)
        val categoryEditText: EditText = dialogLayout.findViewById<EditText>(R.id.categoryEditText)

        //če je vnos že shranjen, ga prikaži
        if (Utils.preberi(kamVnesem, this) != "NI") {
            categoryEditText.setText(Utils.preberi(kamVnesem, this))
        }


        builder.setView(dialogLayout)
        builder.setPositiveButton(android.R.string.ok) { dialogInterface, i ->
            val oprema = categoryEditText.text // <- EditText
            var allGood = true
            // Blank or whitespace-only input is not saved, and the field gets an error hint
            // instead.
            if (oprema.isBlank()) {
                allGood = false
                categoryEditText.error = getString(R.string.nekaj_ni)
            }
            if (allGood) {
                // Uppercasing with Locale.ROOT keeps the stored text independent of the device
                // language.
                val shrani_vnos = oprema.toString().toUpperCase(Locale.ROOT)
                Utils.vnesi(kamVnesem, shrani_vnos, this)
                gumb.text = "${dodatenTekst.toUpperCase(
                        Locale.ROOT
                )}: ${oprema.toString().toUpperCase(Locale.ROOT)}"
                gumb.setTextColor(getResources().getColor(R.color.colorPrimaryDark))
                dialogInterface.dismiss()


            }
        }
        builder.setNegativeButton(
                getString(R.string.pobrisi)) {
            dialog, id ->
            Utils.vnesi(kamVnesem, "/", this)
            // Deleting stores "/" rather than "NI", which the send button also treats as missing,
            // and restores the button's default label.
            gumb.text = tekstNi.toUpperCase(Locale.ROOT)
            dialog.cancel()
        }
        builder.show()
    }
}
