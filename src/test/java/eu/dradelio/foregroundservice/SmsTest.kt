package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Intent
import android.provider.Telephony
import android.telephony.SmsManager
import android.view.View
import android.widget.TextView

import org.json.JSONArray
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

import java.io.ByteArrayOutputStream

/** SMS alarms and the other SMS the app reads, delivered as the platform's SMS_RECEIVED broadcast to WakeupReceiver. */
@RunWith(RobolectricTestRunner::class)
class SmsTest {
    private val s = Okolje.streznik()
    private val app get() = Okolje.app
    private fun p(polje: String) = Utils.preberi(polje, app)
    private fun vnesi(polje: String, vrednost: String) = Utils.vnesi(polje, vrednost, app)

    @Before
    fun zvoki() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }

    @After
    fun konec() {
        if (AudioPlay.alarmPlaying) AudioPlay.ustavi(app)
        s.stop()
    }

    // ----------------------------------------------------------------------------- the host's part

    /** The SMS_RECEIVED broadcast as the platform builds it: one GSM 7-bit SMS-DELIVER PDU (3GPP). */
    private fun sms(od: String, tekst: String) {
        val namen = Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(pdu(od, tekst)) as java.io.Serializable)
            .putExtra("format", "3gpp")
        WakeupReceiver().onReceive(app, namen)
    }

    /** Septets of the GSM default alphabet (ASCII letters, digits and punctuation keep their codes; '|' is escaped). */
    private fun septeti(t: String): List<Int> = t.flatMap {
        require(it in ' '..'|' && it !in "@\$[]\\^`{") { "not in the test's GSM alphabet: $it" }
        when (it) { '_' -> listOf(0x11); '|' -> listOf(0x1B, 0x40); else -> listOf(it.code) }
    }

    private fun zapakiraj(s: List<Int>): ByteArray {
        val b = ByteArray((s.size * 7 + 7) / 8)
        s.forEachIndexed { i, v ->
            val bit = i * 7
            b[bit / 8] = (b[bit / 8].toInt() or (v shl (bit % 8))).toByte()
            if (bit % 8 > 1) b[bit / 8 + 1] = (b[bit / 8 + 1].toInt() or (v shr (8 - bit % 8))).toByte()
        }
        return b
    }

    /** SMSC none, SMS-DELIVER, originating address (international, national or alphanumeric), PID 0, DCS 0, a timestamp, the text. */
    private fun pdu(od: String, tekst: String): ByteArray {
        val b = ByteArrayOutputStream()
        b.write(0x00)
        b.write(0x04)
        val stevilke = od.removePrefix("+")
        if (stevilke.all { it.isDigit() }) {
            b.write(stevilke.length)
            b.write(if (od.startsWith("+")) 0x91 else 0x81)
            (stevilke + if (stevilke.length % 2 == 1) "F" else "").chunked(2).forEach { b.write(it.reversed().toInt(16)) }
        } else {
            b.write((od.length * 7 + 3) / 4)
            b.write(0xD0)
            b.write(zapakiraj(septeti(od)))
        }
        b.write(byteArrayOf(0x00, 0x00, 0x42, 0x50, 0x21, 0x01, 0x00, 0x00, 0x00))
        val s = septeti(tekst)
        b.write(s.size)
        b.write(zapakiraj(s))
        return b.toByteArray()
    }

    /** A registered member whose main screen has fetched the brigade's record (SMS filters, posredovanje). */
    private fun clan() {
        Okolje.prijaviClana(s)
        // The FCM token, as Firebase hands it to the app (token.php registers it with the server).
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("zeton-janez-7")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(Okolje.pocakaj { p("JSON").contains("SMSfilter1") })
        while (shadowOf(app).nextStartedActivity != null || shadowOf(app).nextStartedService != null) Unit
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams()
    }

    private fun naslednji(): Intent? = shadowOf(app).nextStartedActivity
    private fun storitev(): Intent? = shadowOf(app).nextStartedService
    private fun pozivi() = JSONObject(s.stanje()).getJSONArray("pozivi")

    // ----------------------------------------------------------------------------- SMS alarms

    @Test
    fun smsCentraZazeneAlarmInAlarmStopGaKonca() {
        clan()
        sms(CENTER, "POZIV: Pozar stanovanjske hise, Lipa 5. DA: +38640112112")
        assertEquals("DA", p("vTeku"))
        assertEquals("INTERVENCIJA", p("status"))
        assertEquals("POZIV: Pozar stanovanjske hise, Lipa 5.", p("message"))

        // The same flow as a push: MyService rings and opens the answer screen.
        Robolectric.buildService(MyService::class.java, storitev()).create().startCommand(0, 1)
        val zaslon = naslednji()!!
        assertEquals(alarm::class.java.name, zaslon.component?.className)
        assertTrue(AudioPlay.alarmPlaying)

        // The centre's stop: the state is reset and the main screen opens with "zakljuceno", which stops the ring.
        sms("FireApp", "data: alarm_stop")
        assertEquals("NI", p("vTeku"))
        val glavni = naslednji()!!
        assertEquals(MainActivity::class.java.name, glavni.component?.className)
        assertEquals("zakljuceno", glavni.getStringExtra("status"))
        Robolectric.buildActivity(MainActivity::class.java, glavni).create()
        assertFalse(AudioPlay.alarmPlaying)
    }

    @Test
    fun pozivMedOdgovorjenimAlarmomOdpreDrugiAlarm() {
        clan()
        sms(CENTER, "POZIV: Prometna nesreca, AC Lipa")
        assertNotNull(storitev())
        vnesi("odgovor", "PRIDEM")
        sms(CENTER, "POZIV: Dodatno vozilo na AC Lipa")
        assertEquals(DrugiAlarm::class.java.name, naslednji()?.component?.className)
        assertEquals("POZIV: DODATNO VOZILO NA AC LIPA", p("tekstPozivNovAlarm"))
        assertNull(storitev())
    }

    @Test
    fun filtriDrustvaInNeznaniPosiljateljNeSprozijoAlarma() {
        clan()
        // The brigade's SMS filter (SMSfilter1 "TEST POZIVNIKOV"): kept as an additional text, no alarm.
        sms(CENTER, "POZIV: TEST POZIVNIKOV regije")
        assertEquals("NI", p("vTeku"))
        assertEquals("POZIV: TEST POZIVNIKOV regije", p("dodatniTekstiPozivov"))
        // The same text from a number that is not the alarm centre.
        sms("+38641999999", "POZIV: Pozar v gozdu")
        assertEquals("NI", p("vTeku"))
        assertNull(storitev())
    }

    @Test
    fun selektivniPozivInKratkiSmsOdFireApp() {
        clan()
        // Short or cut texts from the known sender are not alarms and do not break the receiver.
        for (t in listOf("Hvala!", "pgd: x", "napoved vaje: 1", "obvestilo: 1 ab")) sms("FireApp", t)
        assertEquals("NI", p("vTeku"))
        assertNull(storitev())

        sms("FireApp", "pgd: Tehnicna pomoc, Lipa 7-Data:101")
        assertEquals("DA", p("vTeku"))
        assertEquals("pgd: Tehnicna pomoc, Lipa 7", p("message"))
        assertEquals(MyService::class.java.name, storitev()?.component?.className)
    }

    @Test
    fun testniSmsTeceKotTestInNeOdgovarja() {
        clan()
        s.alarm("Pozar skladisca")
        // What an earlier answered call left behind.
        vnesi("odgovor", "PRIDEM")
        vnesi("message", "Pozar skladisca")
        sms("123456789", "FireApp")
        Robolectric.buildService(MyService::class.java, storitev()).create().startCommand(0, 1)
        // The system hands the screen a copy of the intent; MyService adds popravek to it afterwards for its notification.
        val zaslon = Robolectric.buildActivity(alarm::class.java, naslednji()!!.apply { removeExtra("popravek") }).setup().get()
        assertEquals("TEST DELOVANJA", zaslon.findViewById<TextView>(R.id.alarm_predTekst).text.toString())
        assertTrue(zaslon.findViewById<TextView>(R.id.alarm_tekst).text.startsWith("TEST:"))
        // Answering the test reaches neither the server nor the SMS number.
        zaslon.findViewById<View>(R.id.swipeBtnKasneje).performClick()
        assertEquals(pridemKasneje::class.java.name, naslednji()?.component?.className)
        assertFalse(Okolje.pocakaj(1500) { s.stanje().contains("\"odgovor\":\"2\"") })
        assertNull(shadowOf(SmsManager.getDefault()).lastSentTextMessageParams)

        // The brigade's own test SMS: the screen shows this test, not what the first one left.
        sms("+38640111222", "fireapp")
        Robolectric.buildService(MyService::class.java, storitev()).create().startCommand(0, 1)
        val drugi = Robolectric.buildActivity(alarm::class.java, naslednji()!!.apply { removeExtra("popravek") }).setup().get()
        assertEquals("FIREAPP TEST", drugi.findViewById<TextView>(R.id.alarm_predTekst).text.toString())
        assertTrue(drugi.findViewById<TextView>(R.id.alarm_tekst).text.startsWith("POŽAR NA STANOVANJSKEM OBJEKTU"))
    }

    @Test
    fun smsTestCarovnikaSeVrneSStreznika() {
        clan()
        // A phone at rest is locked: Dovoljenja asks the keyguard to go away.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val carovnik = Robolectric.buildActivity(Dovoljenja::class.java).setup().get()
        carovnik.findViewById<View>(R.id.perm_sms_test).performClick()
        // The host passes the test on to the brigade's number and hands its answer back as an SMS from that number.
        sms(p("telefonska"), Okolje.predajSms(s)!!)
        assertTrue(Okolje.pocakaj { carovnik.findViewById<TextView>(R.id.perm_sms_title).text.endsWith("- OK") })
    }

    @Test
    fun izklopljenPozivnikOdgovoriPoSms() {
        clan()
        s.alarm("Pozar na kmetiji")
        vnesi("izklopPozivnika", (System.currentTimeMillis() + 3600000).toString())
        sms(CENTER, "POZIV: Pozar na kmetiji")
        assertEquals("NI", p("vTeku"))
        assertNull(storitev())
        assertEquals("1700000000007 5 999999", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams?.text)
        Okolje.predajSms(s)
        assertTrue(s.stanje().contains("\"odgovor\":\"5\""))
        // The notification "pager off" opens the manual pager.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(201))
    }

    @Test
    fun posredovanjeSmsAlarmaStrezniku() {
        // A member without posredovanje 3 forwards the whole text to the brigade's server, which alarms the team.
        s.nastavi(7, "posredovanje", "0")
        clan()
        sms(CENTER, "POZIV: Pozar dimnika, Lipa 12")
        assertTrue(Okolje.pocakaj { pozivi().length() == 1 })
        assertEquals("POZIV: Pozar dimnika, Lipa 12", pozivi().getJSONObject(0).getString("tekst"))
    }

    @Test
    fun pozivGblGreDrugemuDrustvu() {
        // "GBL: ZA EPV:" is forwarded to brigade 1161, not to this member's brigade 101.
        clan()
        sms(CENTER, "POZIV GBL: ZA EPV: Pozar v naravi nad Lipo")
        assertEquals("DA", p("vTeku"))
        assertFalse(Okolje.pocakaj(1500) { pozivi().length() > 0 })
    }

    @Test
    fun napovedVajeInObvestilaPoSms() {
        clan()
        sms("FireApp", "napoved vaje: 24.05.2024 18:00 Vaja z lestvami")
        assertEquals("24.05.2024 18:00", p("napovedDatum"))
        assertEquals("vaja z lestvami", p("napovedOpis"))
        assertEquals(Vaje::class.java.name, naslednji()?.component?.className)
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.any { it.interval == 1800000L })

        // A notice on a list never synced, then a second one: the list stays valid JSON, newest first.
        sms("FireApp", "Sestanek v petek-AppData:O|0|31|7")
        sms("FireApp", "Sestanek odpade-AppData:O|0|32|7")
        val seznam = JSONArray(p("obvestilaJSON"))
        assertEquals("32", seznam.getJSONObject(0).getString("id"))
        assertEquals("Sestanek v petek", seznam.getJSONObject(1).getString("sporocilo"))
        assertEquals(obvestila::class.java.name, naslednji()?.component?.className)

        // On the server's list the sender's name is found.
        Robolectric.buildService(MessagingService::class.java).create().get().seznamObvestil(app)
        assertTrue(Okolje.pocakaj { p("obvestilaJSON").contains("Redni sestanek") })
        sms("FireApp", "Vaja odpade-AppData:V|1|33|7")
        assertEquals("Janez Novak", JSONArray(p("obvestilaJSON")).getJSONObject(0).getString("posiljatelj"))
    }

    @Test
    fun avtorizacijskiSmsShraniStevilkoInOdpreAvtorizacijo() {
        Okolje.dovoli()
        sms("FireApp", "A10123456789012")
        assertEquals("A10123456789012", p("IMEI"))
        val namen = naslednji()!!
        assertEquals(Avtorizacija::class.java.name, namen.component?.className)
        assertTrue(namen.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // Not registered yet: an alarm SMS does nothing.
        sms(CENTER, "POZIV: Pozar")
        assertEquals("NI", p("vTeku"))
    }

    companion object {
        const val CENTER = "+38640112112"
    }
}
