/*
 * Tests the alarm flow around the pager: turning it off for an hour, ending a call by swipe, by
 * the server's push or by the AlarmZapriIntervencijo receiver, the second-alarm screen and the
 * call history screens. alarm() makes the test server raise a call and delivers the push it
 * queued, and clan() registers the member, sets up MainActivity and waits for the brigade record
 * before draining the started intents. Screens and services are built by hand from the intents the
 * app started, because Robolectric only records those starts. After each test any ringing sound is
 * stopped and the server is shut down.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** Pager off/on, closing a call, the second-alarm and arrival screens; the alarm history. */
@RunWith(RobolectricTestRunner::class)
class PozivnikTest {
    private val s = Okolje.streznik()
    private val app get() = Okolje.app
    private fun p(polje: String) = Utils.preberi(polje, app)
    private fun vnesi(polje: String, vrednost: String) = Utils.vnesi(polje, vrednost, app)

    @Before
    fun zvoki() {
        // Media info for any data source (1000 ms, no preparation delay), so the shadow
        // MediaPlayer can play the alarm sounds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // A phone at rest is locked; the alarm screens ask the keyguard to go away.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    }

    @After
    fun konec() {
        // AudioPlay.alarmPlaying is read through the type, not an instance, so a sound left
        // ringing would carry into the next test.
        if (AudioPlay.alarmPlaying) AudioPlay.ustavi(app)
        s.stop()
    }

    private fun potisni(podatki: Map<String, String>) = Okolje.potisni(podatki)

    /** A call from the dispatch centre whose push reaches this phone. */
    private fun alarm(tekst: String) {
        // The first queued push whose tip is alarm is delivered to the app as Firebase would
        // deliver it.
        s.alarm(tekst)
        potisni(s.prevzemiPotisna().first { it.podatki["tip"] == "alarm" }.podatki)
    }

    /**
     * Returns the main screen so a test can press its buttons.
     */
    private fun clan(): MainActivity {
        Okolje.prijaviClana(s)
        // The FCM token, as Firebase hands it to the app (token.php registers it with the server).
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("zeton-janez-7")
        val glavni = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting until JSON is no longer "NI" ensures the brigade record is stored before any
        // alarm arrives.
        assertTrue(Okolje.pocakaj { p("JSON") != "NI" })
        // Drains every recorded start, so later checks see only what the test's own steps started.
        while (shadowOf(app).nextStartedActivity != null || shadowOf(app).nextStartedService != null) Unit
        return glavni
    }

    private fun naslednji(): Intent? = shadowOf(app).nextStartedActivity
    /**
     * The notification posted under this id, or null if none is.
     */
    private fun obvestilo(id: Int) = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)
    private fun pozivi() = JSONObject(s.stanje()).getJSONArray("pozivi")

    @Test
    fun izklopPozivnikaOdgovoriSamInSeVklopi() {
        val glavni = clan()
        // A long press offers a list, and item 0 turns the pager off.
        glavni.findViewById<View>(R.id.alarmGumb).performLongClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val konec = p("izklopPozivnika").toLong()
        // The end time is stored in ms and must lie 3 500 000 to 3 600 000 ms ahead, leaving up to
        // 100 s for time spent in the test.
        assertTrue(konec - System.currentTimeMillis() in 3500000L..3600000L)
        // The alarm whose trigger time equals that end is the one that turns the pager on again.
        val vklop = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.first { it.triggerAtTime == konec }

        // A call while the pager is off is answered "not coming" (code 5) over HTTP; no alarm rings.
        alarm("Pozar hleva, Lipa 3")
        assertEquals("NI", p("vTeku"))
        assertTrue(Okolje.pocakaj { s.stanje().contains("\"odgovor\":\"5\"") })
        // Notification 201 is posted for the call missed while the pager is off.
        assertNotNull(obvestilo(201))

        // At the end of the time AlarmManager delivers AlarmVklopPozivnika: the pager is on again and says so.
        AlarmVklopPozivnika().onReceive(app, shadowOf(vklop.operation).savedIntent)
        // The receiver resets the field to "NI" and posts notification 122, and the next call
        // rings again.
        assertEquals("NI", p("izklopPozivnika"))
        assertNotNull(obvestilo(122))
        alarm("Pozar skednja, Lipa 4")
        assertEquals("DA", p("vTeku"))
    }

    @Test
    fun zakljucitevSPotegomZapreKlicPriVsehClanih() {
        clan()
        alarm("Pozar ostresja, Lipa 9")
        // Discards the service start the alarm push caused; MyService is not run in this test.
        shadowOf(app).nextStartedService
        val zaslon = Robolectric.buildActivity(zakljuciAlarm::class.java).setup().get()
        zaslon.findViewById<View>(R.id.swipeBtnZakljuciAlarm).performClick()
        assertEquals(MainActivity::class.java.name, naslednji()?.component?.className)
        // The server marks the call zakljucen and queues a push for every phone, which is taken
        // next.
        assertTrue(Okolje.pocakaj { pozivi().getJSONObject(0).getBoolean("zakljucen") })

        // The server's push to every phone (zakljuciIntervencijo): the call ends here too.
        potisni(s.prevzemiPotisna().first { it.podatki["tip"] == "zakljuciIntervencijo" }.podatki)
        assertEquals("NI", p("vTeku"))
        // The push sets zastavicaKoncano to "DA" and starts MainActivity with status "zakljuceno".
        assertEquals("DA", p("zastavicaKoncano"))
        val glavni = naslednji()!!
        assertEquals(MainActivity::class.java.name, glavni.component?.className)
        assertEquals("zakljuceno", glavni.getStringExtra("status"))
    }

    @Test
    fun alarmZapriIntervencijoPonastaviInOdpreGlavniZaslon() {
        // Sets up a running, answered call directly in storage, with no member or server.
        vnesi("vTeku", "DA")
        vnesi("odgovor", "PRIDEM")
        AlarmZapriIntervencijo().onReceive(app, Intent(app, AlarmZapriIntervencijo::class.java))
        assertEquals("NI", p("vTeku"))
        assertEquals("NI", p("odgovor"))
        val glavni = naslednji()!!
        assertEquals("zakljuceno", glavni.getStringExtra("status"))
        // The receiver starts an activity from a non-activity context, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(glavni.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun drugiAlarmZvoniVibriraInVrneGlasnost() {
        val am = app.getSystemService(AudioManager::class.java)
        // Music volume is set to 5 first, so the check after the button shows that the screen put
        // it back.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        clan()
        alarm("Pozar gozda, Lipa")
        // An answered call makes the next alarm open DrugiAlarm instead of the answer screen.
        vnesi("odgovor", "PRIDEM")
        alarm("Dodatni poziv: vodna cisterna")
        // Built from the intent the app started, so the screen gets the call text from its extras.
        val drugi = Robolectric.buildActivity(DrugiAlarm::class.java, naslednji()).setup().get()
        // The screen shows the call text in upper case.
        assertEquals("DODATNI POZIV: VODNA CISTERNA", drugi.findViewById<TextView>(R.id.tekstDrugiPoziv).text.toString())
        assertTrue(AudioPlay.alarmPlaying)
        // While it rings the music stream is raised to its maximum.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)

        drugi.findViewById<View>(R.id.gumbDrugiPoziv).performClick()
        assertFalse(AudioPlay.alarmPlaying)
        assertFalse(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(medAlarmom2::class.java.name, naslednji()?.component?.className)
    }

    @Test
    fun seznamInZadnjiAlarmIzShranjenegaToka() {
        clan()
        // Each call is answered with a different button, and the list below colours the two
        // answers differently.
        for ((tekst, gumb) in listOf("Pozar A, Lipa 1" to R.id.swipeBtnNepridem, "Pozar B, Lipa 2" to R.id.swipeBtnKasneje)) {
            alarm(tekst)
            // Runs the service the alarm started; it starts the sound and the alarm screen.
            Robolectric.buildService(MyService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            // The system hands the screen a copy of the intent; MyService adds popravek to it afterwards for its notification.
            Robolectric.buildActivity(alarm::class.java, naslednji()!!.apply { removeExtra("popravek") }).setup().get().findViewById<View>(gumb).performClick()
            // The follow-up screen ends the call on this phone when it is left.
            val naprej = naslednji()!!
            // The follow-up class is read from the intent's component because it depends on the
            // button; setup then pause runs its leave path.
            Robolectric.buildActivity(Class.forName(naprej.component!!.className) as Class<android.app.Activity>, naprej).setup().pause()
        }
        // Newest first: B in slot 1 with the dark yellow border, A in slot 2 with the primary
        // colour, and slot 3 hidden because only two calls exist.
        val seznam = Robolectric.buildActivity(seznamPozivov::class.java, Okolje.izGlavnegaMenija("Zadnji pozivi")).setup().get()
        assertEquals("Pozar B, Lipa 2", seznam.findViewById<TextView>(R.id.seznamTekst1).text.toString())
        assertEquals(app.getColor(R.color.colorYellowDark), (seznam.findViewById<View>(R.id.border1).background as ColorDrawable).color)
        assertEquals("Pozar A, Lipa 1", seznam.findViewById<TextView>(R.id.seznamTekst2).text.toString())
        assertEquals(app.getColor(R.color.colorPrimary), (seznam.findViewById<View>(R.id.border2).background as ColorDrawable).color)
        assertEquals(View.GONE, seznam.findViewById<View>(R.id.seznamPoziv3).visibility)

        val zadnji = Robolectric.buildActivity(zadnjiAlarmi::class.java, Okolje.izGlavnegaMenija("Zadnji poziv")).setup().get()
        assertEquals("Pozar B, Lipa 2", zadnji.findViewById<TextView>(R.id.stattextView17).text.toString())
        // The time to the first answer is shown in whole seconds.
        assertTrue(zadnji.findViewById<TextView>(R.id.statCasOdziva).text.matches(Regex("Trajanje do prvega odziva: \\d+s")))

        // A new call, not answered yet: the history does not give it the answer and time of the one before.
        alarm("Pozar C, Lipa 3")
        val novi = Robolectric.buildActivity(seznamPozivov::class.java, Okolje.izGlavnegaMenija("Zadnji pozivi")).setup().get()
        // The new, unanswered call hides slot 1, and B is still listed in slot 2.
        assertEquals(View.GONE, novi.findViewById<View>(R.id.seznamPoziv1).visibility)
        assertEquals("Pozar B, Lipa 2", novi.findViewById<TextView>(R.id.seznamTekst2).text.toString())
        val brez = Robolectric.buildActivity(zadnjiAlarmi::class.java, Okolje.izGlavnegaMenija("Zadnji poziv")).setup().get()
        // No digit anywhere on the screen means no response time was carried over.
        assertFalse(brez.findViewById<TextView>(R.id.statCasOdziva).text.contains(Regex("\\d")))

        // The arrival screen opens with its logo sized to the screen.
        val prihod = Robolectric.buildActivity(PoPrihodu::class.java).setup().get()
        // Logo height is heightPixels / 45 * 10 in integer arithmetic: 1470 px gives 1470 / 45 =
        // 32, times 10 = 320.
        assertEquals(prihod.resources.displayMetrics.heightPixels / 45 * 10, prihod.findViewById<ImageView>(R.id.FireAppLogoPoPrihodu).layoutParams.height)
    }
}
