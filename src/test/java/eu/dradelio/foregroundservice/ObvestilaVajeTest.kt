/*
 * Drives the notice and drill flows from start to finish under Robolectric. Forms are filled
 * through real dialogs, the app talks to a local BrigadeServer `s` seeded for each test, and
 * replies come back as pushes, SMS PDUs or AlarmManager alarms fed straight to the app's
 * receivers. The server's recorded state is read as JSON through `stanje`, and the app's stored
 * fields through `Utils.preberi`. The helpers that look at started activities drain Robolectric's
 * queue, so each look sees only starts made since the previous one. `ura` shifts the default time
 * zone to set the local hour, and `konec` restores the zone and stops the server.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Telephony
import android.telephony.SmsManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import server.BrigadeServer

import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.util.Calendar
import java.util.TimeZone

import kotlin.math.abs

/** Notices and drills: from the launcher, a push, an SMS or an alarm through the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ObvestilaVajeTest {
    /**
     * Built per test instance, so each test starts from a freshly seeded server.
     */
    private val s = streznik()
    private val app get() = Okolje.app
    /**
     * The zone in force before the test is kept so that `konec` can undo any shift `ura` makes.
     */
    private val pas = TimeZone.getDefault()
    private fun p(polje: String) = Utils.preberi(polje, app)
    private fun vnesi(polje: String, vrednost: String) = Utils.vnesi(polje, vrednost, app)

    @After
    fun konec() {
        s.stop()
        TimeZone.setDefault(pas)
    }

    /** The stand-in for a brigade whose group 2 is unused, its seed notice sent at 12:15 and due at 12:30. */
    private fun streznik(): BrigadeServer {
        // Firebase is initialised before anything in the app reaches for messaging.
        FirebaseApp.initializeApp(Okolje.app)
        val seme = File.createTempFile("brigada", ".json").apply { deleteOnExit() }
        // The seed is copied to a temporary file with one group name and two timestamps replaced.
        // A replacement whose text is not in the seed is silently skipped, so the assertions on
        // 12:15 and 12:30 depend on those exact strings being there.
        seme.writeText(File("stubs/server/brigada.json").readText().replace("\"VOZNIKI\"", "\"NEZNANA SKUPINA\"")
            .replace("2024-05-02 18:00", "2024-05-02 12:15").replace("2024-05-10 19:00", "2024-05-10 12:30"))
        val s = BrigadeServer(seme.toPath())
        // `start(0)` lets the server pick a free port and returns it, and that port goes into the
        // `brigada.server` system property.
        System.setProperty("brigada.server", "http://127.0.0.1:" + s.start(0))
        return s
    }

    // ----------------------------------------------------------------------------- the host's part

    /** Janez registers his phone, then the launcher takes him to the main screen, which fetches his record. */
    private fun janez(): MainActivity {
        // The token is stored before registering, so the server ties Janez's pushes to
        // "zeton-janez-7". `dostavi` filters by this same token.
        vnesi("refreshedToken", "zeton-janez-7")
        Okolje.prijaviClana(s)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the fetched record holds at least one entry.
        pocakaj { Utils.JSON(app).length() > 0 }
        return main
    }

    /** Each push the stand-in queued for this phone, as Firebase hands it to the app. */
    private fun dostavi(tip: String) = s.prevzemiPotisna().filter { it.komu == p("refreshedToken") && it.podatki["tip"] == tip }.forEach { Okolje.potisni(it.podatki) }

    /** What another member's phone sends: a notice (with a reminder when [opomnik] > 0) and a drill. */
    private fun drugiPoslje(tekst: String, opomnik: Long) = URL(Utils.APIpath(app) + "/API/posljiObvestiloFCM.php?P1=101&P2=danes&P3=0&P4=" +
            URLEncoder.encode(tekst, "UTF-8") + "&P5=$IMEI&P6=$opomnik&P7=opomnik").readText()
    /**
     * The date and description are already URL-encoded, so the server receives "20.06.2030 ob
     * 18:30" and "VAJA Z LESTVAMI". The `imei` argument lets another member announce a drill.
     */
    private fun napovejVajo(imei: String = IMEI) = URL(Utils.APIpath(app) + "/API/posljiVaje2.php?P1=$imei&P2=20.06.2030+ob+18%3A30&P3=VAJA+Z+LESTVAMI&dID=101").readText()

    /** An SMS as the platform delivers it: one 3GPP SMS-DELIVER PDU (GSM 7-bit) from an alphanumeric sender. */
    private fun sms(od: String, besedilo: String) {
        // Packs 7-bit characters end to end: character `i` starts at bit `i*7`. A 7-character
        // sender takes (49+7)/8 = 7 bytes.
        fun gsm(t: String) = ByteArray((t.length * 7 + 7) / 8).also { b ->
            t.forEachIndexed { i, c ->
                val bit = i * 7
                b[bit / 8] = (b[bit / 8].toInt() or (c.code shl (bit % 8))).toByte()
                // When a character starts at bit offset 2 to 7 it runs past its byte. For example,
                // `i=1` starts at bit 7, so its lowest bit goes into byte 0 and the remaining six
                // bits, shifted right by 1, go into byte 1. Offsets 0 and 1 fit in one byte.
                if (bit % 8 > 1) b[bit / 8 + 1] = (b[bit / 8 + 1].toInt() or (c.code shr (8 - bit % 8))).toByte()
            }
        }
        // The length byte counts half-bytes of the packed sender, rounded up: for the 7-character
        // sender, (49+3)/4 = 13. The length byte before the text counts characters, not bytes.
        val pdu = byteArrayOf(0, 4, ((od.length * 7 + 3) / 4).toByte(), 0xD0.toByte()) + gsm(od) +
                byteArrayOf(0, 0, 0x42, 0x50, 0x20, 0x21, 0, 0, 0, besedilo.length.toByte()) + gsm(besedilo)
        // Calls the receiver directly with the PDU and its format, in the same way an incoming SMS
        // reaches it.
        WakeupReceiver().onReceive(app, Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", arrayOf<Any>(pdu)).putExtra("format", "3gpp"))
    }

    /** The local hour is [h]: the phone is moved to the time zone where it is. */
    private fun ura(h: Int) {
        // The offset is kept in the range -12 to +11. Kotlin's `%` keeps the sign of its left
        // side, so adding 36 makes the value positive before the second `%`. For example, at 15:00
        // UTC, h=3 gives ((-12)%24+36)%24-12 = -12, and GMT-12 shows 3:00.
        val zamik = ((h - Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]) % 24 + 36) % 24 - 12
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (if (zamik < 0) "-" else "+") + abs(zamik)))
    }

    private fun pocakaj(pogoj: () -> Boolean) = assertTrue(Okolje.pocakaj(pogoj = pogoj))

    /** The last screen of [razred] the app started since the last look (the queue holds every start), or null. */
    private fun odprt(razred: Class<*>): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull { it.component?.className == razred.name }
    private fun pocakajNa(razred: Class<*>): Intent {
        var n: Intent? = null
        // Every poll drains the queue, so a start that arrives between polls is caught by the next
        // one.
        pocakaj { n = odprt(razred); n != null }
        return n!!
    }
    private fun stanje(polje: String): JSONArray = JSONObject(s.stanje()).getJSONArray(polje)
    /** The user's tap on a dialog's positive button (the dialog hands it on through the main looper). */
    private fun potrdi(dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The button only posts its listener to the handler, so the main looper has to be idled
        // before the listener runs.
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun vpisi(tekst: String) = ShadowAlertDialog.getLatestAlertDialog().let {
        it.findViewById<EditText>(R.id.categoryEditText).setText(tekst)
        potrdi(it)
    }
    private fun datum(d: Calendar) = (ShadowDialog.getLatestDialog() as DatePickerDialog).let {
        it.updateDate(d[Calendar.YEAR], d[Calendar.MONTH], d[Calendar.DAY_OF_MONTH]); potrdi(it)
    }
    private fun cas(h: Int, m: Int) = (ShadowDialog.getLatestDialog() as TimePickerDialog).let {
        it.updateTime(h, m); potrdi(it)
    }
    private val alarmi get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private fun opomnik(prejemnik: Class<*>) = alarmi.filter {
        // Alarms whose PendingIntent has been cancelled are dropped, so an empty result means the
        // app switched that reminder off.
        shadowOf(it.operation).savedIntent.component?.className == prejemnik.name && !shadowOf(it.operation).isCanceled
    }
    private val obvestilo get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    // ----------------------------------------------------------------------------- notices

    @Test
    fun posljiObvestiloIzbraniSkupiniZOpomnikom() {
        janez()
        val zaslon = Robolectric.buildActivity(posljiObvestilo::class.java).setup().get()
        val skupine = zaslon.findViewById<Spinner>(R.id.mySpinner)
        // The group list fills in asynchronously, so the looper is idled before the adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("TEHNIČNA ENOTA", skupine.adapter.getItem(2))
        skupine.onItemSelectedListener!!.onItemSelected(skupine, null, 2, 2)
        // Picking position 2 stores group "3", and the server records the notice under group 3.
        assertEquals("3", p("skupinaPosljiObvestilo"))
        zaslon.findViewById<View>(R.id.gumbTekstPosljiObvestilo).performClick()
        vpisi("Vaja tehnične enote")
        zaslon.findViewById<View>(R.id.gumbOpomnik).performClick()
        zaslon.findViewById<View>(R.id.pobBtDate).performClick()
        datum(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) })
        zaslon.findViewById<View>(R.id.pobBtTime).performClick()
        cas(12, 30)

        zaslon.findViewById<View>(R.id.gumbPosljiObvestilo).performClick()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("TEHNIČNA ENOTA"))
        potrdi()
        // The seed notice is entry 0, so the new one is entry 1.
        pocakaj { stanje("obvestila").length() == 2 }
        val poslano = stanje("obvestila").getJSONObject(1)
        assertEquals(3, poslano.getInt("skupina"))
        assertEquals("Vaja tehnične enote", poslano.getString("sporocilo"))
        assertTrue(poslano.getString("termin").contains(" 12:30:"))
        // Marija (group 1 only) gets no push.
        assertEquals(listOf(p("refreshedToken")), s.prevzemiPotisna().map { it.komu })
        pocakajNa(obvestilaINT::class.java)
    }

    @Test
    fun obrazcaZavrnetaPrazenTekstInBrezInternetaNePosljeta() {
        // Removing the active network before registration makes the app store Internet = "NE".
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        janez()
        assertEquals("NE", p("Internet"))
        val zaslon = Robolectric.buildActivity(posljiObvestilo::class.java).setup().get()
        val prej = ShadowAlertDialog.getLatestAlertDialog()
        zaslon.findViewById<View>(R.id.gumbPosljiObvestilo).performClick()
        // With no text entered, the send button opens no new dialog: the latest dialog is still
        // the one from before the tap.
        assertSame(prej, ShadowAlertDialog.getLatestAlertDialog())
        zaslon.findViewById<View>(R.id.gumbTekstPosljiObvestilo).performClick()
        vpisi("Sestanek")
        zaslon.findViewById<View>(R.id.gumbPosljiObvestilo).performClick()
        potrdi()

        val vaje = Robolectric.buildActivity(posljiVaje::class.java).setup().get()
        vaje.findViewById<View>(R.id.gumbDatum).performClick()
        datum(Calendar.getInstance())
        vaje.findViewById<View>(R.id.gumbCas).performClick()
        cas(18, 0)
        vaje.findViewById<View>(R.id.gumbOpis).performClick()
        vpisi("Vaja")
        vaje.findViewById<View>(R.id.gumb).performClick()
        potrdi()
        assertEquals(app.getString(R.string.vaje_text_14).uppercase(), ShadowToast.getTextOfLatestToast())
        // `Okolje.pocakaj` must return false after 500 ms, which shows that neither form reached
        // the server.
        assertFalse(Okolje.pocakaj(500) { stanje("obvestila").length() > 1 || stanje("vaje").length() > 0 })
    }

    @Test
    fun obvestilaINTKazeStranVSvojemPogleduInOdpreObrazec() {
        janez()
        val zaslon = Robolectric.buildActivity(obvestilaINT::class.java).setup().get()
        val stran = zaslon.findViewById<WebView>(R.id.webViewObvestilaINT)
        val povezava = Utils.APIpath(app) + "/APP/obvestilaNovo.php?id=1"
        // The link is handled inside the same WebView, which ends up with it as its last loaded
        // URL.
        assertTrue(shadowOf(stran).webViewClient.shouldOverrideUrlLoading(stran, povezava))
        assertEquals(povezava, shadowOf(stran).lastLoadedUrl)

        shadowOf(zaslon).clickMenuItem(R.id.posljiObvestila)
        assertTrue(pocakajNa(webPage::class.java).getStringExtra("url")!!.contains("/APP/obvestilaPoslji.php?uID=${p("refreshedToken")}&theme=NI&drustvoID=101"))
    }

    @Test
    fun opomnikObvestilaSeSproziObShranjenemCasu() {
        janez()
        val ob = System.currentTimeMillis() + 3_600_000
        drugiPoslje("Zbor pred domom", ob)
        dostavi("obvestilo")
        val opomnik = opomnik(AlarmOpomnikObvestila::class.java).single()
        // The alarm fires exactly at the time another member's phone sent, with no rounding.
        assertEquals(ob, opomnik.triggerAtTime)

        AlarmOpomnikObvestila().onReceive(app, shadowOf(opomnik.operation).savedIntent)
        // The notification id is the one the app stored under obvestiloId1 when it scheduled the
        // reminder.
        val n = obvestilo.getNotification(p("obvestiloId1").toInt())
        assertEquals(app.getString(R.string.obv_text_17).uppercase(), n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Zbor pred domom", n.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun obvestilaPokazeSeznamInPridemPosljeSmsInUgasneOpomnik() {
        janez()
        drugiPoslje("Pregled opreme", System.currentTimeMillis() + 3_600_000)
        dostavi("obvestilo")
        assertEquals(1, opomnik(AlarmOdgovoriVaje::class.java).size)
        // The list holds three notices once the pushed one has been added.
        pocakaj { Utils.obvestilaJSON(app).length() == 3 }

        val zaslon = Robolectric.buildActivity(obvestila::class.java).setup().get()
        // The PRIDEM button is found by the view id 1 given in code, and its card text is the
        // first child of the button's grandparent.
        val pridem = zaslon.findViewById<View>(1)
        val kartica = ((pridem.parent as ViewGroup).parent as ViewGroup).getChildAt(0) as TextView
        assertTrue(kartica.text.toString(), kartica.text.contains("10.05.2024 12:30 - Redni sestanek"))
        assertTrue(kartica.text.contains("POŠILJATELJ: Janez Novak"))
        assertTrue(kartica.text.contains("POSLANO: 02.05.2024 12:15"))

        pridem.performClick()
        potrdi()
        // With no server route, the reply goes out as an SMS. `predajSms` then passes it to the
        // server, which records member 7's answer and clears the reminder.
        assertEquals("FireApp O:$IMEI 1 1", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text)
        Okolje.predajSms(s)
        assertEquals(7, stanje("obvestila").getJSONObject(0).getJSONArray("odgovori").getJSONObject(0).getInt("user"))
        assertTrue(opomnik(AlarmOdgovoriVaje::class.java).isEmpty())
    }

    @Test
    fun obvestilaMeniOsveziProfilInOdpreObrazec() {
        janez()
        // A field on the server is changed for member 7, so the refresh is seen only if the app
        // actually fetches it again.
        s.nastavi(7, "cin", "6")
        val zaslon = Robolectric.buildActivity(obvestila::class.java).setup().get()
        shadowOf(zaslon).clickMenuItem(R.id.osveziOvestila)
        pocakaj { p("cin") == "6" }
        assertEquals("TEHNIČNA ENOTA", p("skupina3Tekst"))
        pocakajNa(MainActivity::class.java)

        shadowOf(zaslon).clickMenuItem(R.id.posljiObvestila)
        assertTrue(pocakajNa(webPage::class.java).getStringExtra("url")!!.contains("/APP/obvestilaPoslji.php"))

        // Without a connection the page is not opened: a dialog says so.
        s.stop()
        shadowOf(zaslon).clickMenuItem(R.id.posljiObvestila)
        // After the server stops, the same menu item shows a dialog and queues no webPage start.
        pocakaj { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNull(odprt(webPage::class.java))
    }

    // ----------------------------------------------------------------------------- drills

    @Test
    fun posljiVajeNapoveVajoInVajeJoPokaze() {
        janez()
        val vaje = Robolectric.buildActivity(Vaje::class.java).setup().get()
        shadowOf(vaje).clickMenuItem(R.id.napoved)
        // The form is built from the Intent that Vaje's menu queued.
        val obrazec = Robolectric.buildActivity(posljiVaje::class.java, odprt(posljiVaje::class.java)).setup().get()
        obrazec.findViewById<View>(R.id.gumbDatum).performClick()
        datum(Calendar.getInstance().apply { set(2030, Calendar.JUNE, 20) })
        obrazec.findViewById<View>(R.id.gumbCas).performClick()
        cas(18, 30)
        obrazec.findViewById<View>(R.id.gumbOpis).performClick()
        vpisi("Vaja z lestvami")
        obrazec.findViewById<View>(R.id.gumb).performClick()
        potrdi()
        pocakaj { stanje("vaje").length() == 1 }
        assertEquals("20.06.2030 18:30", stanje("vaje").getJSONObject(0).getString("datum"))
        // The description is entered in mixed case but stored in capitals.
        assertEquals("VAJA Z LESTVAMI", stanje("vaje").getJSONObject(0).getString("opis"))

        dostavi("napovedvaje")
        val odprta = Robolectric.buildActivity(Vaje::class.java, odprt(Vaje::class.java)).setup().get()
        assertEquals("20.06.2030 18:30", odprta.findViewById<TextView>(R.id.datumNapis).text.toString())
        assertEquals("VAJA Z LESTVAMI", odprta.findViewById<TextView>(R.id.opisNapis).text.toString())
    }

    @Test
    fun vajeOdgovorPridemZabelezenNaStrezniku() {
        janez()
        napovejVajo()
        dostavi("napovedvaje")
        val vaje = Robolectric.buildActivity(Vaje::class.java).setup().get()
        vaje.findViewById<View>(R.id.pridemVaje).performClick()
        // Answer 1 is stored under member key "7", and the PRIDEM choice is kept in
        // vajeGumbPridem.
        pocakaj { stanje("vaje").getJSONObject(0).getJSONObject("odgovori").optInt("7") == 1 }
        pocakaj { ShadowToast.getTextOfLatestToast() == app.getString(R.string.al_text_17) }
        assertTrue(opomnik(AlarmOdgovoriVaje::class.java).isEmpty())
        assertEquals("true", p("vajeGumbPridem"))
    }

    @Test
    fun vajeBrezInternetaOdgovoriSms() {
        janez()
        napovejVajo()
        // A reminder count left at 10 must be reset to 0 by the SMS announcement, and the reminder
        // loop below starts again from the same reset.
        Utils.vnesiINT("opomnikStevec", 10, app)
        sms("FireApp", "Napoved vaje: 20.06.2030 18:30 VAJA Z LESTVAMI")
        assertNotNull(odprt(Vaje::class.java))
        assertEquals(0, Utils.preberiINT("opomnikStevec", app))

        s.stop()
        val vaje = Robolectric.buildActivity(Vaje::class.java).setup().get()
        assertEquals("20.06.2030 18:30", vaje.findViewById<TextView>(R.id.datumNapis).text.toString())
        vaje.findViewById<View>(R.id.nepridemVaje).performClick()
        pocakaj { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title } == app.getString(R.string.SMS_text_01) }
        potrdi()
        // With the server stopped, NE PRIDEM goes out as "<IMEI> 9", and once passed to the server
        // it is recorded as answer 2.
        assertEquals("$IMEI 9", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text)
        Okolje.predajSms(s)
        assertEquals(2, stanje("vaje").getJSONObject(0).getJSONObject("odgovori").getInt("7"))
        assertTrue(opomnik(AlarmOdgovoriVaje::class.java).isEmpty())
    }

    @Test
    fun brezOdgovoraNaStreznikuPobriseShranjenNePridem() {
        // Luka (freeUser 3) answered the last drill NE PRIDEM; a new one has no answer from him yet.
        vnesi("refreshedToken", "zeton-luka-15")
        Okolje.prijaviClana(s, "+38641000015", LUKA)
        vnesi("vajeGumbNepridem", "true")
        napovejVajo(LUKA)
        // Loading the page with Luka's token makes the app fetch the new drill. Because he has no
        // answer on the server, the stored NE PRIDEM is cleared.
        Robolectric.buildActivity(webPage::class.java, Intent(app, webPage::class.java)
            .putExtra("url", Utils.APIpath(app) + "/APP/freeUsers/index.php?uID=" + p("refreshedToken"))).setup()
        pocakaj { p("napovedOpis") == "VAJA Z LESTVAMI" }
        assertEquals("NI", p("vajeGumbNepridem"))
        val vaje = Robolectric.buildActivity(Vaje::class.java).setup().get()
        // The cleared choice shows on the button: its background is no longer the red drawable.
        assertNotEquals(R.drawable.gumb_red, shadowOf(vaje.findViewById<View>(R.id.nepridemVaje).background).createdFromResId)
    }

    @Test
    fun opomnikVajVsakihPolUreOdSedmihDoDesetihNajvecDesetkrat() {
        janez()
        Utils.vnesiINT("opomnikStevec", 10, app) // left by an earlier notice
        napovejVajo()
        dostavi("napovedvaje")
        assertEquals(0, Utils.preberiINT("opomnikStevec", app))
        val opomnik = opomnik(AlarmOdgovoriVaje::class.java).single()
        // The reminder repeats every half hour. Its saved Intent is fired by hand below rather
        // than by the clock.
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, opomnik.interval)
        val namen = shadowOf(opomnik.operation).savedIntent

        // At local hour 3 the receiver posts nothing.
        ura(3)
        AlarmOdgovoriVaje().onReceive(app, namen)
        assertNull(obvestilo.getNotification(192))
        ura(12)
        // At hour 12, ten firings raise the counter to 10 and leave notification 192 showing. The
        // eleventh firing removes the notification and cancels the alarm.
        repeat(10) { AlarmOdgovoriVaje().onReceive(app, namen) }
        assertEquals(10, Utils.preberiINT("opomnikStevec", app))
        assertTrue(obvestilo.getNotification(192).extras.getString(Notification.EXTRA_TEXT) == app.getString(R.string.vaje_text_19))
        AlarmOdgovoriVaje().onReceive(app, namen)
        assertNull(obvestilo.getNotification(192))
        assertTrue(opomnik(AlarmOdgovoriVaje::class.java).isEmpty())
    }

    companion object {
        const val IMEI = "1700000000007"
        const val LUKA = "1700000000015"
    }
}
