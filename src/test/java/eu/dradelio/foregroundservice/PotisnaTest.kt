/*
 * Drives MessagingService with push payloads and checks what each push type leaves behind: stored
 * fields read through Utils.preberi, started activities, the PendingIntents of notifications, a
 * half-hour AlarmManager reminder and the test server's state. Each test first calls clan(), which
 * registers a member on the server held in s, hands the service a token and waits until the server
 * records it, then drains the started intents. That way later checks see only what the push under
 * test started. Some payloads are taken from what the server queued (poslano), so their keys are
 * the server's own, and the others are written by hand.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle

import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

import java.net.URL

/** Every push other than the alarm, as Firebase hands it to MessagingService, with the keys the server sends. */
@RunWith(RobolectricTestRunner::class)
class PotisnaTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which konec()
     * stops afterwards.
     */
    private val s = Okolje.streznik()
    private val app get() = Okolje.app
    /**
     * Base URL of the test server from a system property; API calls are built on it and
     * notification URLs are compared against it.
     */
    private val streznik get() = System.getProperty("brigada.server")
    private fun p(polje: String) = Utils.preberi(polje, app)
    private fun vnesi(polje: String, vrednost: String) = Utils.vnesi(polje, vrednost, app)

    /**
     * Registers media info (1000 ms duration, no preparation delay) for any data source, so the
     * shadow MediaPlayer can play the sounds the app starts.
     */
    @Before
    fun zvoki() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }

    @After
    fun konec() = s.stop()

    private fun storitev() = Robolectric.buildService(MessagingService::class.java).create().get()

    /**
     * The pairs become a map, so a key given twice keeps only its last value.
     */
    private fun potisni(vararg podatki: Pair<String, String>) = potisni(podatki.toMap())

    private fun potisni(podatki: Map<String, String>) = Okolje.potisni(podatki)

    /** The push the server queued for the phones. */
    private fun poslano(tip: String) = s.prevzemiPotisna().first { it.podatki["tip"] == tip }.podatki

    /**
     * Precondition of every test; naprava() only finds this phone once the registration has
     * reached the server.
     */
    private fun clan() {
        Okolje.prijaviClana(s)
        // The FCM token, as Firebase hands it to the app (token.php registers it with the server).
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("zeton-janez-7")
        // naprava() uses first, which throws NoSuchElementException while no device on the server
        // has this IMEI.
        assertTrue(Okolje.pocakaj { naprava().optString("token") == "zeton-janez-7" })
        // The empty loop pops started activities and services until both queues are empty, so
        // naslednji() later returns only what the tested push started.
        while (shadowOf(app).nextStartedActivity != null || shadowOf(app).nextStartedService != null) Unit
    }

    /**
     * Each call consumes the next recorded start; null when nothing more was started.
     */
    private fun naslednji(): Intent? = shadowOf(app).nextStartedActivity

    /** What a tap on notification [id] opens (its PendingIntent, as the notification holds it). */
    private fun odpre(id: Int, zaslon: Class<*>): Intent? =
        PendingIntent.getActivity(app, id, Intent(app, zaslon), PendingIntent.FLAG_NO_CREATE)
            ?.let { shadowOf(it).savedIntent }

    /**
     * Recognises the reminder only by its repeat interval (30 minutes), not by the intent it
     * fires.
     */
    private fun opomnik() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.any { it.interval == AlarmManager.INTERVAL_HALF_HOUR }

    /**
     * Parses the whole server state on each call and returns the device entry whose IMEI equals
     * the companion constant.
     */
    private fun naprava() = JSONObject(s.stanje()).getJSONArray("naprave").let { l ->
        (0 until l.length()).map { l.getJSONObject(it) }.first { it.getString("IMEI") == IMEI }
    }

    @Test
    fun obvestiloPotrdiPrejemSinhroniziraSeznamInOpomnikSePreklice() {
        clan()
        // A commander sends a notice that asks for an answer (posljiObvestiloFCM.php from the notices page).
        URL("$streznik/API/posljiObvestiloFCM.php?P1=101&P2=24.05.2024&P3=0&P4=Sestanek%20v%20petek&P5=$IMEI&P6=${System.currentTimeMillis() + 86400000}").readText()
        // The push queued for the phones carries the notice id, which the receipt check below
        // looks for.
        val obvestilo = poslano("obvestilo")
        potisni(obvestilo)
        assertEquals("Sestanek v petek", p("obvestiloTekst1"))
        // The notice's notification (request code 12345) opens webPage on obvestilaNovo.php with a
        // uID query.
        assertTrue(odpre(12345, webPage::class.java)!!.getStringExtra("url")!!.contains("/APP/obvestilaNovo.php?uID="))
        assertTrue(opomnik())
        // The receipt appears in the server state as "obvestilo " followed by the id from that
        // push.
        assertTrue(Okolje.pocakaj { s.stanje().contains("obvestilo " + obvestilo["id"]) })
        assertTrue(Okolje.pocakaj { p("obvestilaJSON").contains("Sestanek v petek") })

        // A cancel push with no other keys removes the half-hour reminder again.
        potisni("tip" to "opomnik_cancel")
        assertFalse(opomnik())
    }

    @Test
    fun napovedVajeOdpreVajeInNastaviOpomnik() {
        clan()
        URL("$streznik/API/posljiVaje2.php?P1=$IMEI&P2=24.05.2024%20ob%2018:00&P3=Vaja%20z%20lestvami").readText()
        val vaja = poslano("napovedvaje")
        potisni(vaja)
        // The word "ob" from P2 is dropped: "24.05.2024 ob 18:00" is stored as "24.05.2024 18:00".
        assertEquals("24.05.2024 18:00", p("napovedDatum"))
        assertEquals("Vaja z lestvami", p("napovedOpis"))
        assertEquals(Vaje::class.java.name, naslednji()?.component?.className)
        assertNotNull(odpre(187, Vaje::class.java))
        assertTrue(opomnik())
        assertTrue(Okolje.pocakaj { s.stanje().contains("\"vrsta\":\"napovedVaje\"") })
        // The same announcement again is dropped.
        potisni(vaja)
        // The first push's Vaje start was already consumed above, so null here means the repeat
        // started nothing.
        assertNull(naslednji())
    }

    @Test
    fun obvestilaOdprejoSvojeZaslone() {
        clan()
        potisni("tip" to "zaEkipoIntervencija", "monitor" to "mA7f3k", "drustvo" to "PGD Lipa", "tekstPoziva" to "Pozar, Lipa 5")
        // The monitor key is stored under ekipaIntervencijaMonitor and notification 201 opens
        // monitorEkipa1.
        assertEquals("mA7f3k", p("ekipaIntervencijaMonitor"))
        assertNotNull(odpre(201, monitorEkipa1::class.java))

        potisni("tip" to "updateNaVoljo")
        assertEquals(updateApp::class.java.name, naslednji()?.component?.className)

        potisni("tip" to "novaNavigacija", "navigacijaNaslov" to "Lipa 1, Ljubljana", "naslov" to "Zbirno mesto", "opis" to "Pojdite na", "start" to "DA")
        val pot = naslednji()!!
        // The address goes into the navigation URI unencoded, and the intent is bound to one
        // package.
        assertEquals("google.navigation:q=Lipa 1, Ljubljana", pot.data.toString())
        assertEquals("com.google.android.apps.maps", pot.`package`)

        potisni("tip" to "webPage", "url" to "$streznik/APP/obvestilaNovo.php", "uID" to "true", "naslov" to "Novo", "tekst" to "Preberite", "customSound" to "false")
        // With uID "true" the app appends "?uID=" and the stored token to the url.
        assertEquals("$streznik/APP/obvestilaNovo.php?uID=" + p("refreshedToken"), odpre(203, webPage::class.java)?.getStringExtra("url"))

        // Up to three extras and three stored fields are named by pairs; "NI" marks an unused
        // slot. Here one url extra, the field theme=dark and a receipt of kind "navodila" are
        // sent.
        potisni("tip" to "master", "intent" to "eu.dradelio.foregroundservice.webPage", "intent1ExtraName" to "url", "intent1ExtraValue" to "$streznik/navodila",
            "intent2ExtraName" to "NI", "intent3ExtraName" to "NI", "vnesi1Name" to "theme", "vnesi1Value" to "dark", "vnesi2Name" to "NI", "vnesi3Name" to "NI",
            "notification" to "DA", "naslov" to "Navodila", "opis" to "Nova navodila", "potrdiPrejem" to "navodila", "start" to "DA")
        // With start "DA" the named screen is started at once, carrying the url extra.
        assertEquals("$streznik/navodila", naslednji()?.getStringExtra("url"))
        assertEquals("dark", p("theme"))
        assertTrue(Okolje.pocakaj { s.stanje().contains("\"vrsta\":\"navodila\"") })
    }

    @Test
    fun strezniskiUkaziUtripPodatkiDnevnikInZeton() {
        clan()
        potisni("tip" to "testAplikacije")
        // The server adds lastSeen to this device once the app reports back.
        assertTrue(Okolje.pocakaj { naprava().has("lastSeen") })

        // Setting JSON to "NI" first means the check below passes only after osveziPodatke has
        // fetched the record again.
        vnesi("JSON", "NI")
        potisni("tip" to "osveziPodatke")
        assertTrue(Okolje.pocakaj { p("JSON").contains("PGD Lipa") })

        // The log the app uploads is stored under logi with the member's name in a user= field.
        potisni("tip" to "posljiLog", "time" to System.currentTimeMillis().toString())
        assertTrue(Okolje.pocakaj { JSONObject(s.stanje()).getJSONArray("logi").toString().contains("user=Janez Novak") })

        // The new token is stored locally at once; the poll waits for the server's copy.
        storitev().onNewToken("zeton-janez-nov")
        assertEquals("zeton-janez-nov", p("refreshedToken"))
        assertTrue(Okolje.pocakaj { naprava().optString("token") == "zeton-janez-nov" })
    }

    @Test
    fun deaktivacijaUstaviAlarmeAktivacijaJihVrne() {
        clan()
        // While deactivated the app opens aplikacijaUstavljena and ignores an alarm push, so vTeku
        // stays "NI".
        potisni("tip" to "deaktivirajApp")
        assertEquals(aplikacijaUstavljena::class.java.name, naslednji()?.component?.className)
        // The same queued payload is replayed after reactivation, so only the app's state differs
        // between the two deliveries.
        s.alarm("Pozar, Lipa 8")
        val alarm = poslano("alarm")
        potisni(alarm)
        assertEquals("NI", p("vTeku"))

        potisni("tip" to "aktivirajApp")
        assertEquals("NE", p("deaktivirano"))
        assertEquals(MainActivity::class.java.name, naslednji()?.component?.className)
        potisni(alarm)
        assertEquals("DA", p("vTeku"))
    }

    @Test
    fun povratekVozilaVGarazo() {
        clan()
        // The departure this phone reported earlier (vozila).
        assertEquals("{\"status\":\"OK\"}", URL("$streznik/API/voziloIzvoz.php?uID=" + p("refreshedToken") + "&dID=101&vID=1&vnos=Interv.").readText())
        // Marks the phone as having left with a vehicle; oznaciPovratek must reset this field to
        // "NI".
        vnesi("izvozilSem", "1")
        potisni("tip" to "oznaciPovratek", "vID" to "1")
        // If the poll times out, the message argument prints the whole server state.
        assertTrue(s.stanje(), Okolje.pocakaj { JSONObject(s.stanje()).getJSONArray("izvozi").getJSONObject(0).has("povratekTime") })
        assertTrue(Okolje.pocakaj { p("izvozilSem") == "NI" })
    }

    @Test
    fun potisnaBrezNeobveznihKljucevNeZrusijoObdelave() {
        clan()
        potisni("tip" to "novaNavigacija", "navigacijaNaslov" to "Lipa 1", "naslov" to "Cilj")
        potisni("tip" to "webPage", "url" to "$streznik/", "naslov" to "Novo", "tekst" to "Preberite")
        potisni("tip" to "tablicaAlarm")
        potisni("tip" to "posljiLog")
        potisni("neznano" to "x")
        // A notice without id or zahtevanOdziv: the general receipt, no reminder.
        potisni("tip" to "obvestilo", "tekst" to "Sestanek odpade", "datum" to "24.05.2024", "serija" to "9")
        assertEquals("Sestanek odpade", p("obvestiloTekst1"))
        assertFalse(opomnik())
        assertTrue(Okolje.pocakaj { s.stanje().contains("\"vrsta\":\"obvestilo\"") })
    }

    companion object {
        /**
         * The phone's IMEI as the server lists it; naprava() finds the device by it and the API
         * calls name the phone with it.
         */
        const val IMEI = "1700000000007"
    }
}
