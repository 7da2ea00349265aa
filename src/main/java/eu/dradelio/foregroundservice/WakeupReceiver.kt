/*
 * Handles each incoming SMS by reading its sender and joined body, then running the body through a
 * long series of independent sender and prefix checks. These checks start, extend or end an
 * intervention, start test runs, schedule exercise and notice reminders, store notices and save an
 * authorization code. State is written and read as string keys through vnesi and preberi, and the
 * STANJA log dumps take the whole default SharedPreferences map, so keys such as vTeku, odgovor
 * and dodatniTekstiPozivov carry results from one message to the next and to the service and
 * activities started here. The checks are not exclusive, so one message can pass several of them
 * in turn, and their order matters: the selective block sets a flag that keeps the notice block
 * from handling the same text. Private helpers post high-priority notifications on their own
 * channel and queue GET requests on a shared Volley queue whose answers are ignored.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Telephony
import android.telephony.SmsMessage
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationManagerCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import eu.dradelio.foregroundservice.Utils.APIpath
import eu.dradelio.foregroundservice.Utils.JSON
import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.drustvoID
import eu.dradelio.foregroundservice.Utils.fireLog
import eu.dradelio.foregroundservice.Utils.huawei
import eu.dradelio.foregroundservice.Utils.kopirajStatistiko
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.obvestilaJSON
import eu.dradelio.foregroundservice.Utils.posljiSMS
import eu.dradelio.foregroundservice.Utils.posljiSMStest
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.preveriAlarm
import eu.dradelio.foregroundservice.Utils.preveriPrejeto
import eu.dradelio.foregroundservice.Utils.vnesi
import eu.dradelio.foregroundservice.Utils.vnesiINT

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs on the main thread for each broadcast it is registered for. getSMSContent parses the intent
 * with Telephony.Sms.Intents.getMessagesFromIntent, so it expects SMS delivery broadcasts that
 * carry PDUs. All work happens inside onReceive except the Volley requests, which are only queued
 * there.
 */
class WakeupReceiver: BroadcastReceiver() {

    /**
     * Runs its checks in a fixed order: logging and test hooks for any sender, the stop command,
     * then the gated alarm checks and the notice checks (only when a user is stored), and last the
     * authorization check. Nothing returns early, so a body that matches several patterns triggers
     * each matching branch in turn. Only the crash command or an uncaught parsing error ends the
     * method sooner.
     */
    override fun onReceive(context: Context, intent: Intent) {

        Log.d("Tester", "SPOROČILO PREJETO")
        Log.d("Tester", preberi("uporabnik", context))
        Log.d("Tester", "API VERZIJA: ${Build.VERSION.SDK_INT}")


        // The intent is parsed here and once more near the end; both calls give the same sender
        // and joined body.
        val smsVsebina: Pair<String, String> = getSMSContent(intent)
        val sender = smsVsebina.component1()
        val body = smsVsebina.component2()

        // Every message is logged with its sender before any filtering, including messages that no
        // branch reacts to.
        fireLog(context, "SMS","RECEIVED SMS FROM: $sender")

        // These case-insensitive substring matches on three fixed fragments only copy the body to
        // the log under separate tags; they change no stored state.
        if (sender.lowercase(Locale.getDefault()).contains("florjan")) fireLog(context, "SMS-FLORJAN", body)
        if (sender.lowercase(Locale.getDefault()).contains("fireapp")) fireLog(context,"SMS-FIREAPP", body)
        if (sender.lowercase(Locale.getDefault()).contains("911120294")) fireLog(context,"SMS-VOC", body)


        // Matched anywhere in the body and from any sender, so a message that only quotes this
        // text also sets perm_test_sms to received.
        if (body.contains("SMS TEST")) {
            vnesi("perm_test_sms", "received", context)
            fireLog(context,"SMS TEST", "SMS TEST RETURN RECEIVED AND READ CORRECTLY")
            Log.d("Tester", "SMS TEST RETURNED")
        }

        // This sender comparison is exact and case-sensitive, unlike most checks below. The thrown
        // exception is not caught inside onReceive, so this message ends the process right after
        // the log entry.
        if(sender == "FireApp" && body.contains("CRASH!")) {
            fireLog(context,"CRASH TEST", "Poslana je bila zahteva za CRASH TEST")
            throw RuntimeException("This is a crash")
        }

        // The stop command must equal the whole body once lower-cased, so any extra space or text
        // keeps it from matching. The two branches below reset the same keys; they differ only in
        // the service class they try to stop.
        if (sender.lowercase(Locale.getDefault()) == "fireapp" && body.lowercase(Locale.getDefault()) == "data: alarm_stop") {
            // Any failure during the reset is logged under SMS and swallowed, so the keys written
            // before the failure stay written.
            try {

                // The device check here decides which service class the stop intent targets.
                if (!huawei(context)) {

                    val serviceIntent = Intent(context, MyService::class.java)
                    val zaganjalniZaslon = Intent(context, MainActivity::class.java)
                    zaganjalniZaslon.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    zaganjalniZaslon.putExtra("status", "zakljuceno")

                    // vTeku NI is what later alarm messages test in order to start a new
                    // intervention instead of appending to this one.
                    vnesi("vTeku", "NI", context)
                    // stopService is called only when MyService shows up in the running-service
                    // list; with no service running, the stop just resets the keys.
                    if (isServiceRunning(MyService::class.java, context)) context.stopService(serviceIntent)
                    vnesi("zastavicaZbirnoMesto", "NI", context)
                    vnesi("zastavicaServis", "NI", context)
                    vnesi("message", "NI", context)
                    vnesi("status", "NI", context)
                    vnesi("odgovor", "NI", context)
                    vnesi("ugasniGPS", "DA", context)
                    vnesi("steviloSMS", "0", context)
                    vnesi("steviloInt", "0", context)
                    vnesi("tekstAlarma", "0", context)
                    vnesi("zastavicaKoncano", "DA", context)
                    // Before dodatniTekstiPozivov is cleared, its collected extra calls are
                    // appended to statPrvaOddaljenost under a Dodatni pozivi heading; when the key
                    // holds NI, nothing is appended.
                    if (preberi("dodatniTekstiPozivov", context) != "NI") {
                        vnesi(
                            "statPrvaOddaljenost", preberi("statPrvaOddaljenost", context)
                                    + "\nDodatni pozivi:\n" + preberi(
                                "dodatniTekstiPozivov",
                                context
                            ), context
                        )
                    }
                    // The extra calls are also copied to dodatniTekstiPozivov2 in every case, so
                    // after a stop without extra calls it holds whatever the key held, NI
                    // included.
                    vnesi(
                        "dodatniTekstiPozivov2",
                        preberi("dodatniTekstiPozivov", context),
                        context
                    )
                    // Clearing has to come after the two reads above; doing it first would lose
                    // the collected extra calls.
                    vnesi("dodatniTekstiPozivov", "NI", context)
                    vnesi("GPSdela", "NI", context)
                    // The whole default SharedPreferences map becomes a JSONObject for the STANJA
                    // log. JSON and sledenjeJSON are removed from that logged object only, not
                    // from the stored preferences.
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context).all
                    val stanja = JSONObject(preferences)
                    stanja.remove("JSON")
                    stanja.remove("sledenjeJSON")

                    fireLog(context,"SMS", "ZAKLJUČUJEM INTERVENCIJO")
                    fireLog(context,"STANJA", stanja.toString())
                    // MainActivity gets status zakljuceno and FLAG_ACTIVITY_NEW_TASK, which
                    // Android needs when an activity is started from a receiver context rather
                    // than from an activity.
                    context.startActivity(zaganjalniZaslon)
                } else {

                    // This is the same reset as the branch above, but the stop intent names the
                    // alternate service class.
                    val serviceIntent = Intent(context, MyServiceHuawei::class.java)
                    val zaganjalniZaslon = Intent(context, MainActivity::class.java)
                    zaganjalniZaslon.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    zaganjalniZaslon.putExtra("status", "zakljuceno")

                    vnesi("vTeku", "NI", context)
                    if (isServiceRunning(MyService::class.java, context)) context.stopService(serviceIntent)

                    vnesi("zastavicaZbirnoMesto", "NI", context)
                    vnesi("zastavicaServis", "NI", context)
                    vnesi("message", "NI", context)
                    vnesi("status", "NI", context)
                    vnesi("odgovor", "NI", context)
                    vnesi("ugasniGPS", "DA", context)
                    vnesi("steviloSMS", "0", context)
                    vnesi("steviloInt", "0", context)
                    vnesi("tekstAlarma", "0", context)
                    vnesi("zastavicaKoncano", "DA", context)
                    if (preberi("dodatniTekstiPozivov", context) != "NI") {
                        vnesi(
                            "statPrvaOddaljenost",
                            preberi("statPrvaOddaljenost", context)
                                    + "\nDodatni pozivi:\n" + preberi(
                                "dodatniTekstiPozivov",
                                context
                            ), context
                        )
                    }
                    vnesi(
                        "dodatniTekstiPozivov2",
                        preberi("dodatniTekstiPozivov", context),
                        context
                    )
                    vnesi("dodatniTekstiPozivov", "NI", context)
                    vnesi("GPSdela", "NI", context)
                    val preferences = PreferenceManager.getDefaultSharedPreferences(context).all
                    val stanja = JSONObject(preferences)
                    stanja.remove("JSON")
                    stanja.remove("sledenjeJSON")

                    fireLog(context,"SMS", "ZAKLJUČUJEM INTERVENCIJO")
                    fireLog(context,"STANJA", stanja.toString())
                    context.startActivity(zaganjalniZaslon)
                }
            }
            catch (e: Throwable) { fireLog(context,"SMS", "EXCEPTION! $e") }
        }

        // The rest of the handling runs only when a user is stored, and both NI UPORABNIKA and NI
        // count as no user. The authorization check at the end sits outside this block, so it
        // works before a user exists.
        if(preberi("uporabnik", context) != "NI UPORABNIKA" && preberi("uporabnik", context) != "NI"){
            Log.d("Tester", preberi("uporabnik", context)
            )
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val alarmTest: String?
            val pozivno: String?
            alarmTest = sharedPreferences.getString("telefonTest", "123456789")
            pozivno = sharedPreferences.getString("telefonDrustva", "123456789")
            // A local number becomes international by replacing one leading 0 with +386: 0123
            // gives +386123. A number without a leading 0 passes unchanged by removePrefix, so 123
            // also gives +386123.
            val pozivnoKratko = "+386" + pozivno!!.removePrefix("0")
            val alarmTestKratko = "+386" + alarmTest!!.removePrefix("0")
            // A phone value equal to one fixed name, in any case, is kept as that name; any other
            // value uses the +386 form. Used in the log line below.
            val pozivnoDolgo = if (pozivno.lowercase(Locale.getDefault()) == "florjan-sms") "florjan-sms" else pozivnoKratko

            // Bodies from the fixed sender name or from the configured alarm number are logged in
            // full with their sender. Both comparisons are on the whole string, ignoring case.
            if (sender.lowercase(Locale.getDefault()) == "fireapp" || sender.lowercase(Locale.getDefault()) == preberi(
                    "telefonAlarm",
                    context
                ).lowercase(Locale.getDefault())
            ) fireLog(context,"SMS prejem", "$sender - $body")

            Log.d("Tester", "Test: $alarmTest, Vaja: $pozivno, Vaja dolga: $pozivnoDolgo")

            Log.d("Tester", "Prejeto od: $sender, Vsebina: $body")

            // postane true, ko je selektivni poziv prinesel podatek "-Data:"
            var selektivniPodatki = false
            // All alarm, exercise and test handling inside this block is skipped when freeUser is
            // 3 or deaktivirano is DA. The notice checks after the block still run.
            if(preberi("freeUser", context) != "3" && preberi("deaktivirano", context) != "DA") {
                // izklopljen pozivnik: samodejni odgovor na alarmni SMS
                if (sender.lowercase(Locale.getDefault()) == preberi(
                        "telefonAlarm",
                        context
                    ).lowercase(Locale.getDefault()) && body.lowercase(Locale.getDefault()).contains(
                        preberi("telefonAlarmTekst", context).lowercase(Locale.getDefault()), true
                    ) && preberi("izklopPozivnika", context) != "NI"
                ) {
                    // While the pager is switched off, a matching alarm gets an automatic reply
                    // through posljiSMS with the stored IMEI and fixed arguments, plus a pager-off
                    // notification. Nothing else is stored and no service starts.
                    posljiSMS(preberi("IMEI", context), "5", "999999", context)
                    fireLog(context,"SMS akcija", "Izključen pozivnik! Poslan avtomatski odgovor.")
                    val title = context.getString(R.string.al_notif_pagerTurnedOff_title)
                    val desc = context.getString(R.string.al_notif_pagerTurnedOff_desc)
                    // The notification id comes from obvestiloID, or 201 when that key is missing
                    // or not a number. Reusing an id replaces the earlier pager-off notice instead
                    // of adding another one.
                    generirajObvestilo(
                        title,
                        desc,
                        Intent(context, alarmRocno::class.java),
                        (preberi("obvestiloID", context).toIntOrNull() ?: 201),
                        false,
                        context
                    )
                }

                //elektronsko pozivanje
                if (body.length >= 9) {
                    // This repeats the pager-off reply for reco-112: bodies from the fixed sender
                    // name; the length floor of 9 keeps substring(0, 9) in range.
                    if(sender.lowercase(Locale.getDefault()) == "fireapp") {
                        if (body.lowercase(Locale.getDefault()).substring(0, 9) == "reco-112:") {
                            if (preberi("izklopPozivnika", context) != "NI") {
                                posljiSMS(preberi("IMEI", context), "5", "999999", context)
                                fireLog(context,
                                    "SMS akcija",
                                    "Izključen pozivnik! Poslan avtomatski odgovor."
                                )

                                val title = context.getString(R.string.al_notif_pagerTurnedOff_title)
                                val desc = context.getString(R.string.al_notif_pagerTurnedOff_desc)
                                generirajObvestilo(
                                    title,
                                    desc,
                                    Intent(context, alarmRocno::class.java),
                                    (preberi("obvestiloID", context).toIntOrNull() ?: 201),
                                    false,
                                    context
                                )
                            }
                        }
                    }
                }

                // This repeats the pager-off reply for bodies that start with one of the listed
                // unit prefixes, from the fixed sender name or one fixed short number. The floor
                // of 11 keeps every substring call in range, because the longest prefix,
                // selektivno:, has 11 characters.
                if (body.length >= 11 && (sender.lowercase(Locale.getDefault()) == "fireapp" || sender.lowercase(Locale.getDefault()) == "811222")) {
                    if (
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "pgd:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "jvp:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "voc:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "dvd:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "grs:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "dcz:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "dsz:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "aed:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "nmp:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "gpo:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 3) == "gz:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 4) == "pge:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 5) == "stab:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 5) == "gars:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 6) == "alarm:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 6) == "enota:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 11) == "selektivno:" ||
                        body.lowercase(Locale.getDefault()).substring(0, 8) == "brigada:"
                    ) {
                        if (preberi("izklopPozivnika", context) != "NI") {
                            posljiSMS(preberi("IMEI", context), "5", "999999", context)
                            fireLog(context,
                                "SMS akcija",
                                "Izključen pozivnik! Poslan avtomatski odgovor."
                            )
                            val title = context.getString(R.string.al_notif_pagerTurnedOff_title)
                            val desc = context.getString(R.string.al_notif_pagerTurnedOff_desc)
                            generirajObvestilo(
                                title,
                                desc,
                                Intent(context, alarmRocno::class.java),
                                (preberi("obvestiloID", context).toIntOrNull() ?: 201),
                                false,
                                context
                            )
                        }
                    }
                }

                // A body equal to the fixed name, in any case, from the configured test number in
                // local or +386 form starts a test run while the pager is on. The sender must
                // match exactly, so a number saved with spaces or another prefix does not match.
                if (body.lowercase(Locale.getDefault()) == "fireapp" && (sender == alarmTest || sender == alarmTestKratko) && preberi(
                        "izklopPozivnika",
                        context
                    ) == "NI"
                ) {
                    // tekstAlarma holds the raw body, while message and tekstZaKarto hold the
                    // fixed sample text used for the test.
                    vnesi("tekstAlarma", body, context)
                    // casAlarma is stored in whole seconds: a clock reading of 12345678 ms is
                    // stored as 12345.
                    vnesi("casAlarma", (System.currentTimeMillis() / 1000).toString(), context)
                    vnesi("statPrvaOddaljenost", "NI", context)
                    // vTeku DA makes later alarms during this test append as extra calls instead
                    // of starting a new intervention.
                    vnesi("vTeku", "DA", context)
                    // MyService and the answer screens read the test's status, text and answer from the prefs
                    vnesi("status", "TEST DELOVANJA", context)
                    vnesi("message", "TEST: Stanovanjski požar Vzorčna cesta 1, Primergrad. Takoj na zbirno mesto!", context)
                    vnesi("odgovor", "NI", context)
                    Log.d("Tester", "Prejet SMS test")
                    vnesi(
                        "tekstZaKarto",
                        "TEST: Stanovanjski požar Vzorčna cesta 1, Primergrad. Takoj na zbirno mesto!",
                        context
                    )
                    // The same status, message and answer also go into extras, so the service gets
                    // them from both the intent and the stored keys.
                    val serviceIntent = Intent(context, MyService::class.java)
                    serviceIntent.putExtra("status", "TEST DELOVANJA")
                    serviceIntent.putExtra(
                        "message",
                        "TEST: Stanovanjski požar Vzorčna cesta 1, Primergrad. Takoj na zbirno mesto!"
                    )
                    serviceIntent.putExtra("odgovor", "NI")
                    fireLog(context,"SMS akcija", "Testna številka. Zaganjam servis")
                    context.startService(serviceIntent)
                }

                // This is a second test path: the body equals the fixed name and the sender is one
                // of two fixed numbers or the stored telefonska value, either as stored or with
                // its first character replaced by +386. Unlike the test above, it runs even while
                // the pager is switched off.
                if (
                    body.lowercase(Locale.getDefault()) == "fireapp"
                    && (
                            sender == "+38640111222"
                                    || sender == "040111222"
                                    || sender == preberi("telefonska", context)
                                    || sender == "+386" + preberi("telefonska", context).substring(1)
                            )
                )
                {
                    vnesi("casAlarma", (System.currentTimeMillis() / 1000).toString(), context)
                    vnesi(
                        "tekstZaKarto",
                        "POŽAR NA STANOVANJSKEM OBJEKTU VZORČNA CESTA 2, PRIMERGRAD. TAKOJ NA ZBIRNO MESTO!",
                        context
                    )
                    vnesi(
                        "message",
                        "POŽAR NA STANOVANJSKEM OBJEKTU VZORČNA CESTA 2, PRIMERGRAD. TAKOJ NA ZBIRNO MESTO!",
                        context
                    )
                    // As above: MyService and the answer screen read the status and the answer from the prefs
                    vnesi("status", "FIREAPP TEST", context)
                    vnesi("odgovor", "NI", context)
                    Log.d("Tester", "Prejet SMS Tester")
                    vnesi("statPrvaOddaljenost", "NI", context)
                    vnesi("tekstAlarma", body, context)
                    vnesi("vTeku", "DA", context)
                    val serviceIntent = Intent(context, MyService::class.java)
                    serviceIntent.putExtra("status", "FIREAPP TEST")
                    serviceIntent.putExtra(
                        "message",
                        "POŽAR NA STANOVANJSKEM OBJEKTU VZORČNA CESTA 2, PRIMERGRAD. TAKOJ NA ZBIRNO MESTO!"
                    )
                    serviceIntent.putExtra("odgovor", "NI")
                    // Only this test path adds startingIntent WakeupReceiver to the extras; the
                    // first test path and the alarm paths do not.
                    serviceIntent.putExtra("startingIntent", "WakeupReceiver")
                    serviceIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startService(serviceIntent)
                }


                // This is the main alarm path. The configured alarm number must be longer than
                // four characters, and the sender must contain it or one of two fixed names. The
                // body must contain telefonAlarmTekst in any case, and the pager must be on.
                // Because the test is containment, a stored 1234567 also matches sender
                // +3861234567.
                if (preberi("telefonAlarm", context).length > 4 && (sender.lowercase(Locale.getDefault())
                        .contains(preberi("telefonAlarm", context).lowercase(Locale.getDefault())) || sender.lowercase(Locale.getDefault())
                        .contains("florjan") || sender.lowercase(Locale.getDefault()).contains("ignis"))
                    && body.lowercase(Locale.getDefault()).contains(
                        preberi("telefonAlarmTekst", context).lowercase(Locale.getDefault()), true
                    ) && preberi("izklopPozivnika", context) == "NI"
                ) {
                    // kraj is the body cut just before the first DA: + or --Posilja: marker, minus
                    // the one character in front of the marker, then put on one line. For "Fire
                    // X\nDA: +1" the marker is at 7, so kraj is "Fire X". When both markers occur,
                    // the --Posilja: cut wins because it is applied last.
                    var terjatve = body.indexOf("DA: +")
                    var terjatveTwo = body.indexOf("--Posilja:")
                    var kraj: String
                    kraj = body
                    if (terjatve != -1) kraj = body.substring(0, terjatve - 1)
                    if (terjatveTwo != -1) kraj = body.substring(0, terjatveTwo - 1)
                    kraj = kraj.replace("\n", " ")
                    // filtrirana sporočila in sporočila med intervencijo gredo med dodatne pozive
                    if (preberi("vTeku", context) == "NI" && !(
                            kraj.uppercase(Locale.ROOT).contains("GBLVPOKLIC:") || kraj.uppercase(
                                Locale.ROOT
                            ).contains("IGNIS-GBL-VPOKLIC") || kraj.uppercase(
                                Locale.ROOT
                            ).contains("IGNIS-GBL-OBVESTILO") || kraj.uppercase(
                                Locale.ROOT
                            ).contains("CitizenConnect".uppercase(Locale.ROOT)) ||
                            kraj.uppercase(Locale.ROOT).contains(
                                JSONpolje(context, level(context), "SMSfilter1").toString()
                                    .uppercase(Locale.ROOT)
                            ) ||
                            kraj.uppercase(Locale.ROOT).contains(
                                JSONpolje(context, level(context), "SMSfilter2").toString()
                                    .uppercase(Locale.ROOT)
                            ) ||
                            kraj.uppercase(Locale.ROOT).contains(
                                JSONpolje(context, level(context), "SMSfilter3").toString()
                                    .uppercase(Locale.ROOT)
                            ) ||
                            kraj.uppercase(Locale.ROOT).contains(
                                JSONpolje(context, level(context), "SMSfilter4").toString()
                                    .uppercase(Locale.ROOT)
                            ) ||
                            kraj.uppercase(Locale.ROOT).contains(
                                JSONpolje(context, level(context), "SMSfilter5").toString()
                                    .uppercase(Locale.ROOT)
                            ))
                    ) {
                        // A new intervention starts only when none is in progress, the cut text
                        // contains none of the four fixed markers or the five SMSfilter values
                        // read by JSONpolje at the current level (compared as upper-case
                        // substrings), and preveriAlarm accepts the text.
                        if (preveriAlarm(kraj, context)) {
                            // kopirajStatistiko runs before statPrvaOddaljenost and the other keys
                            // are reset, while the previous intervention's values are still
                            // stored.
                            kopirajStatistiko(context)
                            Log.d("Tester", "Prejet SMS alarm")
                            vnesi("tekstZaKarto", kraj, context)
                            vnesi(
                                "casAlarma",
                                (System.currentTimeMillis() / 1000).toString(),
                                context
                            )
                            vnesi("statPrvaOddaljenost", "NI", context)
                            vnesi("vTeku", "DA", context)
                            vnesi("odgovor", "NI", context)
                            // These writes mark a fresh intervention whose answer is NI.
                            // tekstZadnjegaAlarma keeps the text after a stop sets tekstAlarma to
                            // 0.
                            vnesi("status", "INTERVENCIJA", context)
                            vnesi("popravek", "NI", context)
                            vnesi("tekstAlarma", kraj, context)
                            vnesi("tekstZadnjegaAlarma", kraj, context)
                            Log.d("Tester", "Posredovanje vključeno: " + preberi("posredovanje", context))

                            // A cut text that contains this marker is also sent with a fixed id,
                            // whatever the posredovanje setting.
                            if(kraj.uppercase(Locale.getDefault()).contains("GBL: ZA EPV:")) posljiPodatekNaServer(body, "1161", context)

                            // posreduje se celotno besedilo
                            if (preberi("posredovanje", context) != "3" && JSON(context).length() == 1){
                                posljiPodatekNaServer(body, preberi("drustvoID", context), context)
                            }

                            // The message extra and the stored message hold the cut text, while
                            // any forwarded text above is the raw body.
                            val serviceIntent = Intent(context, MyService::class.java)
                            serviceIntent.putExtra("status", "INTERVENCIJA")
                            serviceIntent.putExtra("message", kraj)
                            vnesi("message", kraj, context)
                            val preferences = PreferenceManager.getDefaultSharedPreferences(context).all
                            val stanja = JSONObject(preferences)
                            stanja.remove("sledenjeJSON")
                            stanja.remove("JSON")
                            fireLog(context,"SMS akcija", "DEFINIRAN SPROŽILEC. ZAGANJAM SERVIS")
                            fireLog(context,"STANJA", stanja.toString())
                            serviceIntent.putExtra("odgovor", "NI")
                            context.startService(serviceIntent)
                        }
                    } else {
                        // Extra calls are joined with a blank line: a stored "A" plus kraj "B"
                        // becomes "A\n\nB". A stored NI is replaced instead of extended.
                        Log.d("Tester", "Je v teku!")
                        if (preveriAlarm(kraj, context)) {
                            // While odgovor is NI, the call is only collected. With any other
                            // odgovor value, a new-alarm flag is also set and DrugiAlarm opens
                            // with the upper-cased text.
                            if (preberi("odgovor", context) == "NI") {
                                if (preberi("dodatniTekstiPozivov", context) == "NI") {
                                    vnesi("dodatniTekstiPozivov", kraj, context)
                                } else {
                                    vnesi(
                                        "dodatniTekstiPozivov",
                                        preberi("dodatniTekstiPozivov", context)
                                                + "\n\n" + kraj, context
                                    )
                                }
                                Log.d("Tester", "ODGOVOR == NI")
                            } else {
                                if (preberi("dodatniTekstiPozivov", context) == "NI") {
                                    vnesi("dodatniTekstiPozivov", kraj, context)
                                } else {
                                    vnesi(
                                        "dodatniTekstiPozivov",
                                        preberi("dodatniTekstiPozivov", context)
                                                + "\n\n" + kraj, context
                                    )
                                }
                                vnesi("zastavicaPrispelNovAlarm", "DA", context)
                                vnesi("tekstPozivNovAlarm", kraj.uppercase(Locale.getDefault()), context)
                                val serviceIntent = Intent(context, DrugiAlarm::class.java)
                                serviceIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                fireLog(context,"SMS akcija", "DRUGI POZIV.")
                                context.startActivity(serviceIntent)
                            }
                        }
                    }
                }


                // reco-112: from the fixed sender name while the pager is on starts or extends an
                // intervention with the whole body. There is no cut text, no filter and no
                // forwarding as in the main path. The floor is 10 although the prefix needs only
                // 9.
                if (body.length >= 10) {
                    if(sender.lowercase(Locale.getDefault()) == "fireapp") {
                        // AKO PRIDE SPROŽILEC IZ APP FIREAPP
                        if (body.lowercase(Locale.getDefault()).substring(0, 9) == "reco-112:" && preberi("izklopPozivnika", context) == "NI") {
                            if (preberi("vTeku", context) == "NI") {
                                if (preveriAlarm(body, context)) {
                                    kopirajStatistiko(context)
                                    Log.d("Tester", "Prejet SMS alarm")
                                    vnesi("tekstZaKarto", body, context)

                                    vnesi(
                                        "casAlarma",
                                        (System.currentTimeMillis() / 1000).toString(),
                                        context)
                                    vnesi("statPrvaOddaljenost", "NI", context)
                                    vnesi("vTeku", "DA", context)
                                    vnesi("odgovor", "NI", context)
                                    vnesi("status", "INTERVENCIJA", context)
                                    vnesi("popravek", "NI", context)
                                    vnesi("tekstAlarma", body, context)
                                    vnesi("tekstZadnjegaAlarma", body, context)
                                    Log.d(
                                        "Tester",
                                        "Posredovanje vključeno: " + preberi("posredovanje", context))


                                    val serviceIntent = Intent(context,MyService::class.java)
                                    serviceIntent.putExtra("status", "INTERVENCIJA")
                                    serviceIntent.putExtra("message", body)
                                    vnesi("message", body, context)
                                    serviceIntent.putExtra("odgovor", "NI")
                                    val preferences = PreferenceManager.getDefaultSharedPreferences(context).all
                                    val stanja = JSONObject(preferences)
                                    stanja.remove("JSON")
                                    stanja.remove("sledenjeJSON")
                                    fireLog(context,
                                        "SMS akcija",
                                        "FIREAPP SPROŽILEC. ZAGANJAM SERVIS"
                                    )

                                    fireLog(context,"STANJA", stanja.toString())
                                    context.startService(serviceIntent)
                                }
                            } else {
                                // With an intervention already running, the state dump is logged
                                // before preveriAlarm runs, so the log shows the state even for
                                // texts that preveriAlarm rejects.
                                Log.d("Tester", "Je v teku!")
                                val preferences = PreferenceManager.getDefaultSharedPreferences(context).all
                                val stanja = JSONObject(preferences)
                                stanja.remove("JSON")
                                stanja.remove("sledenjeJSON")
                                fireLog(context,
                                    "SMS akcija",
                                    "FIREAPP SPROŽILEC, ŽE V TEKU!"
                                )
                                fireLog(context,"STANJA", stanja.toString())
                                // The rule is the same as in the main path: append the body to the
                                // extra calls, and open DrugiAlarm only once odgovor is no longer
                                // NI.
                                if (preveriAlarm(body, context)) {
                                    if (preberi("odgovor", context) == "NI") {
                                        if (preberi("dodatniTekstiPozivov", context) == "NI") vnesi(
                                            "dodatniTekstiPozivov",
                                            body,
                                            context
                                        ) else vnesi(
                                            "dodatniTekstiPozivov", preberi(
                                                "dodatniTekstiPozivov", context
                                            ) + "\n\n" + body, context
                                        )
                                    } else {
                                        if (preberi("dodatniTekstiPozivov", context) == "NI") vnesi(
                                            "dodatniTekstiPozivov",
                                            body,
                                            context
                                        ) else vnesi(
                                            "dodatniTekstiPozivov",
                                            preberi("dodatniTekstiPozivov", context)
                                                    + "\n\n" + body, context
                                        )
                                        vnesi("zastavicaPrispelNovAlarm", "DA", context)
                                        vnesi("tekstPozivNovAlarm", body.uppercase(Locale.getDefault()), context)
                                        val serviceIntent = Intent(context, DrugiAlarm::class.java)
                                        serviceIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        context.startActivity(serviceIntent)
                                    }
                                }
                            }
                        }
                    }
                }


                if (body.length >= 11) {
                    // This debug line cuts the first four characters, which the length floor of 11
                    // also keeps in range.
                    Log.d("Tester", "Kontakt: ${sender.lowercase(Locale.getDefault())}, Začetni tekst: ${
                        body.lowercase(Locale.getDefault()).substring(0, 4)
                    }.")
                    // These are selective calls: they use the same prefix list as the pager-off
                    // reply, but act only while the pager is on.
                    if (sender.lowercase(Locale.getDefault()) == "fireapp") {
                        //KONTAKT SPROŽILCA
                        if (body.lowercase(Locale.getDefault()).substring(0, 4) == "pgd:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "jvp:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "voc:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "dvd:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "grs:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "dcz:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "dsz:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "aed:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "nmp:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "gpo:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 3) == "gz:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 4) == "pge:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 5) == "stab:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 5) == "gars:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 6) == "alarm:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 6) == "enota:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 11) == "selektivno:" ||
                            body.lowercase(Locale.getDefault()).substring(0, 8) == "brigada:"
                        ) {
                            if (preberi("izklopPozivnika", context) == "NI") {
                                val tekstAlarma: String
                                // A -Data: suffix carries the drustvoID the call is meant for:
                                // "PGD: text-Data:42" splits into "PGD: text" and "42". The part
                                // after the marker must parse as an Int, and the toInt call sits
                                // outside the try below.
                                if (sender.lowercase() == "fireapp" && body.contains("-Data:")) {
                                    val deli = body.split("-Data:")
                                    tekstAlarma = deli[0]
                                    print("Tekst: $tekstAlarma")
                                    val drustvoIzSporocila = deli[1].toInt()
                                    // izbere društvo, ki mu je selektivni poziv namenjen
                                    try {
                                        // The selection changes only when JSON holds more than one
                                        // entry. The loop does not break, so if two entries share
                                        // the id, the later index is stored. A JSON error is
                                        // logged and the call still goes ahead.
                                        val array = JSONArray(preberi("JSON", context))
                                        if (array.length() > 1) {
                                            for (i in 0 until array.length()) {
                                                val jsonObject = array.getJSONObject(i)
                                                if (jsonObject.getInt("drustvoID") == drustvoIzSporocila) {
                                                    vnesi("izbranoDrustvo", i.toString(), context)
                                                }
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        fireLog(context, "SMS RECEIVER", "JSON: $e")
                                    }
                                    // The flag is set even when no entry matched the id, so the
                                    // notice block below skips this message in every case.
                                    selektivniPodatki = true
                                } else {
                                    tekstAlarma = body
                                }
                                Log.d("Tester", "Imamo selektivni poziv")
                                if (preberi("vTeku", context) == "NI") {
                                    Log.d("Tester", "Ni v teku!")
                                    // preveriAlarm, tekstZaKarto and the extra-call text use the
                                    // whole body including the suffix. tekstAlarma,
                                    // tekstZadnjegaAlarma and message get only the part before
                                    // -Data:.
                                    if (preveriAlarm(body, context)) {
                                        kopirajStatistiko(context)
                                        Log.d("Tester", "Prejet SMS alarm")
                                        vnesi("tekstZaKarto", body, context)
                                        vnesi(
                                            "casAlarma",
                                            (System.currentTimeMillis() / 1000).toString(),
                                            context
                                        )
                                        vnesi("statPrvaOddaljenost", "NI", context)
                                        vnesi("vTeku", "DA", context)
                                        vnesi("odgovor", "NI", context)
                                        vnesi("status", "INTERVENCIJA", context)
                                        vnesi("popravek", "NI", context)
                                        vnesi("tekstAlarma", tekstAlarma, context)
                                        vnesi("tekstZadnjegaAlarma", tekstAlarma, context)
                                        val serviceIntent = Intent(context, MyService::class.java)
                                        serviceIntent.putExtra("status", "INTERVENCIJA")
                                        serviceIntent.putExtra("message", tekstAlarma)
                                        vnesi("message", tekstAlarma, context)
                                        serviceIntent.putExtra("odgovor", "NI")

                                        val preferences = PreferenceManager.getDefaultSharedPreferences(context).all
                                        val stanja = JSONObject(preferences)
                                        stanja.remove("JSON")
                                        stanja.remove("sledenjeJSON")

                                        fireLog(context,
                                            "SMS akcija",
                                            "FIREAPP SELEKTIVNO. ZAGANJAM SERVIS"
                                        )

                                        fireLog(context,"STANJA", stanja.toString())
                                        context.startService(serviceIntent)
                                    }
                                } else {
                                    Log.d("Tester", "Je v teku!")
                                    val preferences = PreferenceManager.getDefaultSharedPreferences(context).all
                                    val stanja = JSONObject(preferences)
                                    stanja.remove("JSON")
                                    stanja.remove("sledenjeJSON")
                                    fireLog(context,
                                        "SMS akcija",
                                        "FIREAPP SELEKTIVNO, ŽE V TEKU!"
                                    )
                                    fireLog(context,"STANJA", stanja.toString())
                                    // The rule here is the same as in the other
                                    // running-intervention branches, applied to the whole body
                                    // including any -Data: suffix.
                                    if (preveriAlarm(body, context)) {
                                        if (preberi("odgovor", context) == "NI") {
                                            if (preberi("dodatniTekstiPozivov", context) == "NI") vnesi(
                                                "dodatniTekstiPozivov",
                                                body,
                                                context
                                            ) else vnesi(
                                                "dodatniTekstiPozivov",
                                                preberi("dodatniTekstiPozivov", context)
                                                        + "\n\n" + body, context
                                            )
                                        } else {
                                            if (preberi("dodatniTekstiPozivov", context) == "NI") vnesi(
                                                "dodatniTekstiPozivov",
                                                body,
                                                context
                                            ) else vnesi(
                                                "dodatniTekstiPozivov",
                                                preberi("dodatniTekstiPozivov", context)
                                                        + "\n\n" + body, context
                                            )
                                            vnesi("zastavicaPrispelNovAlarm", "DA", context)
                                            vnesi("tekstPozivNovAlarm", body.uppercase(Locale.getDefault()), context)
                                            val serviceIntent = Intent(context, DrugiAlarm::class.java)
                                            serviceIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            context.startActivity(serviceIntent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A personal call is recognised anywhere in the body and from any sender. It opens
                // DrugiAlarm with osebni DA but leaves vTeku, the intervention keys and the
                // extra-call list untouched.
                if (body.lowercase(Locale.getDefault()).contains("reco112-osebni:")) {
                    Log.d("Tester", "PREJET POZIV NA OSEBNI RIC!")
                    fireLog(context, "SMS-osebni", "PREJET SMS ZA OSEBNI POZIV! TEXT: $body")
                    if (preveriAlarm(body, context)) {
                        vnesi("tekstPozivNovAlarm", body.uppercase(Locale.getDefault()), context)
                        val osebniIntent = Intent(context, DrugiAlarm::class.java)
                        osebniIntent.putExtra("osebni", "DA")
                        osebniIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(osebniIntent)
                    }
                }

                // Exercise announcements use fixed offsets. The prefix napoved vaje: fills indices
                // 0 to 12, the date 14 to 23, the time 25 to 29 and the description runs from 31,
                // as in "napoved vaje: DD.MM.YYYY HH:MM opis". The floor of 31 keeps substring(25,
                // 30) in range; a 31-character body gives an empty description.
                if (body.length >= 31) {
                    if (sender.lowercase(Locale.getDefault()) == "fireapp") {
                        if (body.lowercase(Locale.getDefault()).substring(0, 13) == "napoved vaje:") {
                            // preveriPrejeto gets the lower-cased text from the date onward, and
                            // the exercise is stored and reminded only when it returns true.
                            if (preveriPrejeto(body.lowercase(Locale.getDefault()).substring(14), context)) {
                                // opomnik za odgovor na vajo vsakih 30 minut
                                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                                // Request code 6 with FLAG_CANCEL_CURRENT replaces any earlier
                                // PendingIntent with the same code and target, including the
                                // notice reminder set below. Only one 30-minute cycle exists at a
                                // time.
                                val opomnik = PendingIntent.getBroadcast(
                                    context,
                                    6,
                                    Intent(context, AlarmOdgovoriVaje::class.java),
                                    PendingIntent.FLAG_CANCEL_CURRENT
                                )
                                // RTC_WAKEUP wakes the device. The first reminder comes 1800000 ms
                                // (30 minutes) from now and then repeats every 30 minutes until
                                // the alarm is cancelled elsewhere; Android may shift repeating
                                // alarms somewhat.
                                alarmManager.setRepeating(
                                    AlarmManager.RTC_WAKEUP,
                                    System.currentTimeMillis() + 1800000L,
                                    1800000L,
                                    opomnik
                                )
                                vnesi("tekstAlarma", body, context)
                                Log.d("Tester", "Prejeta SMS napoved")
                                vnesi("statPrvaOddaljenost", "NI", context)
                                // Both vajeGumb keys are reset to NI for the new exercise.
                                vnesi("vajeGumbPridem", "NI", context)
                                vnesi("vajeGumbNepridem", "NI", context)
                                vnesi("napovedDatum", body.lowercase(Locale.getDefault()).substring(14, 24), context)
                                // This second write replaces the first, so napovedDatum ends up as
                                // date and time together, DD.MM.YYYY HH:MM, while napovedCas holds
                                // HH:MM alone.
                                vnesi(
                                    "napovedDatum",
                                    body.lowercase().substring(14, 24) + " " + body.lowercase().substring(25, 30),
                                    context
                                )
                                vnesi("napovedCas", body.lowercase().substring(25, 30), context)
                                vnesi("napovedOpis", body.lowercase().substring(31, body.length), context)
                                vnesi("zastavicaVaje", "DA", context)
                                // opomnikStevec restarts at 0 with each new reminder cycle.
                                vnesiINT("opomnikStevec", 0, context)
                                val naslov = context.getString(R.string.vaje_text_13).uppercase(Locale.ROOT)
                                val opis = context.getString(R.string.vaje_text_17)
                                // The exercise notification uses the fixed id 187 and clears
                                // itself when tapped; the Vaje screen is also opened directly.
                                generirajObvestilo(naslov, opis, Intent(context, Vaje::class.java), 187, true, context)
                                val vajeIntent = Intent(context, Vaje::class.java)
                                vajeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(vajeIntent)
                            }
                        }
                    }
                }

                if (body.length >= 9) {
                    if (sender.lowercase() == "fireapp") {
                        // The prefix includes a trailing space, so apptest: sends the test reply
                        // only when a space follows it.
                        if (body.lowercase().substring(0, 9) == "apptest: ") {
                            posljiSMStest(preberi("IMEI", context), context)
                        }
                    }
                }
            }

            // Notices arrive as text-AppData:T|R|N|S. For "x-AppData:V|1|42|7", the text is x, tip
            // is 1, zahtevanOdziv is 1, idObvestila is 42 and idPosiljatelja is 7. Fewer than four
            // fields after the marker make the index access throw. This block runs even when
            // freeUser or deaktivirano skipped the alarm handling.
            if (sender.lowercase() == "fireapp" && body.contains("-AppData:") && !selektivniPodatki) {
                val deli = body.split("-AppData:")
                val tekstObvestila = deli[0]
                print("Tekst: $tekstObvestila")
                val podatki = deli[1].split("|")
                // Codes O, V and D map to 0, 1 and 2, and any other code also maps to 0.
                val tip = when (podatki[0]) {
                    "O" -> 0
                    "V" -> 1
                    "D" -> 2
                    else -> 0
                }
                val zahtevanOdziv = podatki[1]
                val idObvestila = podatki[2]
                val idPosiljatelja = podatki[3]
                Log.d("Tester", preberi("obvestilaJSON", context))
                val casPrejema = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                val seznamObvestil = obvestilaJSON(context)
                val zadnji = seznamObvestil.length() - 1
                var posiljatelj = "NEZNAN"
                // ime pošiljatelja poišče v zadnjem elementu seznama
                if (zadnji >= 0) {
                    val posiljatelji = seznamObvestil.getJSONArray(zadnji)
                    Log.d("Tester", "SENDER: $idPosiljatelja")
                    for (j in 0 until posiljatelji.length()) {
                        val jsonObject = posiljatelji.getJSONObject(j)
                        Log.d("Tester", "ID: " + jsonObject.get("id") + " TITLE: " + jsonObject.get("title"))
                        // get returns the stored value as it is, so only a string id equal to
                        // idPosiljatelja matches; a numeric 7 does not equal the string "7".
                        // Without a match the sender stays NEZNAN.
                        if (jsonObject.get("id") == idPosiljatelja) {
                            posiljatelj = jsonObject.get("title").toString()
                            break
                        }
                    }
                }
                // drustvoID is the current selection at receive time. termin gets an all-zero
                // placeholder timestamp and odgovori starts empty.
                val novoObvestilo = JSONObject()
                    .put("id", idObvestila)
                    .put("timeStamp", casPrejema)
                    .put("drustvoID", drustvoID(context).toString())
                    .put("posiljatelj", posiljatelj)
                    .put("sporocilo", tekstObvestila)
                    .put("tip", tip.toString())
                    .put("zahtevanOdziv", zahtevanOdziv)
                    .put("termin", "0000-00-00 00:00:00")
                    .put("odgovori", "")
                    .put("casPosiljanja", casPrejema)
                // The new notice is written as the opening of a JSON array, so the old list can
                // follow it after a comma.
                val zapisObvestila = "[" + novoObvestilo.toString()
                fireLog(context, "OBVESTILO - NOVI JSON", zapisObvestila)
                var shranjenaObvestila = preberi("obvestilaJSON", context)
                // One leading space is dropped before the stored text is compared with [] and NI.
                if (shranjenaObvestila.first() == ' ') shranjenaObvestila = shranjenaObvestila.substring(1)
                // an empty or never synced list gets the notice and an empty list of senders as its last element
                val novaObvestila = if (shranjenaObvestila != "[]" && shranjenaObvestila != "NI") {
                    // The old list loses its opening bracket and follows the new notice, so the
                    // newest notice comes first: [A,[S]] becomes [N,A,[S]].
                    zapisObvestila + "," + shranjenaObvestila.substring(1)
                } else {
                    // This gives [N,[]]: the new notice followed by an empty sender list.
                    zapisObvestila + ",[]]"
                }
                Log.d("Tester", "NOVI: $novaObvestila")
                vnesi("obvestilaJSON", novaObvestila, context)
                // Only zahtevanOdziv 1 sets the 30-minute reminder. It uses the same request code
                // 6 as the exercise reminder and so replaces any reminder already set.
                if (zahtevanOdziv == "1") {
                    fireLog(context, "SMS", "ALARM VSAKIH 30MIN NASTAVLJEN!")
                    Log.d("Tester", "ALARM VSAKIH 30MIN NASTAVLJEN!")
                    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val opomnik = PendingIntent.getBroadcast(
                        context,
                        6,
                        Intent(context, AlarmOdgovoriVaje::class.java),
                        PendingIntent.FLAG_CANCEL_CURRENT
                    )
                    alarmManager.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        1800000L + System.currentTimeMillis(),
                        1800000L,
                        opomnik
                    )
                    vnesiINT("opomnikStevec", 0, context)
                }
                // The notices screen opens for every AppData message, whether or not a reminder
                // was set.
                val obvestilaIntent = Intent(context, obvestila::class.java)
                obvestilaIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(obvestilaIntent)
            }

            // These are old-style notices. The series comes from indices 11 and 12 with whitespace
            // removed, and the text starts at index 15 with one leading space dropped. For
            // "obvestilo: 7 - text" the series is 7 and the text is "text".
            if (body.length >= 16) {
                if (sender.lowercase() == "fireapp") {
                    if (body.lowercase().substring(0, 10) == "obvestilo:") {
                        var tekstObvestila = body.substring(15)
                        if (tekstObvestila.substring(0, 1) == " ") tekstObvestila = tekstObvestila.substring(1)
                        // preveriPrejeto decides whether this text is handled; the slots shift
                        // only when it returns true.
                        if (preveriPrejeto(tekstObvestila, context)) {
                            Log.d("Tester", "Prejeto SMS obvestilo")
                            // starejša obvestila se zamaknejo za eno mesto
                            vnesi("obvestiloId3", preberi("obvestiloId2", context), context)
                            vnesi("obvestiloDatum3", preberi("obvestiloDatum2", context), context)
                            vnesi("obvestiloSerija3", preberi("obvestiloSerija2", context), context)
                            vnesi("obvestiloTekst3", preberi("obvestiloTekst2", context), context)
                            vnesi("obvestiloOtimeMils3", preberi("obvestiloOtimeMils2", context), context)
                            vnesi("obvestiloOtimeStr3", preberi("obvestiloOtimeStr2", context), context)
                            vnesi("obvestiloId2", preberi("obvestiloId1", context), context)
                            vnesi("obvestiloDatum2", preberi("obvestiloDatum1", context), context)
                            vnesi("obvestiloSerija2", preberi("obvestiloSerija1", context), context)
                            vnesi("obvestiloTekst2", preberi("obvestiloTekst1", context), context)
                            vnesi("obvestiloOtimeMils2", preberi("obvestiloOtimeMils1", context), context)
                            vnesi("obvestiloOtimeStr2", preberi("obvestiloOtimeStr1", context), context)
                            val date = Date(System.currentTimeMillis())
                            // The first notice, while obvestiloId1 is still NI, gets id 1000 and
                            // the older slots get 0. Each later notice adds one, so 1000 becomes
                            // 1001. A stored id that is not a number makes toInt throw.
                            if (preberi("obvestiloId1", context) == "NI") {
                                vnesi("obvestiloId1", "1000", context)
                                vnesi("obvestiloId2", "0", context)
                                vnesi("obvestiloId3", "0", context)
                            } else {
                                vnesi(
                                    "obvestiloId1",
                                    (preberi("obvestiloId1", context).toInt() + 1).toString(),
                                    context
                                )
                            }
                            // The date uses the default locale in the form DD.MM.YYYY.
                            vnesi("obvestiloDatum1", SimpleDateFormat("dd.MM.yyyy").format(date.time), context)
                            vnesi(
                                "obvestiloSerija1",
                                Regex("\\s").replace(body.lowercase().substring(11, 13), ""),
                                context
                            )
                            vnesi("obvestiloTekst1", tekstObvestila, context)
                            val obvestilaIntent = Intent(context, obvestila::class.java)
                            obvestilaIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(obvestilaIntent)
                        }
                    }
                }
            }
        }

        Log.d("Tester", "API VERZIJA: ${Build.VERSION.SDK_INT}")
        // The authorization check runs for every message on Android 10 (API 29) and up, outside
        // the user check and gates above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val (posiljatelj, vsebina) = getSMSContent(intent)
            // It needs a body of exactly 15 characters from the fixed sender name that starts with
            // A10. The whole body is stored as IMEI, which posljiSMS and posljiSMStest receive in
            // the branches above.
            if (vsebina.length == 15) {
                if (posiljatelj.lowercase() == "fireapp") {
                    if (vsebina.substring(0, 3) == "A10") {
                        Log.d("Tester", "Prejeta SMS avtorizacija")
                        vnesi("IMEI", vsebina, context)
                        vnesi("prejetaSMSavtorizacija", "DA", context)
                        context.startActivity(Intent(context, Avtorizacija::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }
            }
        }
    }

    /**
     * Returns the sender of the first PDU and the bodies of up to five PDUs joined in order; any
     * sixth or later part is dropped. Each part is fetched by a fresh getMessagesFromIntent call,
     * and a missing index raises ArrayIndexOutOfBoundsException, which only skips that step. A
     * null sender makes the !! throw.
     */
    fun getSMSContent(intent: Intent): Pair<String, String> {
        val message: SmsMessage = Telephony.Sms.Intents.getMessagesFromIntent(intent)[0]
        val posiljatelj = message.originatingAddress
        Log.d("Tester", "Pošiljatelj: $posiljatelj")
        Log.e("senderNum", posiljatelj!!)
        var sporocilo: String? = message.displayMessageBody
        // daljše sporočilo pride v več delih
        try {
            sporocilo += Telephony.Sms.Intents.getMessagesFromIntent(intent)[1].displayMessageBody
        } catch (e: ArrayIndexOutOfBoundsException) {
            // sporočilo nima več delov
        }
        try {
            sporocilo += Telephony.Sms.Intents.getMessagesFromIntent(intent)[2].displayMessageBody
        } catch (e: ArrayIndexOutOfBoundsException) {
            // sporočilo nima več delov
        }
        try {
            sporocilo += Telephony.Sms.Intents.getMessagesFromIntent(intent)[3].displayMessageBody
        } catch (e: ArrayIndexOutOfBoundsException) {
            // sporočilo nima več delov
        }
        try {
            sporocilo += Telephony.Sms.Intents.getMessagesFromIntent(intent)[4].displayMessageBody
        } catch (e: ArrayIndexOutOfBoundsException) {
            // sporočilo nima več delov
        }
        Log.d("Tester", "Sporočilo: $sporocilo")
        return Pair(posiljatelj, sporocilo!!)
    }

    /**
     * Sends a GET to APIpath plus the obvestiEkipoFCM path, with drustvoID as P1 and the
     * URL-encoded text as P2. Both listeners are empty, so the answer and any error are ignored.
     * URLEncoder turns spaces into + and letters such as Č into UTF-8 percent codes, %C4%8C.
     */
    private fun posljiPodatekNaServer(tekst: String, drustvoID: String, context: Context) {
        // The log line shows the text unencoded, unlike the request URL below.
        Log.d("Tester", APIpath(context) + "/API/obvestiEkipoFCM.php?P1=" + drustvoID + "&P2=" + tekst)
        val request = StringRequest(
            Request.Method.GET,
            APIpath(context) + "/API/obvestiEkipoFCM.php?P1=" + drustvoID
                    + "&P2=" + URLEncoder.encode(tekst, "UTF-8"),
            Response.Listener<String> { },
            Response.ErrorListener { }
        )
        // VolleySingleton.instance and its requestQueue must exist before this runs, or the !!
        // throws.
        VolleySingleton.instance!!.requestQueue!!.add(request)
    }

    private fun posljiAlarmFCM(tekst: String, context: Context) {
        // This builds the same request as posljiPodatekNaServer, but P1 is the stored drustvoID
        // key.
        val request = StringRequest(
            Request.Method.GET,
            APIpath(context) + "/API/obvestiEkipoFCM.php?P1=" + preberi("drustvoID", context)
                    + "&P2=" + URLEncoder.encode(tekst, "UTF-8"),
            Response.Listener<String> { },
            Response.ErrorListener { }
        )
        VolleySingleton.instance!!.requestQueue!!.add(request)
    }

    /**
     * Creates the channel first, then posts a high-priority notification under id. The same id is
     * the PendingIntent request code, so different ids keep separate intents and a repeated id
     * updates the earlier one. On Android 8 and up the body is a custom RemoteViews whose
     * tv_notification view carries the click intent; below that the standard content intent is
     * used. The return value is null.
     */
    @Suppress("DEPRECATION")
    private fun generirajObvestilo(
        title: String,
        message: String,
        notifyIntent: Intent,
        id: Int,
        autoCancel: Boolean,
        context: Context
    ): Any? {
        // Assigning flags replaces any flags already on notifyIntent; NEW_TASK is needed to start
        // an activity from outside an activity.
        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        createChannel(context)
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this id and replaces its extras
        // with the new ones.
        val pendingIntent = PendingIntent.getActivity(context, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification: Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val views = RemoteViews("eu.dradelio.foregroundservice", R.layout.notification)
            // Title and message share one text view: title A and message B show as "A - B".
            views.setTextViewText(R.id.tv_title, "$title - $message")
            views.setOnClickPendingIntent(R.id.tv_notification, pendingIntent)
            // The channel id must equal the one created in createChannel; on Android 8 and up a
            // notification on a channel that does not exist is not shown.
            notification = Notification.Builder(context, "eu.dradelio.ekipa")
                .setSound(Uri.parse("android.resource://eu.dradelio.foregroundservice/2131755016"))
                .setContent(views)
                .setSmallIcon(R.drawable.ic_fireapp_round)
                .setContentTitle(title)
                .setAutoCancel(autoCancel)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentText(message)
                .build()
        } else {
            // Below Android 8 there is no channel; priority takes the place of channel importance.
            notification = Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_fireapp)
                .setAutoCancel(autoCancel)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle(title)
                .setContentText(message)
                .build()
        }
        // Posting under an id that is already showing replaces that notification.
        NotificationManagerCompat.from(context).notify(id, notification)
        return null
    }

    /**
     * Creating a channel that already exists does not change its sound, vibration or importance,
     * so edits here reach only new installs or a channel that was deleted first.
     */
    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "eu.dradelio.ekipa",
                "FireApp.eu Ekipa",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableVibration(true)
            channel.setShowBadge(true)
            channel.enableLights(false)
            // The channel plays a bundled resource URI as its sound, tagged as notification usage
            // with speech content.
            channel.setSound(
                Uri.parse("android.resource://eu.dradelio.foregroundservice/2131755013"),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            channel.lightColor = Color.parseColor("#e8334a")
            channel.description = "FireApp.eu Ekipa channel"
            // VISIBILITY_PUBLIC shows the full content on the lock screen.
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Scans the running services for one whose class name equals the fully qualified name of
     * serviceClass; Int.MAX_VALUE asks for the whole list. The result is a snapshot and can change
     * right after the call.
     */
    @Suppress("DEPRECATION")
    fun isServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (info in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == info.service.className) {
                return true
            }
        }
        return false
    }
}
