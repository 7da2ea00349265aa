/*
 * Shows the organisation's vehicles as a column of buttons coloured by whether each vehicle is
 * out, and lets the user record a departure or a return for one of them. After onCreate sets up
 * the screen, statusVozil fetches a status array from the server and pairs it by index with the
 * vehicle list read locally through Utils. A button click opens a dialog that calls posljiCasIzvoz
 * or posljiCasPovratek. Each of these sends one GET request and, on an "OK" reply, updates the
 * stored flags izvozTablica and izvozilSem, plays a horn sound and starts a new instance of this
 * activity, which fetches the list again. A departure can also start InfiniteService for automatic
 * location sending, and a return stops it if the flag value written at departure is still stored.
 * The menu opens a departures web page or a map screen, and the navigation button passes through
 * internetTest before it opens the navigation screen.
 */
package eu.dradelio.foregroundservice

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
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
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Declares no fields of its own; the state it reads and changes is kept through Utils.vnesi and
 * read back with Utils.preberi, so whatever one instance writes is what the next instance of this
 * screen reads.
 */
class vozila : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature has to be requested before setContentView adds content, otherwise the
        // platform throws, so this call stays above the layout call.
        window.requestFeature(Window.FEATURE_ACTION_BAR)
        supportActionBar?.elevation = 0F

        setContentView(R.layout.activity_vozila)

        title = getString(R.string.main_text_06)
        // The organisation name becomes the subtitle only when Utils.JSON reports more than one
        // entry; otherwise the action bar has no subtitle.
        if (Utils.JSON(this).length() > 1) {
            supportActionBar?.subtitle =
                Utils.JSONpolje(this, Utils.level(this), "drustvo").toString()
        }

        val displayMetrics: DisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels

        // Only the exact stored value "dark" changes the background and heading colour; any other
        // theme value keeps the layout defaults.
        if (Utils.preberi("theme", this) == "dark") {
            findViewById<ConstraintLayout>(R.id.ozadjeVozila).background =
                resources.getDrawable(R.drawable.background)
            findViewById<TextView>(R.id.napisVizitkaZgoraj).setTextColor(resources.getColor(R.color.colorWhite))
        }

        // The notice is shown whenever the stored flag is anything other than "NI", and writing
        // "NI" first makes it a one-time notice. The departure callbacks below write "DA" into
        // this flag when the location permission check fails, so the notice returns the next time
        // this screen is created.
        if (Utils.preberi("vozilaNiGPS", this) != "NI") {
            Utils.vnesi("vozilaNiGPS", "NI", this)
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.vehicle_dialog_no_location_title).toUpperCase(
                Locale.ROOT))
            builder.setMessage(getString(R.string.vehicle_dialog_no_location_desc))
            builder.setNegativeButton("OK") { dialog, which ->  }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        // The request is asynchronous: onCreate returns first, and the buttons are added later
        // from the response callback into the LayoutVozila container that the layout already
        // holds.
        statusVozil(this)
        // A height of zero hides this text view while it stays in the layout.
        findViewById<TextView>(R.id.vozilaAktivnoDrustvo).height = 0
        // The navigation screen opens only after internetTest gets a reply from the server. This
        // intent carries "pot" = "NI" and no "tip" extra, so a failed check takes the Snackbar
        // branch in internetTest.
        findViewById<Button>(R.id.vozilaNavigacijaGumb).setOnClickListener { view ->
            val intent = Intent(this, navigacija_iskanje::class.java)
            intent.putExtra("pot", "NI")
            internetTest(intent, this, view)
        }
    }

    // Status vozil
    private fun statusVozil(context: Context) {
        // Builds the query from the stored token, the organisation id and intervencijaCheck=1.
        // Element i of the returned array is read as the status of vehicle i, and the last element
        // is read as the source of intervencijaStatus.
        val path = Utils.APIpath(this) + "/API/vozilaStatus.php?uID=" + Utils.preberi("refreshedToken", context) + "&dID=" + Utils.drustvoID(context) + "&intervencijaCheck=1"
        Utils.debugLog(this, path)
        // Both !! operators throw if the singleton or its queue is null, before any request is
        // built.
        val queue = VolleySingleton.instance!!.requestQueue!!
        val stringRequest = StringRequest(Request.Method.GET, path,
            { response ->
                try {
                    // A reply that is not a JSON array throws here and lands in the catch at the
                    // end, so no buttons are added and the failure is only logged.
                    val statusVse = JSONArray(response)

                    // Kept for the click handlers, which read intervencijaStatus from it. With an
                    // empty array the index is -1 and get throws, which also ends in the catch.
                    val statusZadnjiJSON = statusVse.get(statusVse.length()-1) as JSONObject

                    // The vehicle list comes from locally stored data at the user's current level,
                    // not from this reply, so the pairing by index below depends on both lists
                    // being in the same order.
                    val vozila = Utils.JSONpolje(this, Utils.level(context), "vozila") as JSONArray

                    // With no vehicles the heading shows two uppercase messages separated by a
                    // blank line, and the loop below is skipped.
                    if (vozila.length() == 0) {
                        findViewById<TextView>(R.id.napisVizitkaZgoraj).text = getString(R.string.voz_text_09).toUpperCase(Locale.ROOT) + "\n\n" + getString(R.string.voz_text_10).toUpperCase(Locale.ROOT)
                    }
                    val linLayout = findViewById<LinearLayout>(R.id.LayoutVozila)

                        if(vozila.length() > 0) {
                            // Index i pairs vozila[i] with statusVse[i]. If the reply has fewer
                            // elements than there are vehicles, get throws partway through; the
                            // buttons already added stay on screen and the rest are never added.
                            for (vozilaID: Int in 0..vozila.length()-1) {
                                // Set to true only for a vehicle taken out by another user. The
                                // click handler reads it at click time, after this iteration has
                                // set its final value.
                                var zaseden = false
                                val vozilo = vozila.get(vozilaID) as JSONObject
                                val status = statusVse.get(vozilaID) as JSONObject
                                // Each button gets its own horizontal row that fills the width,
                                // and the row is appended to LayoutVozila at the end of the
                                // iteration.
                                val linLayout1 = LinearLayout(this)
                                linLayout1.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                                val btn = Button(this)
                                // Weight 1 with MATCH_PARENT makes the button fill its row. The
                                // margins of 20 px on the right and 40 px at the bottom space the
                                // buttons apart.
                                btn.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F)
                                val params = btn.layoutParams as LinearLayout.LayoutParams
                                params.setMargins(0,0,20,40)
                                btn.layoutParams = params

                                // The calendar starts at the current time and is moved to the
                                // departure time only for a vehicle that is out. For any other
                                // vehicle its value is not used.
                                val date = Date(System.currentTimeMillis())
                                val calendar: Calendar = Calendar.getInstance()
                                calendar.time = date
                                val napis: String
                                // A status object with more than one key marks a vehicle that is
                                // out. Such an object carries izvozTime in epoch milliseconds,
                                // userName and userID, and the label gains a third line with the
                                // user and the departure time.
                                if (status.length() > 1) {
                                    Log.d("Rok","IZVOZ: " + status.getString("izvozTime"))
                                    val dateExp = Date(status.getLong("izvozTime"))
                                    calendar.time = dateExp
                                    // The pattern HH:mm dd.MM.yyyy always formats to 16
                                    // characters, and the span offsets below depend on that
                                    // length.
                                    napis = vozilo.getString("tipizacija") + "\n" + vozilo.getString("model") + "\n" + status.getString("userName") + " (" + SimpleDateFormat("HH:mm dd.MM.yyyy").format(calendar.time) + ")"
                                } else {
                                    napis = vozilo.getString("tipizacija") + "\n" + vozilo.getString("model")
                                }
                                // The spans below are attached by character offsets into napis, so
                                // any change to the parts of the label has to keep those offsets
                                // in step.
                                val spannableString = SpannableString(napis)

                                val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)
                                val colorSpan: ForegroundColorSpan = ForegroundColorSpan(Color.WHITE)
                                // AbsoluteSizeSpan with one argument is measured in pixels, so 40
                                // is 40 px whatever the screen density, unlike the 20 dip size set
                                // on the whole button.
                                val sizeSpan : AbsoluteSizeSpan = AbsoluteSizeSpan(40)

                                // Bold covers only the tipizacija text, which starts the first
                                // line.
                                spannableString.setSpan(boldSpan, 0, vozilo.getString("tipizacija").length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                if (status.length() > 1) {
                                    // The logged-in user's id from local data is compared with the
                                    // status userID. A match means this user took the vehicle out
                                    // and gets a green button; any other user gets a red button
                                    // and zaseden is set.
                                    if (Utils.JSONpolje(
                                            this,
                                            Utils.level(this),
                                            "id"
                                        ) == status.getInt("userID")
                                    ) {
                                        btn.setBackgroundResource(R.drawable.gumb_green)
                                    } else {
                                        btn.setBackgroundResource(R.drawable.gumb_red)
                                        zaseden = true
                                    }

                                    // The start offset subtracts the length of the last line
                                    // rebuilt with the other pattern, dd.MM.yyyy HH:mm. Both
                                    // patterns give 16 characters, so the start falls on the first
                                    // character of the user name. For a three-letter name the last
                                    // line has 3 + 2 + 16 + 1 = 22 characters, so the white colour
                                    // and the 40 px size cover the last 22 characters of the
                                    // label.
                                    spannableString.setSpan(colorSpan, napis.length - (status.getString("userName") + " (" + SimpleDateFormat("dd.MM.yyyy HH:mm").format(calendar.time) + ")").length, napis.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    spannableString.setSpan(sizeSpan, napis.length - (status.getString("userName") + " (" + SimpleDateFormat("dd.MM.yyyy HH:mm").format(calendar.time) + ")").length, napis.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                                } else {
                                    // A vehicle that is not out gets the theme's neutral button:
                                    // black with white text for "dark", otherwise gumb1.
                                    if (Utils.preberi("theme", this) == "dark") {
                                        btn.setBackgroundResource(R.drawable.gumb_black)
                                        btn.setTextColor(resources.getColor(R.color.colorWhite))
                                    } else {
                                        btn.setBackgroundResource(R.drawable.gumb1)
                                    }
                                }

                                btn.text = spannableString
                                btn.setPadding(10,30,10,30)
                                // The 20 dip size applies to the whole label, but the 40 px span
                                // still overrides it on the user line.
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
                                // The handler branches on the same status object. Exactly one key
                                // means the vehicle is available, so a departure is offered. Any
                                // other count, including an empty object, goes to the return
                                // branch, where only a vehicle not held by another user gets a
                                // dialog.
                                btn.setOnClickListener { view ->
                                    if (status.length() == 1) {
                                        // An intervencijaStatus of 1 on the last array element
                                        // gives a plain yes/no dialog that sends the default
                                        // purpose "Interv."; any other value asks the user to type
                                        // a purpose first.
                                        if (statusZadnjiJSON.getInt("intervencijaStatus") == 1) {
                                            val builder = AlertDialog.Builder(this)
                                            builder.setTitle(getString(R.string.voz_text_01).toUpperCase(
                                                Locale.ROOT) + " " + vozilo.getString("tipizacija") + " - " + vozilo.getString("model"))
                                            builder.setMessage(getString(R.string.voz_text_02))
                                            // Both departure paths send obdobje 1. The lambda
                                            // passed as the last argument runs only after the
                                            // server has answered "OK".
                                            builder.setPositiveButton(getString(R.string.DA).toUpperCase(
                                                Locale.ROOT)) { dialog, which ->
                                                posljiCasIzvoz(Integer.parseInt(vozilo.getString("voziloID")), this, 1) {
                                                    // Automatic location sending starts only while it is
                                                    // switched off ("NI") and the always-allowed
                                                    // location permission check passes; otherwise
                                                    // nothing here starts the service.
                                                    if(Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this) == "NI") {
                                                        if (Utils.checkLocationPermissionAllways(this)) {
                                                            // The vehicle's tipizacija is stored as
                                                            // lokacijaEkipa, and the mode flag gets "5", the
                                                            // value the return dialog checks before it stops the
                                                            // service.
                                                            Utils.vnesi("nacinOddajanja", "avto", this)
                                                            Utils.vnesi("lokacijaEkipa", vozilo.getString("tipizacija"), this)
                                                            Utils.vnesi(
                                                                "samodejnoPosiljanjeLokacijeAktivno",
                                                                "5",
                                                                this
                                                            )
                                                            Log.d("Rok", "Pošiljam avtomatsko!")
                                                            Utils.vnesi(
                                                                "zastavicaPosiljanjeLokacije",
                                                                "NI",
                                                                this
                                                            )
                                                            val serviceIntent =
                                                                Intent(this, InfiniteService::class.java)
                                                            startService(serviceIntent)
                                                        } else {
                                                            // Without the permission no service is started, and
                                                            // "DA" makes onCreate show the no-location notice
                                                            // again. posljiCasIzvoz calls this lambda before it
                                                            // starts the new screen, so that screen's onCreate
                                                            // finds the flag.
                                                            Utils.vnesi("vozilaNiGPS", "DA", this)
                                                        }
                                                    }
                                                }
                                            }
                                            // NO only shows a toast; no request is sent.
                                            builder.setNegativeButton(getString(R.string.NE).toUpperCase(
                                                Locale.ROOT)) { dialog, which ->
                                                Toast.makeText(
                                                        this, getString(R.string.voz_text_03).toUpperCase(
                                                        Locale.ROOT), Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                            val alertDialog = builder.create()
                                            // The buttons are styled in the show listener because
                                            // getButton returns them only once the dialog is
                                            // shown. Both buttons get a coloured background, the
                                            // belabarva text colour and a 20 px right margin.
                                            alertDialog.setOnShowListener {
                                                dialog -> alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.gumb_red)
                                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.belabarva))
                                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).layoutParams = LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                                                (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).layoutParams as LinearLayout.LayoutParams).setMargins(
                                                    0,
                                                    0,
                                                    20,
                                                    0)
                                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.belabarva))
                                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.gumb_green)
                                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).layoutParams = LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                                                (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).layoutParams as LinearLayout.LayoutParams).setMargins(
                                                    0,
                                                    0,
                                                    20,
                                                    0)
                                            }
                                            alertDialog.show()
                                        } else {
                                            // Built from the context passed into statusVozil,
                                            // which is this activity here as well.
                                            val builder = AlertDialog.Builder(context)
                                            builder.setTitle(getString(R.string.izvoz_mirnoObdobje_title) + " " + vozilo.getString("tipizacija") + " - " + vozilo.getString("model") + "\n")
                                            builder.setMessage(getString(R.string.izvoz_mirnoObdobje_desc))

                                            // The EditText in this layout takes the purpose of the
                                            // departure, which is sent as vnos.
                                            val viewInflated: View = layoutInflater.inflate(R.layout.dialog_new_category, null)
                                            val input = viewInflated.findViewById<EditText>(R.id.categoryEditText)
                                            builder.setView(viewInflated)
                                            // The empty listener only makes the positive button
                                            // exist. Its real listener is set in the show
                                            // listener, so a blank purpose can keep the dialog
                                            // open instead of closing it as a standard dialog
                                            // button would.
                                            builder.setPositiveButton(getString(R.string.izvoz_gumb_potrdi)) { dialog, which -> }
                                            builder.setNegativeButton(getString(R.string.zapri).toUpperCase(
                                                Locale.ROOT), { dialog, _ -> dialog.cancel() })

                                            val alertDialog = builder.create()
                                            alertDialog.setOnShowListener { dialog ->
                                                    val b : Button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                                    b.setOnClickListener { view ->
                                                        val vnos = input.text
                                                        var ok = 1
                                                        // A purpose that is empty or only whitespace shows a
                                                        // toast and sends nothing. Any other text is sent,
                                                        // and the dialog is dismissed at once, before the
                                                        // server replies.
                                                        if (vnos.isBlank()) {
                                                            toast(this, getString(R.string.izvoz_namen_ni))
                                                            ok = 0
                                                        }

                                                        if(ok == 1) {
                                                            // The typed text is URL-encoded in posljiCasIzvoz,
                                                            // so spaces and non-ASCII letters reach the server
                                                            // encoded.
                                                            posljiCasIzvoz(Integer.parseInt(vozilo.getString("voziloID")), this, 1, vnos.toString()) {
                                                                if (Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this) == "NI") {
                                                                    if (Utils.checkLocationPermissionAllways(this)) {
                                                                        Utils.vnesi("nacinOddajanja", "avto", this)
                                                                        Utils.vnesi("lokacijaEkipa", vozilo.getString("tipizacija"), this)
                                                                        Utils.vnesi(
                                                                            "samodejnoPosiljanjeLokacijeAktivno",
                                                                            "5",
                                                                            this
                                                                        )
                                                                        Log.d("Rok", "Pošiljam avtomatsko!")
                                                                        Utils.vnesi(
                                                                            "zastavicaPosiljanjeLokacije",
                                                                            "NI",
                                                                            this
                                                                        )
                                                                        val serviceIntent =
                                                                            Intent(
                                                                                this,
                                                                                InfiniteService::class.java
                                                                            )
                                                                        startService(serviceIntent)
                                                                    } else {
                                                                        Utils.vnesi("vozilaNiGPS", "DA", this)
                                                                    }
                                                                }
                                                            }
                                                            alertDialog.dismiss()
                                                        }
                                                    }
                                                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.gumb_red)
                                                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.belabarva))
                                                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).layoutParams = LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT)
                                                    (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).layoutParams as LinearLayout.LayoutParams).setMargins(
                                                        0,
                                                        0,
                                                        20,
                                                        0)
                                                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.belabarva))
                                                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.gumb_green)
                                                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).layoutParams = LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT)
                                                    (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).layoutParams as LinearLayout.LayoutParams).setMargins(
                                                        0,
                                                        0,
                                                        20,
                                                        0)
                                            }
                                            alertDialog.show()
                                        }
                                    } else {
                                        // A vehicle out under another user has zaseden set, so
                                        // clicking it does nothing. Only the user's own departure,
                                        // or a status object without the departure fields, offers
                                        // a return.
                                        if (zaseden == false) {
                                            val builder = AlertDialog.Builder(this)
                                            builder.setTitle(getString(R.string.voz_text_04).toUpperCase(
                                                Locale.ROOT) + " " + vozilo.getString("tipizacija") + "")
                                            builder.setMessage(getString(R.string.voz_text_05))
                                            // posljiCasPovratek only queues the request. The check
                                            // below runs straight away, without waiting for the
                                            // server reply.
                                            builder.setPositiveButton(getString(R.string.DA).toUpperCase(
                                                Locale.ROOT),
                                                { dialog, which ->
                                                    posljiCasPovratek(vozilo.getString("voziloID").toInt(), this)

                                                    // Only the "5" written by a departure from this
                                                    // screen triggers the stop: lokacijaEkipa and the
                                                    // mode flag go back to "NI", InfiniteService is
                                                    // stopped, and a Snackbar is anchored to the clicked
                                                    // button.
                                                    if(Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", this) == "5") {
                                                        Utils.vnesi(
                                                            "lokacijaEkipa",
                                                            "NI",
                                                            this
                                                        )
                                                        Utils.vnesi(
                                                            "samodejnoPosiljanjeLokacijeAktivno",
                                                            "NI",
                                                            this
                                                        )
                                                        val serviceIntent =
                                                            Intent(this, InfiniteService::class.java)
                                                        stopService(serviceIntent)
                                                        Snackbar.make(view, getString(R.string.voz_text_12), Snackbar.LENGTH_LONG)
                                                            .setAction("Action", null).show()
                                                    }
                                                })
                                            builder.setNegativeButton(getString(R.string.NE).toUpperCase(
                                                Locale.ROOT)) { dialog, which ->
                                                Toast.makeText(this, getString(R.string.voz_text_08).toUpperCase(
                                                    Locale.ROOT), Toast.LENGTH_SHORT).show()
                                            }

                                            val alertDialog = builder.create()
                                            alertDialog.setOnShowListener {
                                                    dialog -> alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.gumb_red)
                                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.belabarva))
                                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).layoutParams = LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                                                (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).layoutParams as LinearLayout.LayoutParams).setMargins(
                                                    0,
                                                    0,
                                                    20,
                                                    0)
                                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.belabarva))
                                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.gumb_green)
                                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).layoutParams = LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                                                (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).layoutParams as LinearLayout.LayoutParams).setMargins(
                                                    0,
                                                    0,
                                                    20,
                                                    0)
                                                }
                                            alertDialog.show()
                                        }
                                    }
                                }

                                // The buttons get ids 0 to n-1, matching their vehicle index.
                                btn.setId(vozilaID)

                                linLayout1.addView(btn)
                                linLayout.addView(linLayout1)
                            }
                        }
                } catch (t: Throwable) {
                    // Every exception thrown while parsing or building the list, including failed
                    // casts and missing keys, is only logged through Utils.fireLog with the VOZILA
                    // tag; the user sees no message.
                    Utils.fireLog(this, "VOZILA", "Status vozil - NAPAKA: " + t)
                }
            },
            {
                // A network or HTTP error only shows an uppercase toast, and the list stays empty.
                toast(this, getString(R.string.int_text_06).toUpperCase(
                    Locale.ROOT))
            })
        // Sets an initial timeout of 0, one retry and a backoff multiplier of 1; the other two
        // requests in this class use the same values.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1f))
        queue.add(stringRequest)
    }

    // Poslji cas izvoza; obIzvozu runs only once the server has recorded the departure.
    private fun posljiCasIzvoz(voziloID: Int, context: Context, obdobje: Int, vnos: String = "Interv.", obIzvozu: () -> Unit) {
        // Only the purpose text is URL-encoded as UTF-8; the token and ids are appended as they
        // are. vnos defaults to "Interv." for the dialog that does not ask for a purpose.
        val path = Utils.APIpath(this) + "/API/voziloIzvoz.php?uID=" + Utils.preberi("refreshedToken", context) + "&dID=" + Utils.drustvoID(context) + "&vID=" + voziloID + "&obdobje=" + obdobje + "&vnos=" + URLEncoder.encode(vnos, "UTF-8")
        Utils.debugLog(this, path)
        val queue = VolleySingleton.instance!!.requestQueue!!
        val stringRequest = StringRequest(Request.Method.GET, path,
            { response ->
                try {
                    val preberi = JSONObject(response)
                    // Only a status of exactly "OK" counts as success; any other status text is
                    // shown to the user as it is.
                    if (preberi.getString("status") == "OK") {
                        toast(this, getString(R.string.voz_text_13))
                        // The lambda runs before the counters are updated and before the new
                        // screen starts, so its writes happen before that screen is created.
                        obIzvozu()

                        Utils.vnesi("izvozTablica", "DA", this)
                        // izvozilSem goes up by one for each recorded departure and down by one
                        // for each return, with "NI" in place of zero: "NI" becomes "1", and "2"
                        // becomes "3". A stored value that is neither "NI" nor a number makes
                        // parseInt throw, the catch logs it, and the sound and restart are
                        // skipped.
                        if (Utils.preberi("izvozilSem", context) == "NI") {
                            Utils.vnesi("izvozilSem", "1", context)
                        } else {
                            Utils.vnesi("izvozilSem", (Integer.parseInt(Utils.preberi("izvozilSem", context)) + 1).toString(), context)
                        }

                        // The horn plays at the current media stream volume, read just before
                        // playback.
                        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        AudioPlay.PlaySound(applicationContext, R.raw.carhorn, volume, false)

                        // A new instance reloads the vehicle list. This instance is not finished,
                        // so it stays on the back stack below the new one.
                        val intent = Intent(context, vozila::class.java)
                        startActivity(intent)
                    } else {
                        toast(this, preberi.getString("status"))
                    }
                } catch (t: Throwable) {
                    Utils.fireLog(this, "VOZILA", "Poslji cas izvoz - NAPAKA: " + t)
                }
            },
            {
                // A network failure leaves every flag unchanged and only shows the uppercase
                // message.
                toast(this, getString(R.string.int_text_06).toUpperCase(Locale.ROOT))
            })
        stringRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1f))
        queue.add(stringRequest)
    }

    // Poslji cas povratka
    private fun posljiCasPovratek(voziloID: Int, context: Context) {
        // Uses the same endpoint as a departure, but sends povratek=1 instead of obdobje and vnos.
        val path = Utils.APIpath(this) + "/API/voziloIzvoz.php?uID=" + Utils.preberi("refreshedToken", context) + "&dID=" + Utils.drustvoID(context) + "&vID=" + voziloID + "&povratek=1"
        Utils.debugLog(this, path)
        val queue = VolleySingleton.instance!!.requestQueue!!
        val stringRequest = StringRequest(Request.Method.GET, path,
            { response ->
                try {
                    val preberi = JSONObject(response)
                    if (preberi.getString("status") == "OK") {
                        toast(this, getString(R.string.voz_text_14))

                        // izvozTablica is reset on every successful return, independently of the
                        // counter below.
                        Utils.vnesi("izvozTablica", "NI", this)

                        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        AudioPlay.PlaySound(applicationContext, R.raw.carhorn, volume, false)

                        // The counter goes down in the opposite way: "1" becomes "NI", "3" becomes
                        // "2", and "NI" is left as it is, so a return while nothing is counted
                        // changes nothing.
                        if (Utils.preberi("izvozilSem", context) == "1") {
                            Utils.vnesi("izvozilSem", "NI", context)
                        } else if (Utils.preberi("izvozilSem", context) == "NI") {
                            // Ce kliknemo od nikurj da se vrne
                        } else {
                            Utils.vnesi("izvozilSem", (Integer.parseInt(Utils.preberi("izvozilSem", context)) - 1).toString(), context)
                        }

                        // As after a departure, a new instance of the screen is started so it
                        // shows the updated statuses.
                        val intent = Intent(context, vozila::class.java)
                        startActivity(intent)
                    } else {
                        toast(this, preberi.getString("status"))
                    }
                } catch (t: Throwable) {
                    Utils.fireLog(this, "VOZILA", "PosljiCasPovratek: " + t)
                }
            },
            {
                // Unlike the other two error handlers in this class, this one shows the message
                // without uppercasing it.
                toast(this, getString(R.string.int_text_06))
            })
        stringRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1f))
        queue.add(stringRequest)
    }

    /**
     * After the default back handling, MainActivity is started and this instance finished, so back
     * leads to a new main screen rather than to whatever lies below on the back stack, such as an
     * earlier instance of this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    // Action bar
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the vozila menu; returning true makes the menu appear.
        menuInflater.inflate(R.menu.vozila, menu)
        return true
    }

    /**
     * Every item is reported as handled, because true is returned even for items other than the
     * two checked here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.seznamIzvoz -> {
                val intent = Intent(this, webPage::class.java)
                // The web page gets the token, the organisation id and the current theme as query
                // parameters.
                intent.putExtra("url", Utils.APIpath(this) + "/APP/vozilaIzvozi.php?uID=" + Utils.preberi("refreshedToken", this) + "&dID=" + Utils.drustvoID(this) + "&theme=" + Utils.preberi("theme", this))
                startActivity(intent)
            }
            R.id.zemljevidVozila -> {
                // Utils.huawei chooses between the two map screens; both are started without
                // extras.
                if (Utils.huawei(this)) {
                    val intent = Intent(this, posiljajLokacijoHuawei::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, posiljajLokacijo::class.java)
                    startActivity(intent)
                }
            }
        }
        return true
    }

    /**
     * Works as a gate before leaving this screen: any successful reply, whatever its body, starts
     * the given intent.
     */
    private fun internetTest(intent: Intent, context: Context, view: View) {
        val queue = VolleySingleton.instance!!.requestQueue!!
        // No retry policy is set here, so this check keeps Volley's default policy, unlike the
        // other requests in this class.
        val stringRequest = StringRequest(Request.Method.GET, Utils.APIpath(this) + "/API/internetTest.php",
            { response ->
                try {
                    startActivity(intent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            { e ->
                Utils.vnesi("internetCheck", e.toString(), context)
                // The error text is stored under internetCheck before the branch. An intent marked
                // tip = "obvestila" is redirected to the obvestila screen in a new task; any other
                // intent shows a Snackbar on the clicked view, and the screen stays open.
                if (intent.getStringExtra("tip") == "obvestila") {
                    Log.d("Rok", "Obvestilo, ni interneta")
                    val main = Intent(context, obvestila::class.java)
                    main.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(main)
                } else {
                    Snackbar.make(view, getString(R.string.voz_text_15), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show()
                }
            })
        queue.add(stringRequest)
    }
}
