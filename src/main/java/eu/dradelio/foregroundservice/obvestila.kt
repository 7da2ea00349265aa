/*
 * Builds a list of notice cards from the JSON array that obvestilaJSON returns, and lets the user
 * answer the notices that ask for a response, using two buttons on each such card. Each card's
 * buttons get view ids derived from the notice id; the answer handlers and the two obarvaj methods
 * use those ids to find and recolour the buttons. An answer rewrites the notice's odgovori entry
 * in a freshly reread array, saves the array text through vnesi, sends the answer with
 * posljiSMSobvestila, and cancels the AlarmOdgovoriVaje alarm and notification 192. The options
 * menu either opens a web page after a reachability request or refetches the user profile into
 * shared preferences.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.text.Html.FROM_HTML_MODE_COMPACT
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.snackbar.Snackbar

import eu.dradelio.foregroundservice.Utils.APIpath
import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.fireLog
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.obvestilaJSON
import eu.dradelio.foregroundservice.Utils.posljiSMSobvestila
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.usersID
import eu.dradelio.foregroundservice.Utils.vnesi

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class obvestila : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar feature must be requested before setContentView; the platform rejects
        // requestFeature once content has been added.
        window.requestFeature(Window.FEATURE_ACTION_BAR)
        supportActionBar?.elevation = 0F
        setContentView(R.layout.activity_obvestila)

        this.setTitle(getString(R.string.main_text_07))
        val context:Context = this
        // Only the "dark" theme value swaps the root background; any other value keeps the
        // layout's own background.
        if (preberi("theme", context) == "dark") findViewById<ConstraintLayout>(R.id.obvestila).background = resources.getDrawable(R.drawable.background)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val conMgr = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        }

        // Read once here to build the cards. The answer handlers below call obvestilaJSON again so
        // that they edit the current stored array, not this snapshot.
        val jsonArray : JSONArray = obvestilaJSON(context)

        //*************************************************************************************
        // Dinamičen izpis obvestil
        //*************************************************************************************
        val ll = findViewById<LinearLayout>(R.id.obvestilaLayout)
        // Cards are drawn only when the array has at least two entries, and the loop stops before
        // the final entry. For a length of 3, cards are drawn for indices 0 and 1; for a length of
        // 1, nothing is drawn.
        if (jsonArray.length()-1>0)
        {
            // The index i is captured by both click handlers of this card, so each handler later
            // edits the entry at the same position in the reread array.
            for (i in 0 until jsonArray.length()-1) {
                val user: JSONObject = jsonArray.getJSONObject(i)

                //******************************************************************************
                // Preberi posamezna obvestila iz JSON zapisa
                //******************************************************************************
                var timeStamp = ""
                // A sending time made only of zero fields counts as "not set", and the card then
                // shows the record's timeStamp instead. Either value passes through
                // getDisplayDateTime, which yields an empty string when the text cannot be parsed.
                if (user["casPosiljanja"].toString() !="0000-00-00 00:00:00") timeStamp = getDisplayDateTime(user["casPosiljanja"].toString())
                else timeStamp = getDisplayDateTime(user["timeStamp"].toString())
                val sporocilo = user["sporocilo"].toString()
                val posiljatelj = user["posiljatelj"].toString()
                // Only "0" and "1" have their own labels; every other tip value, including a
                // missing one rendered as text, is shown as DOGODEK.
                val tip = if (user["tip"].toString()=="0") "OBVESTILO" else if (user["tip"].toString()=="1") "NAPOVED VAJE" else "DOGODEK"
                // The notice id must be an integer string. It becomes the PRIDEM button's view id,
                // and the same number times 2000 becomes the NE PRIDEM button's id.
                val idObvestila = user["id"].toString().toInt()
                // Response code: 2 means no answer found, 1 means coming and 0 means not coming.
                // The codes are read from odgovori below and decide the initial button colours.
                var odziv = 2
                var zahtevanOdziv : Boolean = true
                // The comparison is against the String "0". Only that exact string value turns the
                // buttons off; a numeric 0 in the JSON compares unequal, so a response stays
                // required.
                if (user["zahtevanOdziv"] == "0") zahtevanOdziv = false
                val idUporabnikov = usersID(context)

                //******************************************************************************
                // Preberi ali je uporabnik že podal odgovor
                //******************************************************************************
                if (user["odgovori"] != "" && user["odgovori"].toString() != null)
                {
                    try{
                        // odgovori is held as JSON text inside the record, which is the same form
                        // the answer handlers write back. Malformed text throws, the catch below
                        // logs it, and odziv stays 2.
                        val odgovori : JSONArray? = JSONArray(user["odgovori"].toString())
                        //
                        // Preberi vse odgovore iz JSON zapisa; odziv se upošteva le, če se ID
                        // uporabnika pojavi v odgovorih
                        //
                        odgovori?.let { odgovori ->
                            for (i in 0 until odgovori.length()) {
                                // An entry counts only if its user id is among the ids from
                                // usersID. Later matching entries overwrite earlier ones, so the
                                // last match wins. For example, entries with odziv 1 and then 0
                                // for the same user leave odziv at 0.
                                if (idUporabnikov.contains(odgovori.getJSONObject(i)["user"].toString().toInt())) {
                                    odziv = odgovori.getJSONObject(i)["odziv"].toString().toInt()
                                    Log.d("janez", "id: " + idObvestila + " | ODZIV JE ODDAN: " + odziv)
                                }
                            }
                        }
                    } catch (t:Throwable){
                        // Logging the failure is all that happens; the card is still built, with
                        // buttons shown as unanswered.
                        fireLog(context, "Obvestila", "Error: $t")
                        Log.e("Janez", "Error: $t")
                    }
                }

                // termin is parsed even when it is the zero placeholder. SimpleDateFormat is
                // lenient by default, so out-of-range fields roll over instead of failing.
                val timeLong = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(user["termin"].toString()).time
                // Without a real termin, the heading shows only the message text. With one, the
                // heading becomes the formatted date, a dash, and then the message.
                var termin = user["sporocilo"].toString()
                if (user["termin"].toString() != "0000-00-00 00:00:00")
                {
                    val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                    val currentDate = sdf.format(timeLong)
                    termin  = currentDate + " - " + user["sporocilo"].toString()
                }

                // This comparison of termin with the current time only writes a log line. It
                // changes nothing about how the card is drawn.
                if (timeLong<Date().time)
                {
                    Log.d("janez", "Time:NOT OK")
                } else Log.d("janez", "Time: OK")

                //******************************************************************************
                // Nastavi parameter obvestila
                //******************************************************************************
                val obvestilaParams = LinearLayout(this)
                // The LayoutParams are set first and then read back and cast, because setMargins
                // exists only on the MarginLayoutParams subclass.
                obvestilaParams.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                val obvestilaView = obvestilaParams.layoutParams as LinearLayout.LayoutParams
                // setMargins takes raw pixels, so the card spacing shrinks on denser screens.
                obvestilaView.setMargins(24, 30, 24, 30)
                obvestilaParams.layoutParams = obvestilaView
                // With weightSum 10, the text takes 9 parts and the button column 1 part when a
                // response is required. Otherwise the text takes all 10 parts.
                obvestilaParams.weightSum = 10F
                if (preberi("theme", context) == "dark") obvestilaParams.setBackgroundResource(R.drawable.gumb_black)
                else obvestilaParams.setBackgroundResource(R.drawable.gumb1)

                //******************************************************************************
                // Nastavi besedilo vsakega obvestila
                //******************************************************************************
                val obvestiloTekst = TextView(this)
                if (zahtevanOdziv) obvestiloTekst.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9F)
                else obvestiloTekst.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10F)
                // The heading colour and sizes come from HTML tags. Html.fromHtml turns them into
                // styled spans instead of showing the tags as text.
                val obvestiloBesedilo : String = "<font color=\"#f00\"><h1>" + tip + "</h1></font><br><h3>" + termin + "</h3><br><p>" + "<b>POŠILJATELJ:<b> " + posiljatelj + "<br>" + "<b>POSLANO: </b>" + timeStamp
                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24
                // (N); older devices use the one-argument form.
                obvestiloTekst.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(obvestiloBesedilo, FROM_HTML_MODE_COMPACT) else Html.fromHtml(obvestiloBesedilo)
                obvestiloTekst.textSize = 14F
                obvestiloTekst.gravity = Gravity.CENTER_VERTICAL
                obvestiloTekst.setPadding(30,20,20,20)
                // In the light theme the TextView keeps its default text colour.
                if (preberi("theme", context) == "dark") obvestiloTekst.setTextColor(getResources().getColor(R.color.colorWhite))

                obvestilaParams.addView(obvestiloTekst)

                //******************************************************************************
                // Odgovori PRIDEM / NISEM PRISOTEN
                //******************************************************************************
                if (zahtevanOdziv)
                {
                    // Vertical column holding both answer buttons, stacked one above the other,
                    // using the single weight part left over beside the text.
                    val gumbLL = LinearLayout(this)
                    gumbLL.orientation = LinearLayout.VERTICAL
                    gumbLL.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
                    gumbLL.gravity = Gravity.CENTER_VERTICAL
                    gumbLL.weightSum = 2F

                    //******************************************************************************
                    // PRIDEM
                    //******************************************************************************
                    val pridemButton = Button(this)
                    // Fixed height of 120 pixels for the button, not density-independent units.
                    pridemButton.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120)
                    // Assigning the notice id as the view id is what lets obarvajGumbPridem find
                    // this button again with findViewById after an answer.
                    pridemButton.id = idObvestila
                    // A stored answer of 1 paints this button green. Otherwise its look depends
                    // only on the theme: gray with a white icon in dark, gumb1 with a dark icon in
                    // light.
                    if (odziv == 1) {
                        pridemButton.setBackgroundResource(R.drawable.gumb_green)
                        pridemButton.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, R.drawable.ic_check_white,0, 0)
                    }
                    else if (preberi("theme", context) == "dark") {
                        pridemButton.setBackgroundResource(R.drawable.gumb_gray)
                        pridemButton.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, R.drawable.ic_check_white,0, 0)
                    }
                    else {
                        pridemButton.setBackgroundResource(R.drawable.gumb1)
                        pridemButton.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, R.drawable.ic_check_dark,0, 0)
                    }
                    val params = pridemButton.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(20, 20, 20, 20)
                    pridemButton.layoutParams = params
                    pridemButton.setPadding(20,20,20,20)

                    //Izvedi, ko uporabnik klikne na gumb PRIDEM
                    pridemButton.setOnClickListener { view ->
                        val pridemAlert = AlertDialog.Builder(this@obvestila)
                        pridemAlert.setTitle("POŠLJI ODGOVOR \"PRIDEM\"")
                        pridemAlert.setMessage(getString(R.string.obv_text_18))

                        //******************************************************************************
                        // PREKLIČI
                        //******************************************************************************
                        pridemAlert.setNegativeButton("PREKLIČI") { _, _ -> }
                        //******************************************************************************
                        // POŠLJI
                        //******************************************************************************
                        pridemAlert.setPositiveButton("POŠLJI") { _, _ ->
                            val jsonArray : JSONArray = obvestilaJSON(context)
                            Log.d("Janez", "PREJ: "+jsonArray.getJSONObject(i)["odgovori"])
                            // The whole odgovori value is replaced with one entry for the first id
                            // from usersID, stored as a JSON string. Answers from other users in
                            // that entry are dropped from the local copy.
                            jsonArray.getJSONObject(i).put("odgovori", "[{\"user\":\""+idUporabnikov[0]+"\",\"odziv\":\"1\"}]")
                            val str: String = jsonArray.toString()
                            vnesi("obvestilaJSON", str, context)
                            // Both buttons are recoloured so that a switched answer clears the
                            // other button. State 2 means "not chosen" for both helper methods.
                            obarvajGumbPridem(idObvestila, 1)
                            obarvajGumbNepridem(idObvestila * 2000, 2)
                            // The answer travels as the string "1" together with the stored IMEI
                            // preference and the notice id.
                            posljiSMSobvestila(preberi("IMEI", context), idObvestila, "1", context)

                            //Obvesti uporabnika, da je odgovor poslan.
                            Snackbar.make(view, "ODGOVOR POSLAN PREKO SMS", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null)
                                    .show()

                            fireLog(context, "OBVESTILO", "PODAN ODZIV PRIDEM PREKO SMS")

                            //Deaktiviraj alarmno obvestilo, da te ne opozarja več, da se boš javil.
                            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                            // AlarmManager.cancel removes an alarm whose PendingIntent is equal to
                            // this one: the same request code 6 and the same target component.
                            // FLAG_CANCEL_CURRENT also cancels any existing matching PendingIntent
                            // before this new one is created.
                            val ponoviUro = Intent(applicationContext, AlarmOdgovoriVaje::class.java)
                            val ponoviUroMed = PendingIntent.getBroadcast(applicationContext, 6, ponoviUro, PendingIntent.FLAG_CANCEL_CURRENT)
                            try {
                                alarmManager.cancel(ponoviUroMed)
                                fireLog(this, "OBVESTILA", "30-minutno opozorilo deaktivirano!")
                                Log.d("Janez", "30-minutno opozorilo deaktivirano!")
                                val notifManager = NotificationManagerCompat.from(applicationContext)
                                // Clears the notification posted under id 192, together with the
                                // alarm cancel, inside the same try.
                                notifManager.cancel(192)
                            } catch (error:Throwable){
                                Log.d("Janez", "ERROR HANDLE: 30-minutno opozorilo ni več aktivno!")
                                fireLog(context, "OBVESTILA-ERROR", "ERROR HANDLE: 30-minutno opozorilo ni več aktivno!")
                            }
                        }

                        // The dialog is built and shown on each tap, so repeated taps each get a
                        // new confirmation.
                        val pridemDialog = pridemAlert.create()
                        pridemDialog.show()
                    }
                    gumbLL.addView(pridemButton)  //PRIDEM

                    //******************************************************************************
                    // Nikakor nisem prisoten
                    //******************************************************************************
                    val nisemPrisotenButton = Button(this)
                    nisemPrisotenButton.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120)
                    // Multiplying by 2000 gives the second button its own id. For notice 5, the
                    // PRIDEM button is 5 and this button is 10000.
                    nisemPrisotenButton.id = idObvestila*2000
                    // A stored answer of 0 paints this button red; every other code falls back to
                    // the theme-dependent neutral look.
                    if (odziv == 0) {
                        nisemPrisotenButton.setBackgroundResource(R.drawable.gumb_red)
                        nisemPrisotenButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.drawable.ic_close_white,0,0)
                    }
                    else if (preberi("theme", context) == "dark") {
                        nisemPrisotenButton.setBackgroundResource(R.drawable.gumb_gray)
                        nisemPrisotenButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.drawable.ic_close_white,0,0)
                    }
                    else {
                        nisemPrisotenButton.setBackgroundResource(R.drawable.gumb1)
                        nisemPrisotenButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.drawable.ic_close_dark,0,0)
                    }
                    //Izvedi, ko uporabnik klikne na gumb NE PRIDEM
                    nisemPrisotenButton.setOnClickListener { view ->
                        val nisemPrisotenAlert = AlertDialog.Builder(this@obvestila)
                        nisemPrisotenAlert.setTitle("POŠLJI ODGOVOR \"NE PRIDEM\"")
                        nisemPrisotenAlert.setMessage(getString(R.string.obv_text_18))

                        //Prekliči akcijo PREKLIČI
                        nisemPrisotenAlert.setNegativeButton("PREKLIČI") { _, _ -> }

                        //Pošlji dejanski SMS z odgovorom
                        nisemPrisotenAlert.setPositiveButton("POŠLJI") { _, _ ->
                            val jsonArray : JSONArray = obvestilaJSON(context)
                            // The local odgovori value is again replaced by a single entry, this
                            // time with odziv "0", for the first id from usersID.
                            jsonArray.getJSONObject(i).put("odgovori", "[{\"user\":\""+idUporabnikov[0]+"\",\"odziv\":\"0\"}]")
                            obarvajGumbPridem(idObvestila, 2)
                            obarvajGumbNepridem(idObvestila * 2000, 0)
                            val str: String = jsonArray.toString()
                            vnesi("obvestilaJSON", str, context)
                            // The answer is sent as "0" for this notice; the rest matches the
                            // PRIDEM handler.
                            posljiSMSobvestila(preberi("IMEI", context), idObvestila, "0", context)

                            //Obvesti uporabnika, da je odgovor poslan.
                            Snackbar.make(view, "ODGOVOR POSLAN PREKO SMS", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null)
                                    .show()

                            fireLog(context, "OBVESTILO", "PODAN ODZIV NE PRIDEM PREKO SMS")

                            //Deaktiviraj alarmno obvestilo, da te ne opozarja več, da se boš javil...
                            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
                            val ponoviUro = Intent(applicationContext, AlarmOdgovoriVaje::class.java)
                            // Same request code 6 and target component as in the PRIDEM handler,
                            // so either answer cancels the same alarm.
                            val ponoviUroMed = PendingIntent.getBroadcast(applicationContext, 6, ponoviUro, PendingIntent.FLAG_CANCEL_CURRENT)
                            try {
                                alarmManager.cancel(ponoviUroMed)
                                fireLog(this, "OBVESTILA", "30-minutno opozorilo deaktivirano!")
                                Log.d("Janez", "30-minutno opozorilo deaktivirano!")
                                val notifManager = NotificationManagerCompat.from(applicationContext)
                                notifManager.cancel(192)
                            } catch (error:Throwable){
                                Log.d("Janez", "ERROR HANDLE: 30-minutno opozorilo ni več aktivno!")
                                fireLog(context, "OBVESTILA-ERROR", "ERROR HANDLE: 30-minutno opozorilo ni več aktivno!")
                            }
                        }

                        val nisemNaVajiDialog = nisemPrisotenAlert.create()
                        nisemNaVajiDialog.show()
                    }
                    // The margins and padding here are set after the click listener, unlike
                    // PRIDEM; the order has no effect on layout.
                    val params1 = nisemPrisotenButton.layoutParams as LinearLayout.LayoutParams
                    params1.setMargins(20, 20, 20, 20)
                    nisemPrisotenButton.layoutParams = params1
                    nisemPrisotenButton.setPadding(20,20,20,20)
                    gumbLL.addView(nisemPrisotenButton) //NE PRIDEM

                    // The column is added after the text, so the buttons sit to the right of the
                    // text in this horizontal card.
                    obvestilaParams.addView(gumbLL)
                }

                //******************************************************************************
                // Dodaj obvestilo v LinearLayout
                //******************************************************************************
                ll.addView(obvestilaParams)
            }
        }
    }

    //******************************************************************************
    // Obarvaj gumb Pridem glede na stanje
    //******************************************************************************
    fun obarvajGumbPridem(idGumba: Int, stanje: Int){
        // The id must belong to a button drawn in onCreate. Ids come from the notice id, or from
        // the notice id times 2000 for the other button.
        findViewById<Button>(idGumba).apply {
            // Only state 1 marks the button as chosen; any other state resets it to the neutral
            // theme look.
            if (stanje == 1) {
                setBackgroundResource(R.drawable.gumb_green)
                setCompoundDrawablesRelativeWithIntrinsicBounds( 0, R.drawable.ic_check_white,0, 0)
            }
            else if (preberi("theme", this@obvestila) == "dark") {
                setBackgroundResource(R.drawable.gumb_gray)
                setCompoundDrawablesRelativeWithIntrinsicBounds( 0, R.drawable.ic_check_white,0, 0)
            }
            else {
                setBackgroundResource(R.drawable.gumb1)
                setCompoundDrawablesRelativeWithIntrinsicBounds( 0, R.drawable.ic_check_dark,0, 0)
            }
        }
    }
    //******************************************************************************
    // Obarvaj gumb Pridem glede na stanje
    //******************************************************************************

    //******************************************************************************
    // Obarvaj gumb Nepridem glede na stanje
    //******************************************************************************
    fun obarvajGumbNepridem(idGumba: Int, stanje: Int) {
        findViewById<Button>(idGumba).apply {
            // Only state 0 marks this button as chosen, in red; the PRIDEM handler passes 2 to
            // reset it.
            if (stanje == 0) {
                setBackgroundResource(R.drawable.gumb_red)
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    R.drawable.ic_close_white,
                    0,
                    0
                )
            } else if (preberi("theme", this@obvestila) == "dark") {
                setBackgroundResource(R.drawable.gumb_gray)
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    R.drawable.ic_close_white,
                    0,
                    0
                )
            } else {
                setBackgroundResource(R.drawable.gumb1)
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_close_dark, 0, 0)
            }
        }
    }
    //******************************************************************************
    // Obarvaj gumb Nepridem glede na stanje
    //******************************************************************************

    //******************************************************************************
    // Get date from php timeStamp
    //******************************************************************************
    fun getDisplayDateTime(dateTimePhp: String):String{
        // Turns a server date of the form yyyy-MM-dd HH:mm:ss into dd.MM.yyyy HH:mm. Any parse
        // failure returns an empty string instead of throwing.
        return try {
            // Input must match the server pattern exactly up to the seconds. Extra trailing text
            // is ignored by parse, but a missing field throws and yields the empty string.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = sdf.parse(dateTimePhp)
            val sdfFormated = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
            sdfFormated.format(date)
        } catch (e: Exception) {
            ""
        }

    }
    //******************************************************************************
    // Get date from php timeStamp
    //******************************************************************************

    //******************************************************************************
    // Menu
    //******************************************************************************
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The sending menu appears only when a user is stored and the posiljanje field for the
        // current level is "3". A freeUser value of 3 then chooses the free variant of that menu.
        if(preberi("uporabnik", this) != "NI UPORABNIKA" && preberi("uporabnik",this) != "NI" && JSONpolje(this, level(this), "posiljanje")=="3") {
            if (preberi("freeUser", this) == "3") menuInflater.inflate(R.menu.obvestila_free, menu)
            else menuInflater.inflate(R.menu.menuobvestila, menu)
        } else {
            // Without sending rights, a menu is inflated only for freeUser "3"; otherwise the bar
            // has no items, even though true is returned.
            if (preberi("freeUser", this) == "3") menuInflater.inflate(R.menu.obvestila_free_brezposiljanja, menu)
        }
        return true
    }
    //******************************************************************************
    // Menu
    //******************************************************************************

    //******************************************************************************
    // Izberi kateri menu je bil izbran.
    //******************************************************************************
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when(item.itemId){
            R.id.posljiObvestila -> {
                // Adds the refreshedToken preference and the theme to the query string, so the
                // page can identify the device and match the app theme.
                val url = APIpath(this)+"/APP/obvestilaPoslji.php?uID=" + preberi("refreshedToken", this) + "&theme=" + preberi("theme", this)
                val intent = Intent(this, webPage::class.java)
                intent.putExtra("url", url)
                intent.putExtra("menu", "obvestila")
                intent.putExtra("setTitle", getString(R.string.obv_text_08))

                // The root view is passed along, although internetTest reports failures with a
                // dialog rather than a Snackbar.
                val rootView = window.decorView

                // webPage opens only after the reachability request completes, either on success
                // or on the failure branch that allows it.
                internetTest(intent, this, rootView)
            }
            // Refreshes the profile from the server and may then leave this screen, depending on
            // the stored user and freeUser values.
            R.id.osveziOvestila -> pridobiPodatkeOUporabniku( preberi("IMEI", this))
        }
        return true
    }
    //******************************************************************************
    // Izberi kateri menu je bil izbran.
    //******************************************************************************

    //******************************************************************************
    // Gumb nazaj
    //******************************************************************************
    override fun onBackPressed() {
        // super is not called, so back never does the default finish. freeUser "3" at the current
        // level closes every activity in the task, a stored freeUser of "2" opens MainActivity,
        // and any other combination leaves back doing nothing.
        if (JSONpolje(this, level(this), "freeUser") == "3") finishAffinity()
        else if (preberi("freeUser", this) == "2") startActivity(Intent(this, MainActivity::class.java))
    }
    //******************************************************************************
    // Gumb nazaj
    //******************************************************************************

    //********************************************************************************************
    // Pridobi podatke o uporabniku če je online
    //********************************************************************************************
    private fun pridobiPodatkeOUporabniku(IMEI: String?) {
        // The GET carries the IMEI argument as P1 and the refreshedToken preference as P2. Volley
        // delivers the listener on the main thread, so the preference writes, toasts and
        // startActivity calls below run on the UI thread.
        val osvezitevProfila = StringRequest(
                Request.Method.GET,
                APIpath(this)+"/API/uporabnik.php?P1=$IMEI&P2=" + preberi("refreshedToken", this),
                Response.Listener { response ->
                    val obj: JSONObject?
                    val imeDrustvaAvoriacije: String?
                    try {
                        // A response that is not JSON, or that has no boolean error field, throws
                        // and reaches the outer catch, which only logs.
                        obj = JSONObject(response)
                        // The error flag decides the branch: false copies the profile, true shows
                        // the avt_text_15 toast.
                        if (!obj.getBoolean("error")) {
                            //*************************************************************************
                            // Spremeni podatke SHARED PREFERENCE o uporabniku in o društvu
                            //*************************************************************************
                            imeDrustvaAvoriacije = obj.getString("telefon")
                            // Any missing key makes getString throw a JSONException before apply()
                            // runs. Nothing from this batch is then committed, and the monitoring
                            // block is skipped.
                            try {
                                // This writes to the default SharedPreferences file; whether
                                // preberi reads the same store cannot be told from this class.
                                val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
                                // The previous user is read before the edits, so it can be
                                // compared with the server value.
                                val prejsniUporabnik = sharedPref.getString("uporabnik", "")
                                val urediPodatke = sharedPref.edit()
                                urediPodatke.putString("telefonDrustva", imeDrustvaAvoriacije)
                                urediPodatke.putString("telefonDrustvaTekst", obj.getString("telefonTekst"))
                                urediPodatke.putString("telefonAlarm", obj.getString("telefonAlarm"))
                                // JSONObject.getString turns a JSON null into the text "null", so
                                // that text is stored as an empty string instead.
                                if (obj.getString("telefonAlarmTekst") != "null") urediPodatke.putString("telefonAlarmTekst", obj.getString("telefonAlarmTekst"))
                                else urediPodatke.putString("telefonAlarmTekst", "")
                                urediPodatke.putString("telefonska", obj.getString("telefonska"))
                                urediPodatke.putString("drustvoID", obj.getString("drustvoID"))
                                urediPodatke.putString("drustvo", obj.getString("drustvo"))
                                urediPodatke.putString("datumVpisa", obj.getString("datumVpisa"))
                                urediPodatke.putString("cin", obj.getString("cin"))
                                urediPodatke.putString("specialnosti", obj.getString("specialnosti"))
                                urediPodatke.putString("ureVaje", obj.getString("ureVaje"))
                                urediPodatke.putString("ureIntervencije", obj.getString("ureIntervencije"))
                                urediPodatke.putString("monA", obj.getString("monA"))
                                urediPodatke.putString("monV", obj.getString("monV"))
                                urediPodatke.putString("posljeObvestilo", obj.getString("posljeObvestilo"))
                                // The freeUser value stored here is the one onBackPressed, the
                                // menu and the navigation below check.
                                urediPodatke.putString("freeUser", obj.getString("freeUser"))

                                // Server fields skupina1 to skupina15 are stored under the same
                                // names with a Tekst suffix.
                                urediPodatke.putString("skupina1Tekst", obj.getString("skupina1"))
                                urediPodatke.putString("skupina2Tekst", obj.getString("skupina2"))
                                urediPodatke.putString("skupina3Tekst", obj.getString("skupina3"))
                                urediPodatke.putString("skupina4Tekst", obj.getString("skupina4"))
                                urediPodatke.putString("skupina5Tekst", obj.getString("skupina5"))
                                urediPodatke.putString("skupina6Tekst", obj.getString("skupina6"))
                                urediPodatke.putString("skupina7Tekst", obj.getString("skupina7"))
                                urediPodatke.putString("skupina8Tekst", obj.getString("skupina8"))
                                urediPodatke.putString("skupina9Tekst", obj.getString("skupina9"))
                                urediPodatke.putString("skupina10Tekst", obj.getString("skupina10"))
                                urediPodatke.putString("skupina11Tekst", obj.getString("skupina11"))
                                urediPodatke.putString("skupina12Tekst", obj.getString("skupina12"))
                                urediPodatke.putString("skupina13Tekst", obj.getString("skupina13"))
                                urediPodatke.putString("skupina14Tekst", obj.getString("skupina14"))
                                urediPodatke.putString("skupina15Tekst", obj.getString("skupina15"))
                                // apply() updates the in-memory preferences at once and writes to
                                // disk in the background.
                                urediPodatke.apply()
                                val novUporabnik = obj.getString("uporabnik")
                                Log.d("Janez", "$prejsniUporabnik $novUporabnik")
                                // The editor is reused after apply(); only the changed user is put
                                // and applied a second time.
                                if (novUporabnik != prejsniUporabnik) {
                                    urediPodatke.putString("uporabnik", novUporabnik)
                                    urediPodatke.apply()
                                }
                                Log.d("Janez", "2. " + sharedPref.getString("uporabnik", "") + " " + novUporabnik)
                            } catch (t: Throwable) {
                                fireLog(this, "OBVESTILA", "Pridobi podatke o uporabniku - NAPAKA: $t")
                                // Leaving the listener here skips the monitoring values and the
                                // screen change below.
                                return@Listener
                            }
                            //OPREDELITEV MONITORINGA
                            try {
                                // These values go through vnesi instead of the editor above. The
                                // server's lokacijax and lokacijay are stored under
                                // lokacijaXdrustvo and lokacijaYdrustvo.
                                val mon = obj.getString("monitoring")
                                vnesi("monitoring", mon, this)
                                val zakljucevanje = obj.getString("zakljucevanje")
                                vnesi("zakljucevanje", zakljucevanje, this)
                                val fotopos = obj.getString("posiljanje")
                                vnesi("posiljanje", fotopos, this)
                                val foto = obj.getString("posredovanje")
                                vnesi("posredovanje", foto, this)
                                val lokacijax = obj.getString("lokacijax")
                                vnesi("lokacijaXdrustvo", lokacijax, this)
                                val lokacijay = obj.getString("lokacijay")
                                vnesi("lokacijaYdrustvo", lokacijay, this)
                                // Navigation happens only when the stored user is not "NI".
                                // freeUser "3" goes to Avtorizacija, and any other value goes to
                                // MainActivity.
                                if (preberi("uporabnik", this) != "NI") {
                                    if (preberi("freeUser", this) != "3") startActivity(Intent(this, MainActivity::class.java))
                                    else startActivity(Intent(this, eu.dradelio.foregroundservice.Avtorizacija::class.java))
                                }
                            } catch (t: Throwable) {
                                fireLog(this, "OBVESTILA", "Pridobi podatke o uporabniku - NAPAKA: $t")
                            }
                        } else {
                            // Reached when the server sets error to true; the stored profile is
                            // left unchanged.
                            Toast.makeText(this, getString(R.string.avt_text_15).uppercase(), Toast.LENGTH_LONG).show()
                        }
                    } catch (t: Throwable) {
                        fireLog(this, "OBVESTILA", "Pridobi podatke o uporabniku - NAPAKA: $t")
                    }
                },
                Response.ErrorListener {
                    // Network or HTTP failures only show a toast; no preference is touched.
                    Toast.makeText(this, getString(R.string.int_text_06), Toast.LENGTH_LONG).show()
                })

        // Both requests in this class go through the one queue held by VolleySingleton.
        val requestQueue = VolleySingleton.instance!!.requestQueue!!
        requestQueue.add(osvezitevProfila)
    }
    //********************************************************************************************
    // Pridobi podatke o uporabniku če je online
    //********************************************************************************************

    //********************************************************************************************
    // Test interneta
    //********************************************************************************************
    private fun internetTest(intent : Intent, context: Context, rootView: View) {
        // Works as a reachability check: any successful response, whatever its body, counts as
        // online.
        val testInterneta = StringRequest(
                Request.Method.GET,
                APIpath(this)+"/API/internetTest.php",
                Response.Listener { response ->
                    try {
                        // startActivity is wrapped so that a launch failure prints a stack trace
                        // instead of ending the response callback with an exception.
                        startActivity(intent)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    vnesi("internetCheck", error.toString(), context)
                    // On failure, the activity still starts only if the intent carries a "tip"
                    // extra equal to "obvestila". The intent built in onOptionsItemSelected sets
                    // "menu", not "tip", so from that path a failure shows the dialog.
                    if (intent.getStringExtra("tip")=="obvestila") startActivity(intent)
                    else {
                        // The dialog has only a dismiss button, and the page is not opened.
                        val didAlert = androidx.appcompat.app.AlertDialog.Builder(this).create()
                        didAlert.setTitle(getString(R.string.int_text_01).uppercase())
                        didAlert.setMessage(getString(R.string.int_text_02).uppercase())
                        didAlert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.set_text_34).uppercase())
                        { _, _ ->
                        }
                        // show() is wrapped because the response can arrive after this activity
                        // has gone, and an error from showing the dialog is then only logged.
                        try {
                            didAlert.show()
                        } catch (e: Throwable) {
                            fireLog(this, "OBVESTILA", "Napaka pri prikazovanju dialoga: $e")
                        }
                    }
                })

        // The request goes on the shared queue and runs asynchronously; this method returns before
        // either listener fires.
        val requestQueue = VolleySingleton.instance!!.requestQueue!!
        requestQueue.add(testInterneta)
    }
    //********************************************************************************************
    // Test interneta
    //********************************************************************************************
}
