/*
 * Builds a screen for composing a notice, choosing a target group and optionally adding a reminder
 * time, then sending it to a server. onCreate first resets the keys skupinaPosljiObvestilo ("0"),
 * tekstPosljiObvestilo, casOpomnikObvestila and datumOpomnikObvestila ("NI") with vnesi. It then
 * wires a spinner, a text dialog, date and time pickers and a send button, each of which
 * overwrites one of those keys. The send handler reads the keys back with preberi, checks them
 * against the shared newCalendar and asks for confirmation. It then calls posljiObvestilo, which
 * queues one Volley GET request and returns at once.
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.snackbar.Snackbar

import eu.dradelio.foregroundservice.Utils.APIpath
import eu.dradelio.foregroundservice.Utils.JSON
import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.vnesi

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Locale.ROOT

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class posljiObvestilo : AppCompatActivity() {

    /**
     * Every creation resets the four input keys, so a notice started on an earlier visit cannot
     * leak into this one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poslji_obvestilo)
        if (preberi("theme", this) == "dark") { findViewById<ConstraintLayout>(R.id.ozadjePosljiObvestilo).background = resources.getDrawable(R.drawable.background) }
        // Read once and reused as the index for group names, the label, the confirmation text and
        // P1 of the request.
        val aktivnoDrustvo: Int = level(this)
        findViewById<ImageView>(R.id.FireAppLogoPosljiObvestilo).requestLayout()
        val displayMetrics = DisplayMetrics(); (this@posljiObvestilo.windowManager.defaultDisplay).getMetrics(displayMetrics); val height = displayMetrics.heightPixels
        // Integer division runs before the multiplication, so a 1920-pixel display gives 1920 / 45
        // = 42, then 420 pixels.
        findViewById<ImageView>(R.id.FireAppLogoPosljiObvestilo).getLayoutParams().height =  (height / 45 * 10)
// ______________________________________________________________________________________________________________________ ↑ ↑ ↓ ↓ ↓ Aktivno drustvo
        if (JSON(this).length() > 1) { findViewById<TextView>(R.id.obvestiloPosljiAktivnoDrustvo).text = JSONpolje(this, level(this),"drustvo").toString()
        // When JSON(this) has one entry or none, the label is collapsed to height 0. With more
        // entries it shows the drustvo field for the level index. Level 1 additionally gets the
        // yellow background and colorPrimary text.
        if (level(this) == 1) { findViewById<TextView>(R.id.obvestiloPosljiAktivnoDrustvo).setBackgroundColor(resources.getColor(R.color.colorYellowDark)) ; findViewById<TextView>(R.id.obvestiloPosljiAktivnoDrustvo).setTextColor(resources.getColor(R.color.colorPrimary))   }   } else    {   findViewById<TextView>(R.id.obvestiloPosljiAktivnoDrustvo).setHeight(0)    }
// ______________________________________________________________________________________________________________________ ↑ ↑ ↓ ↓ ↓ Posamezni spinner
        vnesi("skupinaPosljiObvestilo","0", this@posljiObvestilo)
        // myArray (labels) and stevilkeSkupin (group numbers) stay index-aligned, so a spinner
        // position maps straight to a group number.
        var myArray = arrayOf("Vsi člani".toUpperCase())
        var stevilkeSkupin = arrayOf(0)
        // Must run after the loop. Array += creates a new array, so an adapter built earlier would
        // keep the one-element array.
        fun spinner() {
            val spinner: Spinner? = findViewById<Spinner>(R.id.mySpinner)
            val aa1 = ArrayAdapter(this@posljiObvestilo, R.layout.spinner, myArray)
            if (spinner != null) { spinner.adapter = aa1 }

            spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    TODO("not implemented")
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Stores the number of the chosen group (0 for all members). Later it is
                    // appended to "skupina" to look up the name and is also sent as P3.
                    vnesi("skupinaPosljiObvestilo", stevilkeSkupin[position].toString(), this@posljiObvestilo)
                }
            }
        }
        // Example: if only skupina1 and skupina3 resolve, the arrays become three labels and [0,
        // 1, 3]. Picking position 2 then stores "3".
        var i: Int = 1
        // Checks keys skupina1 to skupina14 and appends only the names that resolve to something
        // other than "NEZNANA SKUPINA", each with its group number.
        while (i < 15) {
            if (JSONpolje(this, aktivnoDrustvo,"skupina$i") != "NEZNANA SKUPINA") { myArray += JSONpolje(this, aktivnoDrustvo,"skupina$i").toString().toUpperCase(); stevilkeSkupin += i }
            i += 1
        }
        spinner()
// ______________________________________________________________________________________________________________________ ↑ ↑ ↓ ↓ ↓ besedilo obvestila
        vnesi("tekstPosljiObvestilo","NI", this)
        // The empty prefix makes the button show the typed text itself. The uppercase title is
        // what the button shows again after the text is deleted.
        findViewById<Button>(R.id.gumbTekstPosljiObvestilo).setOnClickListener { view -> EditTextDialog(getString(R.string.obv_text_09),"tekstPosljiObvestilo",findViewById(R.id.gumbTekstPosljiObvestilo),"",getString(R.string.obv_text_09).toUpperCase(ROOT))  }
// ______________________________________________________________________________________________________________________ ↑ ↑ ↓ ↓ ↓ NASTAVLJANJE OPOMNIKA
        findViewById<Switch>(R.id.gumbOpomnik).setOnClickListener {
            // INVISIBLE hides the date and time buttons but keeps their space, so the layout does
            // not shift. The stored reminder values stay as they were.
            if (findViewById<Switch>(R.id.gumbOpomnik).isChecked == true) {
                findViewById<Button>(R.id.pobBtDate).visibility = View.VISIBLE
                findViewById<Button>(R.id.pobBtTime).visibility = View.VISIBLE
            }  else {
                findViewById<Button>(R.id.pobBtDate).visibility = View.INVISIBLE
                findViewById<Button>(R.id.pobBtTime).visibility = View.INVISIBLE
            }
        }
        // "NI" marks a reminder part as not yet chosen. The send handler refuses a reminder while
        // either part is still "NI".
        vnesi("casOpomnikObvestila", "NI", this)
        vnesi("datumOpomnikObvestila", "NI", this)
        val d_date = findViewById<Button>(R.id.pobBtDate)
        d_date.text = getString(R.string.obv_text_10).toUpperCase(ROOT)
        val d_time = findViewById<Button>(R.id.pobBtTime)
        d_time.text = getString(R.string.obv_text_11).toUpperCase(ROOT)

        // Shared by both picker listeners and the send handler. It starts at the current time, and
        // only date fields or hour and minute are replaced, so seconds and milliseconds keep their
        // creation-time values.
        var newCalendar = Calendar.getInstance()
        val datePickerDialogListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            newCalendar.set(Calendar.YEAR, year)
            // DatePickerDialog delivers a zero-based month, the same base Calendar.MONTH uses, so
            // it is stored unchanged.
            newCalendar.set(Calendar.MONTH, month)
            newCalendar.set(Calendar.DAY_OF_MONTH, day)
            val dateFormatter = SimpleDateFormat("dd.MM.yyyy", Locale.US)
            findViewById<Button>(R.id.pobBtDate).text = dateFormatter.format(newCalendar.time)
            // Stores the same dd.MM.yyyy text that the button shows; only its presence versus "NI"
            // is checked later.
            vnesi("datumOpomnikObvestila", dateFormatter.format(newCalendar.getTime()), this)
            // Recolors both buttons with colorPrimaryDark, replacing the colorPrimary the send
            // handler applies when a reminder part is missing.
            findViewById<Button>(R.id.pobBtDate).setTextColor(resources.getColor(R.color.colorPrimaryDark))
            findViewById<Button>(R.id.pobBtTime).setTextColor(resources.getColor(R.color.colorPrimaryDark))
        }
        // Opens a picker seeded from newCalendar; the chosen values reach
        // datePickerDialogListener.
        findViewById<Button>(R.id.pobBtDate).setOnClickListener { view ->
            DatePickerDialog(this, datePickerDialogListener, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MARCH),
                newCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        val timeis2440 = TimePickerDialog.OnTimeSetListener { timePicker, i, i2 ->
            newCalendar.set(Calendar.HOUR_OF_DAY, i)
            newCalendar.set(Calendar.MINUTE, i2)
            // HH:mm pads to 24-hour form, e.g. hour 9 and minute 5 display as 09:05.
            findViewById<Button>(R.id.pobBtTime).text = SimpleDateFormat("HH:mm").format(newCalendar.time)

            vnesi("casOpomnikObvestila", SimpleDateFormat("HH:mm").format(newCalendar.getTime()), this)
            findViewById<Button>(R.id.pobBtDate).setTextColor(resources.getColor(R.color.colorPrimaryDark))
            findViewById<Button>(R.id.pobBtTime).setTextColor(resources.getColor(R.color.colorPrimaryDark))
        }
        findViewById<Button>(R.id.pobBtTime).setOnClickListener {
                // The final true selects the 24-hour picker, matching the HH:mm format used for
                // display.
                TimePickerDialog(this, timeis2440, newCalendar.get(Calendar.HOUR_OF_DAY), newCalendar.get(Calendar.MINUTE),
                    true).show()
        }
// ________________________________________________________________________________________________________________________________________________ ↑ ↑ ↓ ↓ ↓ ↓ PRIPRAVA ZA POŠILJANJE
        findViewById<Button>(R.id.gumbPosljiObvestilo).setOnClickListener { view ->
            if (preberi("tekstPosljiObvestilo", this) == "NI" || preberi("tekstPosljiObvestilo", this) == "/") {
                // Missing text ("NI" or "/") only recolors the text button with colorPrimary;
                // nothing is sent.
                findViewById<Button>(R.id.gumbTekstPosljiObvestilo).setTextColor(resources.getColor(R.color.colorPrimary))
            } else {
            // Validation applies only with the switch on. The reminder must have both parts chosen
            // and must not lie before now; for example, a time one hour earlier today fails the
            // comparison.
            if ((findViewById<Switch>(R.id.gumbOpomnik).isChecked == true) && (preberi("casOpomnikObvestila", this) == "NI" || preberi("datumOpomnikObvestila", this) == "NI" || newCalendar.timeInMillis < Calendar.getInstance().timeInMillis)) {
                // Missing parts take precedence, so the past-time toast appears only once both
                // date and time have been chosen.
                if (preberi("casOpomnikObvestila", this) == "NI" || preberi("datumOpomnikObvestila", this) == "NI"){
                    findViewById<Button>(R.id.pobBtDate).setTextColor(resources.getColor(R.color.colorPrimary))
                    findViewById<Button>(R.id.pobBtTime).setTextColor(resources.getColor(R.color.colorPrimary))
                } else if (newCalendar.timeInMillis < Calendar.getInstance().timeInMillis) {
                    toast(getString(R.string.obv_text_12))
                }
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.obv_text_13))
                // Stays 0 without a reminder, so the request then carries "0" as P6.
                var oTimeMils: Long = 0
                val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)
                val timeFormat = SimpleDateFormat("HH:mm", Locale.US)
                // Formatted from newCalendar even when the switch is off, so P7 then carries the
                // screen's opening time while P6 is 0.
                val oTime = dateFormat.format(newCalendar.time) + " " + getString(R.string.ob) + " " + timeFormat.format(newCalendar.time)
                val sporocilo: String
                if (findViewById<Switch>(R.id.gumbOpomnik).isChecked == true) {
                    // The group name is looked up under "skupina" plus the stored number, e.g.
                    // "skupina3" for group 3.
                    sporocilo = getString(R.string.obv_text_14) + " " + JSONpolje(this, aktivnoDrustvo,"skupina" + preberi("skupinaPosljiObvestilo", this)).toString()
                        .toUpperCase() + "\n \nOpomnik: " + oTime
                    oTimeMils = newCalendar.timeInMillis
                } else {
                    sporocilo = getString(R.string.obv_text_14) + " " + JSONpolje(this, aktivnoDrustvo,"skupina" + preberi("skupinaPosljiObvestilo", this)).toString()
                        .toUpperCase() + "\n \nOpomnik ni nastavljen!"
                }
                builder.setMessage(sporocilo)
                builder.setPositiveButton(getString(R.string.poslji).toUpperCase(ROOT)) { dialog, i ->
                    val cal = Calendar.getInstance()
                    cal.time = Date()
                    // The send timestamp is taken when the positive button is pressed, not when
                    // the dialog opened.
                    val datum = dateFormat.format(cal.time)
                    val cas = timeFormat.format(cal.time)
                    val oTime = dateFormat.format(newCalendar.time) + " " + getString(R.string.ob) + " " + timeFormat.format(newCalendar.time)
                    Log.d("FireApp", "Opomnik obvestila: " + oTime + " TimeStampOpomnika: " + oTimeMils)
                    // Sending happens only when preberi("Internet") is "DA"; otherwise a Snackbar
                    // is shown and nothing is queued.
                    if (preberi("Internet", this) == "DA") {
                        // Argument order matters: aktivnoDrustvo goes to skupina, the stored group
                        // number to tekstSporocila and the message text to sporocilo.
                        posljiObvestilo("$datum ${getString(R.string.ob)} $cas", aktivnoDrustvo, preberi("skupinaPosljiObvestilo", this), preberi("tekstPosljiObvestilo", this),oTime, oTimeMils.toString())
                        Snackbar.make(view, getString(R.string.obv_text_15), Snackbar.LENGTH_LONG).setAction("Action", null).show()
                        // The Snackbar and the move to obvestilaINT after 2000 ms do not depend on
                        // the request's result, because queue.add returns before any reply.
                        doAsync {
                            Thread.sleep(2000)
                            uiThread {  startActivity(Intent(this@posljiObvestilo, obvestilaINT::class.java)) }
                        }
                    } else {
                        Snackbar.make(view, getString(R.string.int_text_02).toUpperCase(ROOT) + " " + getString(R.string.obv_text_16).toUpperCase(ROOT), Snackbar.LENGTH_LONG).setAction("Action", null).show()
                    }
                }
                builder.setNegativeButton(getString(R.string.preklic).toUpperCase(ROOT)) { dialog, i ->
                    Toast.makeText(applicationContext, getString(R.string.obv_text_16), Toast.LENGTH_SHORT).show()
                }
                val alert = builder.create()
                alert.show()
            }
        }
        }
    }

    /**
     * Generic text dialog that stores its input under kamVnesem and mirrors it on gumb. The field
     * is pre-filled with the stored value unless that value is "NI".
     */
    private fun EditTextDialog(naslov: String, kamVnesem: String, gumb: Button, dodatenTekst: String, tekstNi: String) {
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
        builder.setTitle(naslov)
        val viewInflated: View =
            layoutInflater.inflate(R.layout.dialog_new_category, null)
        val input = viewInflated.findViewById<View>(R.id.categoryEditText) as EditText
        if (preberi(kamVnesem, this) != "NI") {
            input.setText(preberi(kamVnesem, this))
        }
        builder.setView(viewInflated)
        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            if (input.text.isBlank()) {
                input.error = getString(R.string.nekaj_ni)
            }
            // Blank input leaves both the stored value and the button unchanged. Non-blank input
            // is stored and shown as dodatenTekst followed by the text.
            if (input.text.isNotBlank()) {
                vnesi(kamVnesem, input.text.toString(), this)
                gumb.text = dodatenTekst + input.text
                gumb.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                dialog.dismiss()
            }
        }
        // Deleting stores "NI", which the send handler treats as missing text, and restores
        // tekstNi on the button.
        builder.setNegativeButton(getString(R.string.pobrisi).toUpperCase(ROOT)) { dialog, _ ->
            vnesi(kamVnesem, "NI", this)
            gumb.text = tekstNi
            dialog.cancel()
        }
        builder.show()
    }

    /**
     * Builds the query URL, logs it, queues a GET request and returns without waiting. The skupina
     * argument is used only as the index for the drustvoID lookup in P1.
     */
    private fun posljiObvestilo(datum: String, skupina: Int, tekstSporocila: String, sporocilo: String, oTime: String, oTimeMils: String): Boolean {
        // the free-text message is URL-encoded so characters such as & or # cannot break the query
        val APIURLstring = (APIpath(this) + "/API/posljiObvestiloFCM.php?P1=" + JSONpolje(this, skupina, "drustvoID") + "&P2=" + datum + "&P3=$tekstSporocila&P4=${URLEncoder.encode(sporocilo, "UTF-8")}&P5=" + preberi("IMEI", this) + "&P6=$oTimeMils&P7=$oTime").replace(" ", "%20")
        // P3 receives the group number stored under "skupinaPosljiObvestilo" and P4 the
        // URL-encoded message text. URLEncoder has already turned the message's spaces into '+',
        // so the %20 replacement only affects the unencoded parts, such as the date and reminder
        // strings, e.g. "dd.MM.yyyy <ob> HH:mm".
        Log.d("FireApp", APIURLstring)
        // Both VolleySingleton.instance and its requestQueue must be non-null here; otherwise !!
        // throws a NullPointerException.
        val queue = VolleySingleton.instance!!.requestQueue!!
        val stringRequest = StringRequest(Request.Method.GET, APIURLstring,
            Response.Listener<String> { response ->
                try {
                    // A reply that is not JSON or lacks "odgovor" throws inside the try, and the
                    // stack trace is printed.
                    val jsonObj = JSONObject(response)
                    val nazivSkupine = jsonObj.getString(("odgovor"))
                    nazivSkupine
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                vnesi("internetCheck", error.toString(), this)
            })
        // Passes 0 as the timeout and 1 as the maximum retry count to Volley's DefaultRetryPolicy,
        // with the default backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(stringRequest)
        // The request is still pending at this point, so this logs whatever internetCheck held
        // before, not this request's error.
        Log.d("FireApp", "Internet: " + preberi("internetCheck", this))
        // Returns true in every case, whatever the request's outcome; the caller ignores the
        // value.
        return true
    }
}
