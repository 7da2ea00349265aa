/*
 * Robolectric tests that open MainActivity, alarm, navigacija_iskanje and posiljajLokacijo, then
 * press their views and check three things: the stored values read back through Utils.preberi, the
 * activity or service that was started, and, for switching the pager off, the alarm AlarmManager
 * now holds. Each test writes its preferences with Utils.vnesi before building the activity,
 * because the screens read them while they are being set up. FirebaseApp is initialized before
 * every test.
 */
package eu.dradelio.foregroundservice

import android.Manifest
import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import com.google.firebase.FirebaseApp

/** MainActivity, alarm, navigacija_iskanje and posiljajLokacijo, each opened as its callers open it. */
@RunWith(RobolectricTestRunner::class)
class GlavniZasloniTest {

    /**
     * This is a getter, so each use returns the Robolectric application of the test that is
     * currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private fun vnesi(polje: String, vrednost: String) = Utils.vnesi(polje, vrednost, app)

    /** What the phone does at process start (FirebaseInitProvider). */
    @Before
    fun firebase() {
        FirebaseApp.initializeApp(app)
    }

    @Test
    fun glavniZaslonPokazeDrustvoInIzklopiPozivnik() {
        vnesi("JSON", """[{"drustvo":"PGD Vas","uporabnik":"Janez","aktivnosti":"NI","monA":"k1"}]""")
        vnesi("izbranoDrustvo", "0")
        vnesi("novaVerzija", "422")
        // No server is started in this test, so what the screen shows depends only on the stored
        // JSON, the selected index and the version value written above.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("DISABLE_pridobiPodatkeOUporabniku", true)).setup().get()

        // The society name comes from entry 0 of the stored JSON, which izbranoDrustvo selects,
        // and is shown in upper case.
        assertEquals("PGD VAS", main.findViewById<TextView>(R.id.mainActivityAktivnoDrustvo).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.updateGumbMain).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.gaspisGumb).visibility)

        // A long press opens a list dialog. Choosing item 0 must store a switch-off value other
        // than NI and schedule an alarm whose PendingIntent targets AlarmVklopPozivnika.
        main.findViewById<View>(R.id.alarmGumb).performLongClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertNotEquals("NI", Utils.preberi("izklopPozivnika", app))
        val alarmi = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertTrue(alarmi.any { shadowOf(it.operation).savedIntent.component?.className == AlarmVklopPozivnika::class.java.name })

        // A plain press can queue more than one activity start, so the whole queue is drained and
        // searched for alarmRocno.
        main.findViewById<View>(R.id.alarmGumb).performClick()
        val odprti = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(odprti.contains(alarmRocno::class.java.name))
    }

    @Test
    fun alarmPridemPredaMyService() {
        vnesi("message", "POŽAR STANOVANJA")
        vnesi("status", "INTERVENCIJA")
        vnesi("odgovor", "NI")
        vnesi("popravek", "DA")
        // The activity is built without an intent, so it takes its text and state from the stored
        // values alone.
        val zaslon = Robolectric.buildActivity(alarm::class.java).setup().get()
        assertEquals("POŽAR STANOVANJA", zaslon.findViewById<TextView>(R.id.alarm_tekst).text.toString())

        // popravek was set to DA above, so this check can see the answer reset it to NI.
        zaslon.findViewById<View>(R.id.swipeBtnPridem).performClick()
        assertEquals("PRIDEM", Utils.preberi("odgovor", app))
        assertEquals("DA", Utils.preberi("vTeku", app))
        assertEquals("NI", Utils.preberi("popravek", app))
        assertEquals(MyService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertTrue(zaslon.isFinishing)
    }

    @Test
    fun alarmNePridemOdpreNePridem() {
        vnesi("message", "POŽAR")
        // The alarm time is stored as 20 s before now, so the prviCas stored with the answer must
        // be at least 20.
        vnesi("casAlarma", (System.currentTimeMillis() / 1000 - 20).toString())
        val zaslon = Robolectric.buildActivity(alarm::class.java).setup().get()
        zaslon.findViewById<View>(R.id.swipeBtnNepridem).performClick()
        assertEquals("NE PRIDEM", Utils.preberi("odgovor", app))
        assertTrue(Utils.preberi("prviCas", app).toInt() >= 20)
        assertEquals(nePridem::class.java.name, shadowOf(zaslon).nextStartedActivity.component?.className)
    }

    @Test
    fun navigacijaDoKrajaPozivaVIzbraniAplikaciji() {
        // The stored text starts with a prefix that the top line leaves out. navigation_app
        // selects the target package that is checked below.
        vnesi("tekstZaKarto", "RECO-NG:Celovška 100, Ljubljana")
        vnesi("vTeku", "DA")
        vnesi("navigation_app", "here")
        val zaslon = Robolectric.buildActivity(navigacija_iskanje::class.java,
            Intent(app, navigacija_iskanje::class.java).putExtra("pot", "NI")).setup().get()
        assertEquals("Celovška 100, Ljubljana", zaslon.findViewById<TextView>(R.id.navigacijaIskanjeTekstVrh).text.toString())

        zaslon.findViewById<View>(R.id.navigacijaIskanjeGumb).performClick()
        val navigacija = shadowOf(zaslon).nextStartedActivity
        assertEquals("com.huawei.maps.app", navigacija.`package`)
        // The destination goes into the intent data URL-encoded, so the non-ASCII letter appears
        // as %C5%A1.
        assertTrue(navigacija.dataString!!.contains("Celov%C5%A1ka%20100"))
    }

    @Test
    fun posiljajLokacijoAvtoZazeneInfiniteService() {
        // Fine and background location are both granted so the car mode is not locked. Without the
        // background permission the modes stay disabled, as LokacijaTest checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val zaslon = Robolectric.buildActivity(posiljajLokacijo::class.java).setup().get()
        zaslon.findViewById<View>(R.id.sledenjeAvto).performClick()
        // The car mode stores 5. posiljajLokacijo sets sledilniServis to InfiniteService, and that
        // is the service this press starts.
        assertEquals("5", Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", app))
        assertEquals(InfiniteService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
