/*
 * Gathers the app's shared helpers in one singleton, built on the default SharedPreferences
 * through vnesi and preberi, where an unset string key reads as the literal "NI" and an unset int
 * key as 0. JSON lookups over a stored array of entries, duplicate filters that keep short
 * histories of received texts, and a health check all work through that store. Error paths write
 * to monthly log files through fireLog. A family of senders formats short space- or
 * colon-separated SMS messages and sends them to a number chosen from the stored language. Other
 * helpers cover locale setup, SMS intent parsing, one-time codes and permission checks.
 */
package eu.dradelio.foregroundservice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.provider.Telephony
import android.telephony.SmsManager
import android.telephony.SmsMessage
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.adriangl.overlayhelper.OverlayHelper

import dev.turingcomplete.kotlinonetimepassword.HmacAlgorithm
import dev.turingcomplete.kotlinonetimepassword.TimeBasedOneTimePasswordConfig
import dev.turingcomplete.kotlinonetimepassword.TimeBasedOneTimePasswordGenerator

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONArray

object Utils : AppCompatActivity()  {

    const val verzija = "1.4.21"
    const val verzijaNum = 421 // se poslje pri SIGNAL
    fun getVerzija() = verzija
    fun getVerzijaNum() = verzijaNum

    /**
     * Stores when a response was given, as wall-clock milliseconds in a string, together with its
     * type. checkOddanOdziv reads this pair back and honours it for 60 seconds.
     */
    fun oddanOdziv(context: Context, tip: Int) {
        vnesi("timeOddanOdzivStr",System.currentTimeMillis().toString(), context)
        vnesiINT("timeOddanOdzivTip",tip, context)
    }
    /**
     * Returns the stored response type only while the stored timestamp is less than 60 000 ms old,
     * otherwise 0. Example: stored 1 000 000 and now 1 045 000 gives 45 000 < 60 000, so the type
     * is returned; at 1 061 000 it is 0. 0 is also what preberiINT gives when no type was ever
     * stored, and a stored value that is not a number makes toLong throw.
     */
    fun checkOddanOdziv(context: Context): Int {
        Log.d("Ivo", "timeCurrent: "+ System.currentTimeMillis())
        Log.d("Ivo", "timeOddanOdzivStr: "+ preberi("timeOddanOdzivStr", context))
        Log.d("Ivo", "timeOddanOdzivTip: "+ preberiINT("timeOddanOdzivTip", context))
        if (preberi("timeOddanOdzivStr", context)!="NI") {
            if (System.currentTimeMillis() - preberi("timeOddanOdzivStr", context).toLong() < 60*1000 ) {
                return preberiINT("timeOddanOdzivTip", context)
            } else {
                return 0
            }
        } else {
            return 0
        }
    }
    /**
     * True only when tipNaprave is exactly "tablica"; in that mode JSONpolje always reads entry 0.
     */
    fun tablica(context: Context): Boolean {
        if (preberi("tipNaprave", context)=="tablica") {
            return true
        } else {
            return false
        }
    }
    /**
     * True only for the stored value "DA"; unset ("NI") and every other value give false.
     */
    fun huawei(context: Context): Boolean {
        if (preberi("huawei", context)=="DA") {
            Log.d("IVO", "HUAWEI!")
            return true
        } else {
            Log.d("Ivo", "NOT HUAWEI")
            return false
        }
    }
    /**
     * Index of the selected entry in the stored JSON array. When unset it falls back to 1, and a
     * non-numeric stored value makes toInt throw NumberFormatException.
     */
    fun level(context: Context): Int {
        if (preberi("izbranoDrustvo", context)=="NI") {
            return 1
        }
        return preberi("izbranoDrustvo", context).toInt()
    }
    /**
     * Gives the drustvoID field of the selected entry as a string, or "NOT-FOUND" when JSONpolje
     * fails.
     */
    fun drustvoID(context: Context): String {
        return JSONpolje(context, level(context),  "drustvoID").toString()
    }
    /**
     * Collects the id field of each entry, in array order. An empty or unparsable array yields an
     * empty list. If an id is missing or not numeric, JSONpolje returns "NOT-FOUND" and toInt
     * throws.
     */
    fun usersID(context: Context): List<Int> {
        val arrayList = ArrayList<Int>()
        for (x in 0..JSON(context).length()-1) {
                arrayList.add(JSONpolje(context, x,  "id").toString().toInt())
        }
        return arrayList
    }
    /**
     * Parses the stored JSON string again on every call and returns one field of one entry. Any
     * parse error, out-of-range index or missing field is logged through fireLog and turned into
     * the string "NOT-FOUND", so callers must test for that value rather than catch. In tablica
     * mode the level argument is ignored.
     */
    fun JSONpolje(context: Context, level: Int, polje: String): Any {
        try {
            if (tablica(context)) {
                return JSONArray(Utils.preberi("JSON", context)).getJSONObject(0).get(polje)
            } else {
                return JSONArray(Utils.preberi("JSON", context)).getJSONObject(level).get(polje)
            }
        } catch (e: Throwable) {
            Utils.fireLog(context, "UTILS", "JSONpolje: " + e)
            return "NOT-FOUND"
        }
    }
    /**
     * Returns the whole stored array, or an empty one when nothing is stored ("NI" is not valid
     * JSON) or parsing fails. Callers can therefore loop over length() without a null check.
     */
    fun JSON(context: Context): JSONArray {
        try {
            return JSONArray(Utils.preberi("JSON", context))
        } catch (e: Throwable) {
            Utils.fireLog(context, "UTILS", "JSON: " + e)
            return JSONArray()
        }
    }
    /**
     * Same fallback as JSON, for the array stored under obvestilaJSON.
     */
    fun obvestilaJSON(context: Context): JSONArray {
        try {
            return JSONArray(Utils.preberi("obvestilaJSON", context))
        } catch (e: Throwable) {
            Utils.fireLog(context, "UTILS", "obvestilaJSON: " + e)
            return JSONArray()
        }
    }
    fun APIpath(context: Context): String {
        // A brigada.server system property, when set, wins over the language choice; any trailing
        // slashes are trimmed off it.
        System.getProperty("brigada.server")?.let { return it.trimEnd('/') }
        // Only the stored language "hr" selects the first base address; "si", unset and every
        // other value fall through to the second.
        if (Utils.preberi("language", context)!="si" &&
            Utils.preberi("language", context)!="NI" &&
            Utils.preberi("language", context)=="hr") {
            return "https://hr.alarmservice.example"
        } else {
            return "https://alarmservice.example"
        }
    }

    /**
     * Writes to logcat only while switchDebugMode is "DA". The tag gets a "DEBUG-" prefix, so the
     * default empty tag logs under "DEBUG-".
     */
    fun debugLog(context: Context, message:String, tag:String="") {
        if (Utils.preberi("switchDebugMode", context)=="DA") {
            Log.d("DEBUG-" + tag, message)
        }
    }
    /**
     * Appends one line of the form "timestamp | title | text" to a per-month file in the app's
     * files directory, with each "&" in the text replaced by "(AND)". No handle is kept between
     * calls, so each call opens, appends to and closes the file.
     */
    fun fireLog(context: Context, title:String, text:String) {
        val time = Date(System.currentTimeMillis())
        val simpleDate = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")

        // DODAM LOG V FILE!
        val simpleDate2 = SimpleDateFormat("yyyyMM")
        // The name is "logs" plus a six-digit year and month. A new file therefore starts each
        // month, and older files stay in place.
        val ime = "logs" + simpleDate2.format(time) + ".txt"

        val logString = simpleDate.format(time) + " | " + title + " | " + text.replace("&","(AND)")

        val file = File(context.filesDir, ime)
        // One-time purge: the first call with deleteLog2 unset deletes the current month's file
        // before writing, then sets the flag. After pocistiVsaPolja clears the preferences, the
        // next call purges again.
        if (Utils.preberi("deleteLog2", context)=="NI") {
            try {
                file.delete()
                Utils.vnesi("deleteLog2","DONE", context)
            } catch (e: Throwable) {
                Log.e("Ivo", "fireLog error: " + e)
            }
        }

        // appendText creates the file when it is missing. Only the delete step is guarded, so an
        // I/O error here reaches the caller.
        file.appendText(logString + "\n")
    }
    /**
     * Reads back only the current month's file; File.readText throws if nothing has been logged
     * this month yet.
     */
    fun fireLogRead(context: Context): String {

        val time = Date(System.currentTimeMillis())
        val simpleDate2 = SimpleDateFormat("yyyyMM")
        val ime = "logs" + simpleDate2.format(time) + ".txt"

        return File(context.filesDir, ime).readText()
    }
    /**
     * Health check that returns false at the first failing condition, checked in this order: a
     * stale test time, a missing overlay permission, an unset power-manager setting. True is
     * returned only when all three pass.
     */
    fun statusDelovanja(context: Context): Boolean {

        // TEST APP JE ZAGANJAN ZADNJIH 2URA?
        if (Utils.preberi("zadnjiTest", context) != "NI") {
            // zadnjiTest holds epoch seconds. Example: stored 1 000 000 and now 1 008 000 gives 8
            // 000 > 7 300, so the check fails.
            if ((System.currentTimeMillis()/1000).toInt() - Utils.preberi("zadnjiTest",context).toInt() > 7_300) { // ce je vec kot ~2 uri
                Log.d("Ivo", "TEST NOT OK")
                return false
            }
        } else {
            // With no stored test time, the current time is stored and the check passes, so the
            // window starts at the first health check.
            Utils.vnesi("zadnjiTest", (System.currentTimeMillis()/1000).toString(), context)
        }

        // RISANJE OVERLAYA je ENABLED?
        val helper = OverlayHelper(context, object : OverlayHelper.OverlayPermissionChangedListener{
            override fun onOverlayPermissionCancelled() {
                Toast.makeText(context, "Draw overlay permissions request canceled", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onOverlayPermissionGranted() {
                Toast.makeText(context, "Draw overlay permissions request granted", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onOverlayPermissionDenied() {
                Toast.makeText(context, "Draw overlay permissions request denied", Toast.LENGTH_SHORT)
                    .show()
            }

        })
        // The watcher brackets only the single canDrawOverlays query; the listener's toasts are
        // registered, but the method does not wait for them.
        helper.startWatching()
        val canDraw = helper.canDrawOverlays()
        helper.stopWatching()
        if (!canDraw) {
            Log.d("Ivo", "OVERLAY")
            return false
        }

        // POWER MANAGER
        if (Utils.preberi("powerManager", context) == "NI") {
            Log.d("Ivo", "POWERMANAGER NOT OK")
            return false
        }

        return true
    }

    /**
     * Duplicate filter over the six most recently accepted texts, compared case-insensitively. A
     * match returns false and leaves the history untouched. A new text returns true and becomes
     * slot 1, stored in its original case.
     */
    fun preveriPrejeto(tekst: String, context: Context): Boolean {

        val tekstZaPrimerjavo = tekst

        if (Utils.preberi("PrejetoTekst1", context).toLowerCase()==tekstZaPrimerjavo.toLowerCase()){
            return false
        }
        if (Utils.preberi("PrejetoTekst2", context).toLowerCase()==tekstZaPrimerjavo.toLowerCase()) {
            return false
        }
        if (Utils.preberi("PrejetoTekst3", context).toLowerCase()==tekstZaPrimerjavo.toLowerCase()) {
            return false
        }
        if (Utils.preberi("PrejetoTekst4", context).toLowerCase()==tekstZaPrimerjavo.toLowerCase()) {
            return false
        }
        if (Utils.preberi("PrejetoTekst5", context).toLowerCase()==tekstZaPrimerjavo.toLowerCase()) {
            return false
        }
        if (Utils.preberi("PrejetoTekst6", context).toLowerCase()==tekstZaPrimerjavo.toLowerCase()) {
            return false
        }

        // ČE TEKSTA NI MED ZADNJIMI... zamaknem vrstni red
        Utils.vnesi("PrejetoTekst6", Utils.preberi("PrejetoTekst5", context), context)
        // Together with the slot 6 copy just above, these copies run from the oldest slot down, so
        // each slot is read before it is overwritten. Copying from slot 1 upward would put the
        // same text into every slot. Slot 6's previous content is dropped.
        Utils.vnesi("PrejetoTekst5", Utils.preberi("PrejetoTekst4", context), context)
        Utils.vnesi("PrejetoTekst4", Utils.preberi("PrejetoTekst3", context), context)
        Utils.vnesi("PrejetoTekst3", Utils.preberi("PrejetoTekst2", context), context)
        Utils.vnesi("PrejetoTekst2", Utils.preberi("PrejetoTekst1", context), context)
        Utils.vnesi("PrejetoTekst1", tekst, context)

        return true
    }

    /**
     * For language "hr" the filter is bypassed: the method returns true without updating the
     * two-slot history. Otherwise the text is compared with the last two accepted alarm texts
     * after cleanTekst and lower-casing.
     */
    fun preveriAlarm(tekst: String, context: Context): Boolean {

        if (Utils.preberi("language",context)=="hr") {
            Utils.fireLog(context, "FCM SMS-FILTER", "HRVATSKA! FILTER TURNED OFF! SENDING 'TRUE'...")
            return true
        }

        // HRVAŠKA JE IZKLOPLJENA ...

        var success = true

        // Example: stored "Požar" becomes "požar" and then "pozar"; incoming "POZAR" stays "POZAR"
        // and then becomes "pozar". The two are equal, so success becomes false. Both orders of
        // cleaning and lower-casing agree because cleanTekst maps each letter case to the same
        // case.
        if (Utils.cleanTekst(Utils.preberi("AlarmTekst1", context).toLowerCase())==Utils.cleanTekst(tekst).toLowerCase()){
            success = false
        } else if (Utils.cleanTekst(Utils.preberi("AlarmTekst2", context).toLowerCase())==Utils.cleanTekst(tekst).toLowerCase()) {
            success = false
        } else {
            // Only a new text shifts the history: slot 1 moves to slot 2 before slot 1 is
            // overwritten, and the previous slot 2 is dropped.
            Utils.vnesi("AlarmTekst2", Utils.preberi("AlarmTekst1", context), context)
            Utils.vnesi("AlarmTekst1", tekst, context)
            Log.d("Ivo", "AlarmTekst1: " + Utils.preberi("AlarmTekst1", context))
            Log.d("Ivo", "AlarmTekst2: " + Utils.preberi("AlarmTekst2", context))
        }

        Log.d("Ivo", "V ZADNJIH 2 PRETEKLIH POZIVIH NI ISTEGA TEKSTA? Odgovor: " + success)
        Utils.fireLog(context,"FILTER", "V ZADNJIH 2 PRETEKLIH POZIVIH NI ISTEGA TEKSTA? Odgovor: " + success)

        return success
    }

    /**
     * Replaces a fixed set of accented letters with unaccented ones, case for case; for example
     * "Čađa" becomes "Cada". All other characters, including other accented letters, pass through
     * unchanged.
     */
    fun cleanTekst(text: String): String {
        return text.replace("č","c")
            .replace("š","s")
            .replace("ž","z")
            .replace("đ","d")
            .replace("ć","c")
            .replace("ä","a")
            .replace("Č","C")
            .replace("Š","S")
            .replace("Ž","Z")
            .replace("Đ","D")
            .replace("Ć","C")
            .replace("Ä","A")
    }
    /**
     * Moves each nine-slot history one step older, for a new call. The slot with no suffix is the
     * newest: its answer and first-response time read as unanswered until an answer writes them,
     * and slot 9 is discarded. The copy order from 9 down
     * matters for the same reason as in preveriPrejeto. An unset source slot is copied as the
     * literal "NI".
     */
    fun kopirajStatistiko(context: Context) {
        Utils.vnesi("odgovorZaSeznam9",Utils.preberi("odgovorZaSeznam8", context), context)
        Utils.vnesi("odgovorZaSeznam8",Utils.preberi("odgovorZaSeznam7", context), context)
        Utils.vnesi("odgovorZaSeznam7",Utils.preberi("odgovorZaSeznam6", context), context)
        Utils.vnesi("odgovorZaSeznam6",Utils.preberi("odgovorZaSeznam5", context), context)
        Utils.vnesi("odgovorZaSeznam5",Utils.preberi("odgovorZaSeznam4", context), context)
        Utils.vnesi("odgovorZaSeznam4",Utils.preberi("odgovorZaSeznam3", context), context)
        Utils.vnesi("odgovorZaSeznam3",Utils.preberi("odgovorZaSeznam2", context), context)
        Utils.vnesi("odgovorZaSeznam2",Utils.preberi("odgovorZaSeznam", context), context)

        Utils.vnesi("casAlarma9",Utils.preberi("casAlarma8", context), context)
        Utils.vnesi("casAlarma8",Utils.preberi("casAlarma7", context), context)
        Utils.vnesi("casAlarma7",Utils.preberi("casAlarma6", context), context)
        Utils.vnesi("casAlarma6",Utils.preberi("casAlarma5", context), context)
        Utils.vnesi("casAlarma5",Utils.preberi("casAlarma4", context), context)
        Utils.vnesi("casAlarma4",Utils.preberi("casAlarma3", context), context)
        Utils.vnesi("casAlarma3",Utils.preberi("casAlarma2", context), context)
        Utils.vnesi("casAlarma2",Utils.preberi("casAlarma", context), context)

        Utils.vnesi("tekstZadnjegaAlarma9",Utils.preberi("tekstZadnjegaAlarma8", context), context)
        Utils.vnesi("tekstZadnjegaAlarma8",Utils.preberi("tekstZadnjegaAlarma7", context), context)
        Utils.vnesi("tekstZadnjegaAlarma7",Utils.preberi("tekstZadnjegaAlarma6", context), context)
        Utils.vnesi("tekstZadnjegaAlarma6",Utils.preberi("tekstZadnjegaAlarma5", context), context)
        Utils.vnesi("tekstZadnjegaAlarma5",Utils.preberi("tekstZadnjegaAlarma4", context), context)
        Utils.vnesi("tekstZadnjegaAlarma4",Utils.preberi("tekstZadnjegaAlarma3", context), context)
        Utils.vnesi("tekstZadnjegaAlarma3",Utils.preberi("tekstZadnjegaAlarma2", context), context)
        Utils.vnesi("tekstZadnjegaAlarma2",Utils.preberi("tekstZadnjegaAlarma", context), context)

        Utils.vnesi("mojCas9",Utils.preberi("mojCas8", context), context)
        Utils.vnesi("mojCas8",Utils.preberi("mojCas7", context), context)
        Utils.vnesi("mojCas7",Utils.preberi("mojCas6", context), context)
        Utils.vnesi("mojCas6",Utils.preberi("mojCas5", context), context)
        Utils.vnesi("mojCas5",Utils.preberi("mojCas4", context), context)
        Utils.vnesi("mojCas4",Utils.preberi("mojCas3", context), context)
        Utils.vnesi("mojCas3",Utils.preberi("mojCas2", context), context)
        Utils.vnesi("mojCas2",Utils.preberi("mojCas", context), context)

        Utils.vnesi("statINT9",Utils.preberi("statINT8", context), context)
        Utils.vnesi("statINT8",Utils.preberi("statINT7", context), context)
        Utils.vnesi("statINT7",Utils.preberi("statINT6", context), context)
        Utils.vnesi("statINT6",Utils.preberi("statINT5", context), context)
        Utils.vnesi("statINT5",Utils.preberi("statINT4", context), context)
        Utils.vnesi("statINT4",Utils.preberi("statINT3", context), context)
        Utils.vnesi("statINT3",Utils.preberi("statINT2", context), context)
        Utils.vnesi("statINT2",Utils.preberi("statINT", context), context)

        Utils.vnesi("statSMS9",Utils.preberi("statSMS8", context), context)
        Utils.vnesi("statSMS8",Utils.preberi("statSMS7", context), context)
        Utils.vnesi("statSMS7",Utils.preberi("statSMS6", context), context)
        Utils.vnesi("statSMS6",Utils.preberi("statSMS5", context), context)
        Utils.vnesi("statSMS5",Utils.preberi("statSMS4", context), context)
        Utils.vnesi("statSMS4",Utils.preberi("statSMS3", context), context)
        Utils.vnesi("statSMS3",Utils.preberi("statSMS2", context), context)
        Utils.vnesi("statSMS2",Utils.preberi("statSMS", context), context)

        Utils.vnesi("statPrvaOddaljenost9",Utils.preberi("statPrvaOddaljenost8", context), context)
        Utils.vnesi("statPrvaOddaljenost8",Utils.preberi("statPrvaOddaljenost7", context), context)
        Utils.vnesi("statPrvaOddaljenost7",Utils.preberi("statPrvaOddaljenost6", context), context)
        Utils.vnesi("statPrvaOddaljenost6",Utils.preberi("statPrvaOddaljenost5", context), context)
        Utils.vnesi("statPrvaOddaljenost5",Utils.preberi("statPrvaOddaljenost4", context), context)
        Utils.vnesi("statPrvaOddaljenost4",Utils.preberi("statPrvaOddaljenost3", context), context)
        Utils.vnesi("statPrvaOddaljenost3",Utils.preberi("statPrvaOddaljenost2", context), context)
        Utils.vnesi("statPrvaOddaljenost2",Utils.preberi("statPrvaOddaljenost", context), context)
        Utils.vnesi("odgovorZaSeznam", "NI", context)
        Utils.vnesi("prviCas", "NI", context)
   }
    /**
     * Clears every key in the default preferences, so afterwards every preberi returns "NI" and
     * every preberiINT returns 0. This also resets the log purge flag and the test time used by
     * statusDelovanja.
     */
    fun pocistiVsaPolja(context: Context) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.clear()
        editor.apply()
    }
    /**
     * apply writes to disk in the background but updates the in-memory values at once, so an
     * immediate preberi already sees the new value.
     */
    fun vnesi(polje: String, vrednost: String, context: Context) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(polje, vrednost)
        editor.apply()
    }
    /**
     * "NI" is the unset marker that callers throughout this object compare against.
     */
    fun preberi(polje: String, context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(polje, "NI")!!
    }
    fun vnesiINT(polje: String, vrednost: Int, context: Context) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putInt(polje, vrednost)
        editor.apply()
    }
    fun preberiINT(polje: String, context: Context): Int {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(polje, 0)
    }
    /**
     * The message is the three arguments joined by single spaces. Sent and delivery intents are
     * null, so reaching the log line only means sendTextMessage did not throw; delivery is not
     * tracked. Failures are logged and shown as a toast instead of being passed to the caller.
     */
    fun posljiSMS(imei: String, odgovor: String, razdalja: String, context: Context) {
        try {
            val message = imei + " " + odgovor + " " + razdalja

            Log.e("Ivo", "TEKST ZA SMS: " + message)

            val smgr = SmsManager.getDefault()
            smgr.sendTextMessage(Utils.SMSsendNumber(context), null,
                message, null, null)

            Utils.fireLog(context,"SMS","Poslan SMS: " + message)

        } catch (e: Throwable) {
            Utils.fireLog(context,"SMS-ERROR","SMS NI POSLAN! " + e)
            Utils.toast("SMS NOT SENT!")
        }
    }
    /**
     * The message is a fixed "O:" marker followed by imei, notification id and answer, separated
     * by spaces. The attempt is logged before sending and the success after it.
     */
    fun posljiSMSobvestila(imei: String, obvestiloID:Int, odgovor: String, context: Context) {
        val message = "FireApp O:" + imei + " " + obvestiloID + " " + odgovor

        Utils.fireLog(context,"SMS", "Posiljam SMS odgovor na obvestiloID" + obvestiloID + " s tesktom: " +  message)

        try {
            val smgr = SmsManager.getDefault()
            smgr.sendTextMessage(Utils.SMSsendNumber(context), null,
                message, null, null)
            Utils.fireLog(context,"SMS","Poslan SMS: " + message)
        } catch (e: Throwable) {
            Utils.fireLog(context,"SMS-ERROR","SMS NI POSLAN! " + e)
            Utils.toast("SMS NOT SENT!")
        }
    }
    /**
     * The stored "NI" marker maps to "sl"; any other code is used as given. The method sets the
     * JVM default locale and updates the activity's resource configuration, so only resources
     * loaded afterwards use the new language.
     */
    fun setLocale(activity: Activity, languageCode: String?) {
        // ce ni nic nastavljeno, potem je samo slo...
        var jezik = languageCode
        if (languageCode=="NI") {
            jezik = "sl"
        }
        val locale = Locale(jezik)
        Locale.setDefault(locale)
        val resources = activity.resources
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
        Log.d("Ivo", "Language set to: " + Locale.getDefault().toString())
    }
    /**
     * Same rule as APIpath: only "hr" selects the first number, and everything else, including
     * unset, uses the second.
     */
    fun SMSsendNumber(context: Context): String {
        if (Utils.preberi("language", context)!="si" &&
            Utils.preberi("language", context)!="NI" &&
            Utils.preberi("language", context)=="hr") {
            return "+385990000000"
        } else {
            return "+38650000000"
        }
    }

    /**
     * Fields are joined by colons: "P", imei, answer and location. For example imei "1", answer
     * "2" and location "3" give "P:1:2:3".
     */
    fun posljiSMSMulti(imei: String, odgovor: String, lokacija: String, context: Context) {
        try {
            val message = "P:" +imei + ":" + odgovor + ":" + lokacija

            val smgr = SmsManager.getDefault()
            smgr.sendTextMessage(
                Utils.SMSsendNumber(context), null, message, null,
                null
            )
            Utils.fireLog(context,"SMS","Poslan SMS: " + message)

        } catch (e: Throwable) {
            Utils.fireLog(context,"SMS-ERROR","SMS NI POSLAN! " + e)
            Utils.toast("SMS NOT SENT!")
        }
    }
    /**
     * The closing log lines run whether or not the send threw, so the completion message is logged
     * after a failure as well.
     */
    fun posljiSMSavtorizacijo(imei: String, context: Context) {
        val message = "FireApp A: " + imei
        Utils.fireLog(context,"SMS","Posiljam Avtorizacijo: " + message)

        try {
            val smgr = SmsManager.getDefault()
            smgr.sendTextMessage(
                Utils.SMSsendNumber(context), null, message, null,
                null
            )
        } catch (e: Throwable) {
            Utils.fireLog(context,"SMS-ERROR","SMS NI POSLAN! " + e)
            Utils.toast("SMS NOT SENT!", context)
        }

        Log.d("Ivo", "Sporočilo poslano")
        Utils.fireLog(context,"SMS","AVTORIZACIJA KONČANO")
    }
    /**
     * Tracks the attempt in perm_test_sms: "sending" beforehand, then either "sent" with the
     * epoch-second time in perm_test_sms_time, or "error". returnWanted picks the message text and
     * decides whether to log that a reply is awaited.
     */
    fun posljiSMStestDovoljenja(context: Context, returnWanted: Boolean) {
        Utils.fireLog(context,"SMS TEST", "STARTED (SENT OK expected next!")
        Utils.vnesi("perm_test_sms", "sending", context)

        var message: String = ""
        if (returnWanted==true) { message = "FireApp - SMS TEST!" } else { message = "FireApp - AUTOMATIC SMS TEST!" }

        try {
            val smgr = SmsManager.getDefault()
            // A stored telefonska number is the destination when present, with a "+" prefix for
            // language "hr"; otherwise the message goes to SMSsendNumber.
            if (Utils.preberi("telefonska",context)!="NI") {
                if (Utils.preberi("language", context)=="hr") {
                    smgr.sendTextMessage(
                        "+" + Utils.preberi("telefonska", context), null, message, null, null
                    )
                } else {
                    smgr.sendTextMessage(
                        Utils.preberi("telefonska", context), null, message, null, null
                    )
                }
            } else {
                smgr.sendTextMessage(
                    Utils.SMSsendNumber(context), null, message, null, null
                )
            }
            Utils.fireLog(context,"SMS TEST", "SENT OK")
            if (returnWanted) Utils.fireLog(context,"SMS TEST", "WAITING FOR SMS TEST RETURN...")
            Utils.vnesi("perm_test_sms", "sent", context)
            Utils.vnesi("perm_test_sms_time", (System.currentTimeMillis()/1000).toString(), context)
        } catch (e: Throwable) {
            Log.d("Ivo", "SMS SENT ERROR! " + e)
            Utils.fireLog(context,"SMS TEST", "ERROR! " + e)
            Utils.vnesi("perm_test_sms", "error", context)
            // Only the automatic variant, with returnWanted false, calls checkAllPermisions after
            // a failure.
            if (!returnWanted) checkAllPermisions(context)
        }
        Log.d("Ivo", "FIREAPP - SMS TEST!")
    }
    /**
     * After the "V:" marker, the fields follow in a fixed order separated by spaces, and both key
     * arguments are sent exactly as passed. Only the button id goes to the log before sending.
     */
    fun posljiSMSvrata(imei: String, drustvoID: String, gumbID: String, key: String, key2fa: String, context: Context) {
        val message = "FireApp V:" + imei + " " + drustvoID + " "  + gumbID + " " + key + " " + key2fa
        Utils.fireLog(context,"SMS", "Posiljam vrata gumb: " +  gumbID)

        try {
            val smgr = SmsManager.getDefault()
            smgr.sendTextMessage(Utils.SMSsendNumber(context), null, message, null, null)
        } catch (e: Throwable) {
            Utils.fireLog(context,"SMS-ERROR","SMS NI POSLAN! " + e)
            Utils.toast("SMS NOT SENT!")
        }

        Log.d("Ivo", "Sporočilo poslano")
        Utils.fireLog(context,"SMS", "VRATA GUMB " + gumbID + " POSLANO")
    }
    fun posljiSMSvaje(imei: String, odgovor: String, context: Context) {
        val message = imei + " " + odgovor

        try {
            val smgr = SmsManager.getDefault()
            smgr.sendTextMessage(Utils.SMSsendNumber(context), null, message, null,
                null)
            Utils.fireLog(context,"SMS","Poslan SMS: " + message)
        } catch (e: Throwable) {
            Utils.fireLog(context,"SMS-ERROR","SMS NI POSLAN! $e")
            context.toast("SMS NOT SENT!")
        }
    }
    /**
     * The coordinates are passed as strings and placed in the message verbatim. Success is written
     * only to logcat, not to the log file.
     */
    fun posljiSMSlokacijo(imei: String, lokacijax: String, lokacijay: String, ekipa: String, koda: String, context: Context) {
        val message = "FireApp L:" + imei + " " +lokacijax + " " + lokacijay + " " + ekipa + " " + koda

        try {
            val smgr = SmsManager.getDefault()
            smgr.sendTextMessage(
                Utils.SMSsendNumber(context), null, message, null,
                null
            )

            Log.d("Ivo", "Sporočilo LOKACIJA poslano")
        } catch (e: Throwable) {
            Utils.fireLog(context,"SMS-ERROR","SMS NI POSLAN! " + e)
            Utils.toast("SMS NOT SENT!")
        }
    }
    fun posljiSMStest(imei: String, context: Context) {
        // The version number is concatenated directly after imei with no space; for example imei
        // "123" gives "123421".
        val message = "FireApp SIGNAL: " + imei + Utils.verzijaNum

        try {
            val smgr = SmsManager.getDefault()
            smgr.sendTextMessage(Utils.SMSsendNumber(context), null,
                message, null, null)
            Log.d("Ivo", "Sporočilo AppTest poslano")

            Utils.fireLog(context,"SMS","Poslan SMS: " + message)
        } catch (e: Throwable) {
            Utils.fireLog(context,"SMS-ERROR","SMS NI POSLAN! " + e)
            Utils.toast("SMS NOT SENT!")
        }
    }
    /**
     * The message is "E: ", the organization id and the call text. The call text may contain
     * spaces, which is why it comes last.
     */
    fun posljiSMSEkipi(drustvoID: String, tekstPoziva: String, context: Context) {
        val message = "E: " + drustvoID + " " + tekstPoziva

        try {
            val smgr = SmsManager.getDefault()
            smgr.sendTextMessage(Utils.SMSsendNumber(context), null,
                message, null, null)

            Utils.fireLog(context,"SMS","Poslan SMS: " + message)
        } catch (e: Throwable) {
            Utils.fireLog(context,"SMS-ERROR","SMS NI POSLAN! " + e)
            Utils.toast("SMS NOT SENT!")
        }
    }
    /**
     * When the internet setting is 15, 30 or 60, the result is the SMS setting multiplied by 60
     * divided by that number; when it is "NE", the result is just the SMS setting. Example: "5"
     * with "30" gives 5 × 2 = 10. Any other combination, including unset values, returns 0.
     */
    fun izracunFrekvence(context: Context): Int {
        if (Utils.preberi("frekvencaSMS",context) == "1" && Utils.preberi("frekvencaInternet",context) == "15") {
            return 4
        }
        if (Utils.preberi("frekvencaSMS",context) == "1" && Utils.preberi("frekvencaInternet",context) == "30") {
            return 2
        }
        if (Utils.preberi("frekvencaSMS",context) == "1" && Utils.preberi("frekvencaInternet",context) == "60") {
            return 1
        }
        if (Utils.preberi("frekvencaSMS",context) == "2" && Utils.preberi("frekvencaInternet",context) == "15") {
            return 8
        }
        if (Utils.preberi("frekvencaSMS",context) == "2" && Utils.preberi("frekvencaInternet",context) == "30") {
            return 4
        }
        if (Utils.preberi("frekvencaSMS",context) == "2" && Utils.preberi("frekvencaInternet",context) == "60") {
            return 2
        }
        if (Utils.preberi("frekvencaSMS",context) == "5" && Utils.preberi("frekvencaInternet",context) == "15") {
            return 20
        }
        if (Utils.preberi("frekvencaSMS",context) == "5" && Utils.preberi("frekvencaInternet",context) == "30") {
            return 10
        }
        if (Utils.preberi("frekvencaSMS",context) == "5" && Utils.preberi("frekvencaInternet",context) == "60") {
            return 5
        }
        if (Utils.preberi("frekvencaSMS",context) == "1" && Utils.preberi("frekvencaInternet",context) == "NE") {
            return 1
        }
        if (Utils.preberi("frekvencaSMS",context) == "2" && Utils.preberi("frekvencaInternet",context) == "NE") {
            return 2
        }
        if (Utils.preberi("frekvencaSMS",context) == "5" && Utils.preberi("frekvencaInternet",context) == "NE") {
            return 5
        }
        return 0
    }
    /**
     * Returns the height in pixels of the default display.
     */
    fun velikostEkrana(context: Context): Int {
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        return height
    }
    /**
     * Returns the sender address and body of an incoming SMS broadcast. It throws when the intent
     * has no extras or no "pdus" entry, and an empty PDU array returns two empty strings.
     */
    fun getSMSContent(intent: Intent): Pair<String, String> {
        var phoneNumber: String
        var senderNum: String
        var message: String

        val bundle = intent.extras

        // Retrieve the SMS
        val pdusObj = bundle!!["pdus"] as Array<Any>?
        var smsMessage = if (pdusObj!!.size - 1 >= 0) {
            // From API 19 the platform decoder is used; older releases decode the first raw PDU
            // directly. Only the first decoded part is returned in either case.
            if (Build.VERSION.SDK_INT >= 19) { // KITKAT
                Telephony.Sms.Intents.getMessagesFromIntent(intent)[0]
            }
            else {
                SmsMessage.createFromPdu(pdusObj[0] as ByteArray)
            }
        } else {
            return Pair("","")
        }



        // Mobile Number of the Sender
        phoneNumber = smsMessage.displayOriginatingAddress

        senderNum = phoneNumber

        Log.e("phoneNumber", phoneNumber)
        Log.e("senderNum", senderNum)


        //Now read the actual Msg
        message = smsMessage.displayMessageBody

        return Pair(phoneNumber, message)
    }
    /**
     * Builds a time-based one-time code with 60-second steps, 6 digits and HMAC-SHA1, keyed by the
     * UTF-8 bytes of the stored userSecret. Any two timestamps within the same 60-second step give
     * the same code.
     */
    fun get2faKey(timeStamp: Long, context: Context): String {
        return TimeBasedOneTimePasswordGenerator(Utils.preberi("userSecret", context).toByteArray(),
            TimeBasedOneTimePasswordConfig(60L, TimeUnit.SECONDS, 6, HmacAlgorithm.SHA1)).generate(timeStamp)
    }

    /**
     * Before Android 10 there is no separate background-location permission, so fine location is
     * enough. From Android 10 only the background permission counts, and any other state returns
     * false.
     */
    fun checkLocationPermissionAllways(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                return true
            }
        }
        else
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                return true
            }
        }
        return false
    }

}
