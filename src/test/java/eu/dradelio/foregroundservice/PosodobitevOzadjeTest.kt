/*
 * Tests the app's update, startup, alarm, connectivity, daily-test, deactivation and admin paths,
 * each triggered the way the system or a caller would: by broadcasts, Firebase pushes, fired
 * PendingIntents or button clicks. Each test first starts a BrigadeServer seeded from a temporary
 * copy of the brigade JSON, with the offered app version written in, and points the app at it
 * through the brigada.server property. Most tests then register a member with Okolje. Results are
 * checked in the app's stored values (Utils.preberi), in the server's state JSON and in the queue
 * of started activities, which zagnana consumes as it searches.
 */
package eu.dradelio.foregroundservice

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.telephony.SmsManager
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import server.BrigadeServer

import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Calendar

/** Update, background work, admin tools: each started as the system or its caller starts it. */
@RunWith(RobolectricTestRunner::class)
class PosodobitevOzadjeTest {
    /**
     * Holds the server the test started, so that konec can stop it; stays null in a test that
     * never calls streznik.
     */
    private var s: BrigadeServer? = null
    private val app get() = Okolje.app
    private fun p(polje: String) = Utils.preberi(polje, app)
    private fun vnesi(polje: String, vrednost: String) = Utils.vnesi(polje, vrednost, app)

    @After
    fun konec() {
        // Stops the server after every test so its port and threads do not carry over into the
        // next one.
        s?.stop()
    }

    /** The stand-in, its brigade offering the given app version (421 = the installed one). */
    private fun streznik(verzija: String = "421"): BrigadeServer {
        // The seed file is copied to a temporary file, so the shared file under stubs/server is
        // never changed.
        val seme = Files.createTempFile("brigada", ".json")
        // Only the exact text "verzija": "421" is replaced; with verzija "422" the server offers
        // 422, and the default leaves the seed unchanged.
        Files.write(seme, String(Files.readAllBytes(Paths.get("stubs/server/brigada.json")), Charsets.UTF_8)
            .replace("\"verzija\": \"421\"", "\"verzija\": \"$verzija\"").toByteArray(Charsets.UTF_8))
        // Firebase must be initialized before a push or a registration can reach the messaging
        // code.
        FirebaseApp.initializeApp(app)
        // start(0) returns the free port it bound; the property is set only after that, so the app
        // always gets a live address.
        return BrigadeServer(seme).also { s = it; System.setProperty("brigada.server", "http://127.0.0.1:" + it.start(0)) }
    }

    /**
     * Pulls started intents off the shadow queue until one targets the class, so earlier intents
     * for other screens are consumed and lost; returns null once the queue is empty.
     */
    private fun zagnana(razred: Class<*>) = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == razred.name }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun potisni(podatki: Map<String, String>) = Okolje.potisni(podatki)
    /**
     * Reads a TextView's current text as a plain String for comparison.
     */
    private fun besedilo(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    // ----------------------------------------------------------------------------------------- update

    @Test
    fun updateAppPonudiNovejsoVerzijoJoPreneseInPredaNamestitvi() {
        streznik("422")
        potisni(mapOf("tip" to "updateNaVoljo"))
        // The screen is built from the intent the push started, as the user would open it.
        val ctl = Robolectric.buildActivity(updateApp::class.java, zagnana(updateApp::class.java)).setup()
        val zaslon = ctl.get()
        // Waits for the background version check to store update = DA, set because 422 is newer
        // than the installed 421.
        assertTrue(Okolje.pocakaj { p("update") == "DA" })
        // A version string of 422 is shown as 1.4.22.
        assertTrue(besedilo(zaslon, R.id.internetText).endsWith("FireApp: 1.4.22"))
        val gumb = zaslon.findViewById<View>(R.id.updateGumb2)
        assertEquals(View.VISIBLE, gumb.visibility)

        // The click enqueues the APK download with the system DownloadManager.
        gumb.performClick()
        val dm = shadowOf(zaslon.getSystemService(DownloadManager::class.java))
        // Walks the cursor of all downloads and keeps the last id, which is the one just enqueued;
        // last() throws if the click enqueued nothing.
        val id = zaslon.getSystemService(DownloadManager::class.java).query(DownloadManager.Query())
            .use { c -> generateSequence { if (c.moveToNext()) c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) else null }.last() }
        val prenos = shadowOf(dm.getRequest(id))
        assertEquals(System.getProperty("brigada.server") + "/FireApp422.apk", prenos.uri.toString())
        // Writes 64 bytes to the download's destination so the receiver finds an existing file.
        File(prenos.destination.path!!).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64) { it.toByte() }) }
        // Marks the shadow request finished, as DownloadManager would before it broadcasts.
        prenos.status = DownloadManager.STATUS_SUCCESSFUL
        // Another app's download ends first: not this one's, and the receiver keeps waiting for its own.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1000))
        idle()
        assertEquals("NI", p("prenosKoncan"))
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        // Only the broadcast that carries the app's own download id sets prenosKoncan.
        assertEquals("DA", p("prenosKoncan"))
        assertEquals(prenos.destination.toString(), p("UpdateUri"))

        // The PackageInstaller session got the APK; its result comes back to updateApp; a failure offers the browser.
        val rezultat = zagnana(updateApp::class.java)!!
        // The install session reports back to updateApp through an intent with
        // PACKAGE_INSTALLED_ACTION.
        assertEquals(InstallApp.PACKAGE_INSTALLED_ACTION, rezultat.action)
        // Hands that intent back with a failure status, as PackageInstaller would.
        ctl.newIntent(Intent(rezultat).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE))
        // A failure changes the status text and turns the update button into the browser offer.
        assertTrue(besedilo(zaslon, R.id.statusText).startsWith(app.getString(R.string.up_text_12)))
        assertEquals(app.getString(R.string.up_text_11), besedilo(zaslon, R.id.updateGumb2))
    }

    @Test
    fun updateAppBrezNovejseVerzijeAliBrezPovezave() {
        // With the default seed the server offers 421, the same as the installed version.
        streznik()
        vnesi("update", "DA") // left over from an earlier check
        val zaslon = Robolectric.buildActivity(updateApp::class.java).setup().get()
        // up_text_06 is the text shown once the server answers with no newer version.
        assertTrue(Okolje.pocakaj { besedilo(zaslon, R.id.internetText) == app.getString(R.string.up_text_06) })
        // The stale update flag is reset to NI by that check.
        assertEquals("NI", p("update"))
        assertEquals(View.GONE, zaslon.findViewById<View>(R.id.updateGumb2).visibility)

        // With the server stopped the next check cannot connect and shows up_text_07.
        s!!.stop()
        val brez = Robolectric.buildActivity(updateApp::class.java).setup().get()
        assertTrue(Okolje.pocakaj { besedilo(brez, R.id.internetText) == app.getString(R.string.up_text_07) })
    }

    // ----------------------------------------------------------------------------------------- update, background work

    @Test
    fun zagonInPosodobitevPonastavitaStanjeInOdpretaGlavniZaslon() {
        Okolje.prijaviClana(streznik())
        // At boot the app is not in the foreground.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
        // Puts the app in a mid-call state; zadnjiTest = 1 lets a later rewrite be seen as a
        // larger value.
        val vTeku = { vnesi("status", "INTERVENCIJA"); vnesi("zastavicaServis", "DELA"); vnesi("samodejnoPosiljanjeLokacijeAktivno", "5"); vnesi("zadnjiTest", "1") }
        // True only if all three flags are back to NI and zadnjiTest now holds a real timestamp.
        val ponastavljeno = { listOf("status", "zastavicaServis", "samodejnoPosiljanjeLokacijeAktivno").all { p(it) == "NI" } && p("zadnjiTest").toLong() > 1 }

        vTeku()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        assertTrue(ponastavljeno())
        // The receiver runs outside any activity, so it has to start MainActivity with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(zagnana(MainActivity::class.java)!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // A station tablet after an app update.
        vnesi("tipNaprave", "tablica")
        vTeku()
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        idle()
        assertTrue(ponastavljeno())
        // With tipNaprave = tablica the same reset opens MainActivityTablet instead.
        assertTrue(zagnana(MainActivityTablet::class.java)!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    // ----------------------------------------------------------------------------------------- background work

    private fun alarm(razred: Class<*>) = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .last { shadowOf(it.operation).savedIntent.component?.className == razred.name }

    /**
     * Turns an alarm's trigger time into hour × 100 + minute in the default time zone, e.g. 15:30
     * gives 1530.
     */
    private fun ura(alarm: org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm) =
        Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }.let { it.get(Calendar.HOUR_OF_DAY) * 100 + it.get(Calendar.MINUTE) }

    @Test
    fun lastSeenVsakDanObShranjeniUriInSmsPoDolgemIzpadu() {
        val s = streznik()
        Okolje.prijaviClana(s)
        vnesi("alarmPingUre", "15")
        vnesi("alarmPingMinute", "30")
        // Setting up the main screen schedules the app's alarms from the stored hour and minute.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("DISABLE_pridobiPodatkeOUporabniku", true)).setup()
        // Takes the most recent scheduled alarm whose PendingIntent targets the class; throws if
        // none was scheduled.
        val dnevni = alarm(AlarmPosljiLastSeen::class.java)
        assertEquals(1530, ura(dnevni))
        assertEquals(AlarmManager.INTERVAL_DAY, dnevni.interval)
        idle()

        vnesi("stikaloNocni", "DA")
        // Fires the alarm's PendingIntent as AlarmManager would at 15:30.
        dnevni.operation!!.send()
        val naprava = { JSONObject(s.stanje()).getJSONArray("naprave").let { l -> (0 until l.length()).map { l.getJSONObject(it) } }.first { it.getString("IMEI") == p("IMEI") } }
        // The stored stikaloNocni = DA reaches the server, where the device entry matched by IMEI
        // shows nocni = DA.
        assertTrue(Okolje.pocakaj { naprava().optString("nocni") == "DA" })
        // The server's answer stores the offered version and the news count from the seed.
        assertTrue(Okolje.pocakaj { p("novaVerzija") == "421" && p("steviloNovicNovo") == "3" })

        // No answer from the server: the SMS test goes out only after about 83 hours without one.
        s.stop()
        val sms = shadowOf(SmsManager.getDefault())
        // Cleared so that a null later proves no SMS was sent.
        sms.clearLastSentTextMessageParams()
        // One hour ago, in seconds: too recent for the SMS path.
        vnesi("zadnjiPoslanLastSeen", (System.currentTimeMillis() / 1000 - 3600).toString())
        dnevni.operation!!.send()
        // The condition is always false, so this just waits the full 1.5 s to give the app time to
        // send.
        Okolje.pocakaj(1500) { false }
        assertNull(sms.lastSentTextMessageParams)
        // 300,001 seconds ago.
        vnesi("zadnjiPoslanLastSeen", (System.currentTimeMillis() / 1000 - 300_001).toString())
        dnevni.operation!!.send()
        assertTrue(Okolje.pocakaj { sms.lastSentTextMessageParams != null })
        // The SMS text is the fixed prefix, the IMEI and the version 421 joined together.
        assertEquals("FireApp SIGNAL: " + p("IMEI") + "421", sms.lastSentTextMessageParams.text)
        // After sending, zadnjiPoslanLastSeen is reset to the current time.
        assertTrue(System.currentTimeMillis() / 1000 - p("zadnjiPoslanLastSeen").toLong() < 60)
    }

    @Test
    fun tablicaPingaObUriVDnevnemCasu() {
        val s = streznik()
        Okolje.dovoli()
        vnesi("tipNaprave", "tablica")
        vnesi("IMEI", "1700000000101")
        // As Avtorizacija authorizes a tablet: the number with "TAB", from the vehicle's phone; then the vehicle's profile.
        Utils.posljiSMSavtorizacijo("TAB1700000000101", app)
        Okolje.predajSms(s, "+38641000101")
        Robolectric.buildActivity(Avtorizacija::class.java).create().get().pridobiPodatkeOVozilu("1700000000101")
        // A tablet's profile is the vehicle, stored as uporabnik.
        assertTrue(Okolje.pocakaj { p("uporabnik") == "GVC 16/25 MAN TGM" })
        vnesi("alarmPingUre", "17")
        vnesi("alarmPingMinute", "5")
        Robolectric.buildActivity(MainActivityTablet::class.java).setup()
        // The tablet screen schedules the same alarm from the stored 17 and 5, giving 1705.
        assertEquals(1705, ura(alarm(AlarmPosljiLastSeen::class.java)))
    }

    @Test
    fun urniTikInSprememberPovezave() {
        Okolje.prijaviClana(streznik())
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("DISABLE_pridobiPodatkeOUporabniku", true)).setup()
        vnesi("zadnjiTest", "1")
        // Firing the AlarmBroadcastReceiver alarm rewrites zadnjiTest with the current time.
        alarm(AlarmBroadcastReceiver::class.java).operation!!.send()
        idle()
        assertTrue(System.currentTimeMillis() / 1000 - p("zadnjiTest").toLong() < 60)

        // The system's CONNECTIVITY_CHANGE on a Wi-Fi tablet, which has no mobile network at all.
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Without mobile network info the receiver must still finish and show the int_text_05
        // toast in upper case.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertEquals(app.getString(R.string.int_text_05).uppercase(), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dnevniTestPocistiZgodovinoInUstavljenaAplikacijaOstane() {
        Okolje.prijaviClana(streznik())
        (1..6).forEach { vnesi("AlarmTekst$it", "POŽAR $it") }
        val test = Robolectric.buildActivity(DnevniTest::class.java).setup().get()
        // Just opening DnevniTest clears all six stored alarm texts to NI.
        assertTrue((1..6).all { p("AlarmTekst$it") == "NI" })
        test.onBackPressed()
        // Back is absorbed, so the test can be left only with its close button.
        assertFalse(test.isFinishing)
        test.findViewById<View>(R.id.zapriGumbDnevniTest).performClick()
        assertTrue(zagnana(MainActivity::class.java) != null)

        // The server deactivates the app: its screen opens and Back does not leave it.
        potisni(mapOf("tip" to "deaktivirajApp"))
        // onMessageReceived is called directly, so the flag is stored without idling the looper.
        assertEquals("DA", p("deaktivirano"))
        val ustavljena = Robolectric.buildActivity(aplikacijaUstavljena::class.java, zagnana(aplikacijaUstavljena::class.java)).setup().get()
        ustavljena.onBackPressed()
        // The deactivated screen also absorbs Back.
        assertFalse(ustavljena.isFinishing)
    }

    // ----------------------------------------------------------------------------------------- admin tools

    @Test
    fun administracijaPrekoMasterObvestila() {
        val s = streznik()
        Okolje.prijaviClana(s)
        // These master-push fields are sent as NI.
        val ni = listOf("intent1ExtraName", "intent2ExtraName", "intent3ExtraName", "vnesi1Name", "vnesi2Name", "vnesi3Name", "potrdiPrejem")
        // A master push with start = DA opens the activity named in intent.
        potisni(mapOf("tip" to "master", "intent" to administracija::class.java.name, "start" to "DA", "notification" to "NE") + ni.map { it to "NI" })
        val admin = Robolectric.buildActivity(administracija::class.java, zagnana(administracija::class.java)).setup().get()

        // Clear log: the month's log starts again with the next line.
        Utils.fireLog(app, "STARO", "pred brisanjem")
        admin.findViewById<View>(R.id.admin_clearLog).performClick()
        Utils.fireLog(app, "NOVO", "po brisanju")
        // Only the line written after clearing is kept in the month's log.
        assertFalse(Utils.fireLogRead(app).contains("pred brisanjem"))
        // The Huawei switch chooses the HMS paths.
        admin.findViewById<View>(R.id.admin_btHuaweiToggle).performClick()
        assertTrue(Utils.huawei(app))
        // The toggle flips each time, so a second click returns to the non-Huawei paths.
        admin.findViewById<View>(R.id.admin_btHuaweiToggle).performClick()
        assertFalse(Utils.huawei(app))
        admin.findViewById<View>(R.id.switchDebugMode).performClick()
        // The debug switch stores its state as DA.
        assertEquals("DA", p("switchDebugMode"))
        // The test alarm shows the test, and its answer reaches none of the brigade's calls, not even an open one.
        s.alarm("Pozar hleva, Lipa 4")
        // The button starts the alarm screen with the fixed test texts, even while the server
        // holds a real call.
        admin.findViewById<View>(R.id.zazeniTestAlarma).performClick()
        val test = Robolectric.buildActivity(alarm::class.java, zagnana(alarm::class.java)).setup().get()
        assertEquals("TEST" to "TO JE TEST DELOVANJA", besedilo(test, R.id.alarm_predTekst) to besedilo(test, R.id.alarm_tekst))
        test.findViewById<View>(R.id.swipeBtnNepridem).performClick()
        assertEquals(nePridem::class.java.name, zagnana(nePridem::class.java)?.component?.className)
        // For 1.5 s no answer with odgovor 3 may appear in the server state, though the user
        // picked nePridem.
        assertFalse(Okolje.pocakaj(1500) { s.stanje().contains("\"odgovor\":\"3\"") })

        admin.findViewById<View>(R.id.admin_appDrustvo).performClick()
        val paketi = Robolectric.buildActivity(packages::class.java, zagnana(packages::class.java)).setup().get()
        paketi.findViewById<EditText>(R.id.packages_input).setText("dradelio")
        // Filtering installed packages by dradelio leaves only the app's own package.
        assertEquals(app.packageName, besedilo(paketi, R.id.packages_list).trim())

        // The devices the server knows, with their version and last ping (shown after 2 s).
        val runtime = Robolectric.buildActivity(adminAppRuntime::class.java).setup().get()
        assertTrue(Okolje.pocakaj(6000) { besedilo(runtime, R.id.admin_ime).contains("Janez Novak") })
        // The list holds every device the seed knows, not just the signed-in member's.
        assertTrue(besedilo(runtime, R.id.admin_ime).contains("Marija Kos"))
    }
}
