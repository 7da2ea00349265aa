package eu.dradelio.foregroundservice

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.telephony.SmsManager
import android.view.View
import android.widget.TextView

import com.google.android.gms.location.LocationResult
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer

import java.net.URL

import kotlin.math.roundToInt

/** Alarm by push, the answer, while coming, the manual pager: from the push or the screen through the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlarmTest {
    private val s = Okolje.streznik()
    private val app get() = Okolje.app
    private fun p(polje: String) = Utils.preberi(polje, app)
    private fun vnesi(polje: String, vrednost: String) = Utils.vnesi(polje, vrednost, app)

    @Before
    fun zvoki() {
        // The host's media decoder: every sound the app plays is a second long.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun konec() {
        Okolje.ustaviZanke()
        s.stop()
    }

    // ----------------------------------------------------------------------------- the host's part

    /** The push as Firebase hands it to the app. */
    private fun potisni(podatki: Map<String, String>) = Okolje.potisni(podatki)

    /** A call from the dispatch centre; its push (the same for every phone) reaches this phone. */
    private fun alarm(tekst: String = TEKST): Map<String, String> {
        s.alarm(tekst)
        val podatki = s.prevzemiPotisna().first { it.podatki["tip"] == "alarm" }.podatki
        potisni(podatki)
        return podatki
    }

    /** Runs the service the app started (one pass of its loop goes on its own thread). */
    private fun zazeni(): MyService {
        val namen = shadowOf(app).nextStartedService
        assertEquals(MyService::class.java.name, namen?.component?.className)
        return Robolectric.buildService(MyService::class.java, namen).create().startCommand(0, 1).get()
    }

    private fun naslednji(): Intent = shadowOf(app).nextStartedActivity

    private fun odziv(): JSONObject? = JSONObject(s.stanje()).getJSONArray("pozivi").let { it.getJSONObject(it.length() - 1) }
        .getJSONObject("odzivi").optJSONObject(IMEI)

    private fun statusi() = odziv()?.getJSONArray("statusi")?.let { l -> (0 until l.length()).map { l.getJSONObject(it).getString("tip") } } ?: emptyList()

    private fun zadnjiSms() = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams?.text

    /** The fused provider hands a fix to the callback MyService registered. */
    private fun fix(servis: MyService, lat: Double, lon: Double) =
        servis.locationCallback.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = lat; longitude = lon })))

    /** The system's list of running services, as isServiceRunning reads it. */
    private fun tece(servis: Class<*>) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setServices(listOf(ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, servis) }))

    private fun potrdi() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()   // the dialog hands the click on through the main looper
    }

    private fun pocakaj(pogoj: () -> Boolean) = assertTrue(Okolje.pocakaj(pogoj = pogoj))

    /** A registered member as the launcher leaves one: the profile, then the main screen's brigade data (JSON). */
    private fun clan() {
        Okolje.prijaviClana(s)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        pocakaj { Utils.JSON(app).length() > 0 }
        while (shadowOf(app).nextStartedActivity != null || shadowOf(app).nextStartedService != null) Unit
    }

    /** A registered member answers a pushed call "coming" on the answer screen; returns the reporting service. */
    private fun pridem(internet: String = "15"): MyService {
        clan()
        // As the Lokacije screen stores them: report every 15 s, an SMS a minute after failures.
        vnesi("frekvencaInternet", internet)
        vnesi("frekvencaSMS", "1")
        alarm()
        zazeni()
        val zaslon = Robolectric.buildActivity(alarm::class.java, naslednji()).setup().get()
        zaslon.findViewById<View>(R.id.swipeBtnPridem).performClick()
        return zazeni()
    }

    // ----------------------------------------------------------------------------- alarm by push

    @Test
    fun potisniAlarmZvoniOdpreOdgovorInPotrdiPrejem() {
        clan()
        val podatki = alarm()
        assertEquals("DA", p("vTeku"))
        assertEquals(TEKST, p("message"))
        assertEquals(podatki["pozivID"], p("pozivID_vTeku"))

        zazeni()
        val zaslon = Robolectric.buildActivity(alarm::class.java, naslednji()).setup().get()
        assertEquals(TEKST, zaslon.findViewById<TextView>(R.id.alarm_tekst).text.toString())
        assertTrue(AudioPlay.alarmPlaying)
        pocakaj { s.stanje().contains("\"vrsta\":\"alarm\"") }
    }

    @Test
    fun ponovljenAlarmInZaporeNeZazenejoAlarma() {
        clan()
        val podatki = alarm()
        assertTrue(shadowOf(app).nextStartedService != null)
        vnesi("vTeku", "NI")   // the call was closed on the phone, then the same push comes again
        potisni(podatki)
        assertNull(shadowOf(app).nextStartedService)

        // The server's gates: a member without the pager service, a deactivated app.
        s.nastavi(7, "freeUser", "3")
        Robolectric.buildActivity(Avtorizacija::class.java).create().get().pridobiPodatkeOUporabniku(IMEI)
        pocakaj { p("freeUser") == "3" }
        alarm("DRUGI POZIV")
        assertNull(shadowOf(app).nextStartedService)
        vnesi("freeUser", "2")
        potisni(mapOf("tip" to "deaktivirajApp"))
        alarm("TRETJI POZIV")
        assertNull(shadowOf(app).nextStartedService)
        potisni(mapOf("tip" to "aktivirajApp"))

        // The pager turned off (as MainActivity stores it, until an hour from now): answered "5", no ringing.
        vnesi("izklopPozivnika", (System.currentTimeMillis() / 1000 + 3600).toString())
        alarm("ČETRTI POZIV")
        assertNull(shadowOf(app).nextStartedService)
        pocakaj { odziv()?.optString("odgovor") == "5" }
        val obvestilo = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals(app.getString(R.string.al_notif_pagerTurnedOff_title), obvestilo.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun drugiAlarmPoOdgovoruOdpreDrugiAlarm() {
        pridem()
        alarm("TEHNIČNA POMOČ, Lipa 9")
        val odprti = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(odprti.contains(DrugiAlarm::class.java.name))
        assertEquals("TEHNIČNA POMOČ, LIPA 9", p("tekstPozivNovAlarm"))
    }

    // ----------------------------------------------------------------------------- the answer

    @Test
    fun pridemPorocaRazdaljoInBaterijoDoZakljucka() {
        val servis = pridem()
        assertEquals(medAlarmom2::class.java.name, naslednji().component?.className)
        pocakaj { odziv()?.optString("odgovor") == "1" }
        assertEquals("999999", odziv()!!.getString("razdalja"))
        assertTrue(odziv()!!.getString("baterija").isNotEmpty())

        // The commander closes the call; the next report gets "zakljuceno" and ends the reporting.
        URL(System.getProperty("brigada.server") + "/API/zakljuci.php?P1=" + IMEI).readText()
        fix(servis, 46.06, 14.51)
        servis.posljiPodatke(IMEI, "1", "500", "80", TEKST, servis)
        pocakaj { shadowOf(app).nextStoppedService?.component?.className == MyService::class.java.name }
        assertEquals(MainActivity::class.java.name, naslednji().component?.className)
    }

    @Test
    fun novClanIzbereFrekvenceInPorocaNaprej() {
        // A member the launcher left, past the permissions wizard: the main screen asks for the report frequencies.
        Okolje.prijaviClana(s)
        vnesi("dovoljenja", System.getProperty("os.version")!!)
        vnesi("verzijaApp", Utils.verzija)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val lokacije = Robolectric.buildActivity(Lokacije::class.java, generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == Lokacije::class.java.name }).setup().get()
        for (id in listOf(R.id.int15Gumb, R.id.sms1Gumb, R.id.shraniGumb)) lokacije.findViewById<View>(id).performClick()
        assertEquals(MainActivity::class.java.name, naslednji().component?.className)
        while (shadowOf(app).nextStartedService != null) Unit

        alarm()
        zazeni()
        Robolectric.buildActivity(alarm::class.java, naslednji()).setup().get().findViewById<View>(R.id.swipeBtnPridem).performClick()
        zazeni()
        pocakaj { odziv()?.optString("odgovor") == "1" }
        // After the first report the loop waits for the next one.
        Thread.sleep(1500)
        assertTrue(Thread.getAllStackTraces().values.any { sled -> sled.any { it.className.startsWith(MyService::class.java.name) } })
    }

    @Test
    fun brezPovezaveSmsPoNeuspelihPorocilih() {
        val servis = pridem()
        pocakaj { p("steviloInt") == "1" }
        s.stop()
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams()
        // A success set the counter to 0; with an SMS a minute and a report every 15 s the 4th failure sends one.
        repeat(3) { servis.posljiPodatke(IMEI, "1", "700", "80", TEKST, servis) }
        Okolje.pocakaj(1500) { false }
        assertNull(zadnjiSms())
        servis.posljiPodatke(IMEI, "1", "700", "80", TEKST, servis)
        pocakaj { zadnjiSms() == "P:$IMEI:1:NI NI" }
    }

    @Test
    fun samoSmsPosljeKonecEnkrat() {
        pridem(internet = "NE")
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams()
        Thread.sleep(1500)
        assertNull(zadnjiSms())   // no SMS every second while coming
        vnesi("zastavicaServis", "NI")
        pocakaj { zadnjiSms() == "P:$IMEI:1:0 0" }
        assertEquals("Odgovor zabeležen", Okolje.predajSms(s))
    }

    @Test
    fun samoSmsNaHuaweijuPosljeKonecSeleObKoncu() {
        clan()
        vnesi("huawei", "DA")
        vnesi("frekvencaInternet", "NE")
        vnesi("frekvencaSMS", "1")
        alarm()
        zazeni()
        val zaslon = Robolectric.buildActivity(alarm::class.java, naslednji()).setup().get()
        zaslon.findViewById<View>(R.id.swipeBtnPridem).performClick()
        val namen = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == MyServiceHuawei::class.java.name }
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams()
        Robolectric.buildService(MyServiceHuawei::class.java, namen).create().startCommand(0, 1)
        Thread.sleep(2500)
        assertNull(zadnjiSms())   // no closing SMS every second while coming
        vnesi("zastavicaServis", "NI")
        pocakaj { zadnjiSms() != null }
    }

    @Test
    fun kasnejeNatoSpremembaVNePridem() {
        clan()
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)   // the alarm finds the phone locked
        alarm()
        zazeni()
        Robolectric.buildActivity(alarm::class.java, naslednji()).setup().get()
            .findViewById<View>(R.id.swipeBtnKasneje).performClick()
        pocakaj { odziv()?.optString("odgovor") == "2" }
        val kasneje = Robolectric.buildActivity(pridemKasneje::class.java, naslednji()).setup()
        assertEquals(TEKST, kasneje.get().findViewById<TextView>(R.id.napisAlarmPridemKasneje).text.toString())
        val prviCas = p("prviCas")
        Thread.sleep(1200)   // the user reads the screen; its delayed reset runs

        kasneje.get().findViewById<View>(R.id.gumbSpremeniOdgovorPridemKasneje).performClick()
        potrdi()
        val namen = naslednji()
        assertTrue(namen.getBooleanExtra("popravek", false))
        kasneje.pause().stop()
        Robolectric.buildActivity(alarm::class.java, namen).setup().get()
            .findViewById<View>(R.id.swipeBtnNepridem).performClick()
        assertEquals("NE PRIDEM", p("odgovor"))
        assertEquals(prviCas, p("prviCas"))
        assertEquals(nePridem::class.java.name, naslednji().component?.className)
        pocakaj { odziv()?.optString("odgovor") == "3" }
    }

    // ----------------------------------------------------------------------------- the manual pager

    private fun pozivnik() = Robolectric.buildActivity(alarmRocno::class.java).setup().get()
    private fun alarmRocno.tekst() = findViewById<TextView>(R.id.alarm_rocno_tekst).text.toString()

    @Test
    fun rocniPozivnikPokazePozivInOdgovoriKasneje() {
        clan()
        s.alarm(TEKST)
        val zaslon = pozivnik()
        pocakaj { zaslon.tekst() == TEKST }
        Thread.sleep(1100)
        zaslon.findViewById<View>(R.id.alarm_rocno_kasneje).performClick()
        assertEquals(pridemKasneje::class.java.name, naslednji().component?.className)
        assertEquals("KASNEJE", p("odgovor"))
        assertTrue(p("prviCas").toInt() in 1..5)
        pocakaj { odziv()?.optString("odgovor") == "2" }
    }

    @Test
    fun pridemPredaMyService() {
        clan()
        s.alarm(TEKST)
        val zaslon = pozivnik()
        pocakaj { zaslon.tekst() == TEKST }
        zaslon.findViewById<View>(R.id.alarm_rocno_pridem).performClick()
        assertEquals("PRIDEM", p("odgovor"))
        zazeni()
        assertEquals(medAlarmom2::class.java.name, naslednji().component?.className)
        pocakaj { odziv()?.optString("odgovor") == "1" }
    }

    @Test
    fun brezPozivaInBrezPovezave() {
        clan()
        val brez = pozivnik()
        pocakaj { brez.tekst() == app.getString(R.string.al_text_13) }

        s.stop()   // no internet: the answers go by SMS
        val zaslon = pozivnik()
        pocakaj { zaslon.tekst() == app.getString(R.string.al_text_20) }
        zaslon.findViewById<View>(R.id.alarm_rocno_nepridem).performClick()
        assertEquals("$IMEI 3 999993", zadnjiSms())
        assertEquals(MainActivity::class.java.name, naslednji().component?.className)
    }

    // ----------------------------------------------------------------------------- while coming

    private val postaja = Location("").apply { latitude = 46.0569; longitude = 14.5058 }
    private fun medAlarmom2.napis(id: Int) = findViewById<TextView>(id).text.toString()
    private fun gps() = shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

    @Test
    fun medPrihodomCasRazdaljaNavigacijaInPrihod() {
        gps()
        val servis = pridem()
        tece(MyService::class.java)
        vnesi("casAlarma", (System.currentTimeMillis() / 1000 - 75).toString())   // the call came 75 s ago
        val zaslon = Robolectric.buildActivity(medAlarmom2::class.java, naslednji()).setup().get()
        fix(servis, 46.0659, 14.5058)   // 1 km north of the station
        val razdalja = Location("").apply { latitude = 46.0659; longitude = 14.5058 }.distanceTo(postaja).roundToInt()
        pocakaj { zaslon.napis(R.id.oddaljenostMedAlarmom3) == "$razdalja m" }
        assertTrue(zaslon.napis(R.id.napisCasAlarmaMedAlarmom3).matches(Regex("01:1[5-9]")))

        zaslon.findViewById<View>(R.id.oddaljenostMedAlarmom3).performClick()
        assertEquals("google.navigation:q=46.0569,14.5058", naslednji().dataString)

        fix(servis, 46.0571, 14.5058)   // 22 m from the station
        pocakaj { zaslon.napis(R.id.napisVelikMedAlarmom) == app.getString(R.string.al_text_65) }
        pocakaj { statusi() == listOf("1") }
        assertEquals(MyService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        Thread.sleep(1500)
        assertEquals(listOf("1"), statusi())   // arrived once
    }

    /** The screen as MyService opens it for a member who is coming (the state the answer and the first fix left). */
    private fun medAlarmom(odgovorPred: Long = 10): medAlarmom2 {
        clan()
        s.alarm(TEKST)
        gps()
        val zdaj = System.currentTimeMillis() / 1000
        mapOf("odgovor" to "PRIDEM", "status" to "INTERVENCIJA", "message" to TEKST, "tekstAlarma" to TEKST,
            "zastavicaServis" to "DELA", "casAlarma" to (zdaj - odgovorPred - 5).toString(), "odgovorCas" to (zdaj - odgovorPred).toString(),
            "steviloInt" to "1", "steviloSMS" to "0", "gpsEnabled" to "DA").forEach { (k, v) -> vnesi(k, v) }
        tece(MyService::class.java)
        return Robolectric.buildActivity(medAlarmom2::class.java).setup().get()
    }

    @Test
    fun naKrajPosljeKodo3InUstaviServis() {
        val zaslon = medAlarmom()
        zaslon.findViewById<View>(R.id.pridemNalokacijoGumb).performClick()
        potrdi()
        pocakaj { statusi() == listOf("3") }
        assertEquals(MyService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        assertEquals(app.getString(R.string.al_text_73), zaslon.napis(R.id.napisVelikMedAlarmom))
    }

    @Test
    fun zakljuciPosljeKodo2UstaviServisInGreNaGlavni() {
        val zaslon = medAlarmom()
        zaslon.findViewById<View>(R.id.gumbZakljuciAlarmMedAlarmom3).performClick()
        potrdi()
        pocakaj { statusi() == listOf("2") }
        assertEquals(MyService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        assertEquals("zakljuceno", naslednji().getStringExtra("status"))
        assertEquals("NI", p("vTeku"))
    }

    @Test
    fun po30MinutahZaslonToPove() {
        val zaslon = medAlarmom(odgovorPred = 31 * 60)
        pocakaj { zaslon.napis(R.id.oddaljenostMedAlarmom3) == "30 MIN" }
        assertEquals(app.getString(R.string.al_text_66), zaslon.napis(R.id.napisVelikMedAlarmom))
    }

    companion object {
        const val IMEI = "1700000000007"
        const val TEKST = "POŽAR STANOVANJSKE HIŠE, Lipa 5"
    }
}
