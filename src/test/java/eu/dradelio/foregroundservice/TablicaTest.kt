/*
 * Registers the app as a station tablet and tests its main screen. avtorizacija runs before each
 * test: it sets tipNaprave to tablica, sends the TAB authorisation SMS built from the stored IMEI,
 * passes the server's reply back through Okolje.predajSms, stores the daily ping time 14:30, asks
 * for the vehicle data and builds MainActivityTablet from the intent that this starts. One test
 * follows a departure and return through the server's izvozi log, the izvozTablica flag and
 * InfiniteService. The other checks the daily ping alarm and its receiver, the battery warning and
 * two menu items.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

import java.util.Calendar

/** The station tablet of vehicle GVC 16/25, authorized by the "TAB" SMS from the vehicle's number. */
@RunWith(RobolectricTestRunner::class)
class TablicaTest {
    private val s = Okolje.streznik()
    private val app get() = Okolje.app
    private fun p(polje: String) = Utils.preberi(polje, app)
    private lateinit var tablica: MainActivityTablet

    @Before
    fun avtorizacija() {
        // Robolectric's MediaPlayer needs media info for every source: a duration of 1000 ms and
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        Okolje.dovoli()
        val avtorizacija = Robolectric.buildActivity(Avtorizacija::class.java).create().get()
        Utils.vnesi("tipNaprave", "tablica", app)
        Utils.posljiSMSavtorizacijo("TAB" + p("IMEI"), app)
        // predajSms with the vehicle's number must return the server's reply, which begins
        // Registrirana naprava.
        assertTrue(Okolje.predajSms(s, "+38641000101")!!.startsWith("Registrirana naprava"))
        // The ping hour and minute are stored before the vehicle data is fetched, so the daily
        // alarm checked later fires at 14:30.
        Utils.vnesi("alarmPingUre", "14", app)
        Utils.vnesi("alarmPingMinute", "30", app)
        avtorizacija.pridobiPodatkeOVozilu(p("IMEI"))
        var namen: Intent? = null
        // namen is set inside the polled lambda, and each poll drains the started intents, so a
        // match found once is kept for the build below.
        assertTrue(Okolje.pocakaj { namen = odprt(MainActivityTablet::class.java); namen != null })
        tablica = Robolectric.buildActivity(MainActivityTablet::class.java, namen).setup().get()
    }

    @After fun konec() = s.stop()

    private fun odprt(razred: Class<*>): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == razred.name }

    private fun dialog(): AlertDialog {
        // Idles first so the dialog's show listener has run before its views and buttons are read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** DA in the dialog; AlertDialog hands the click on through the main looper. */
    private fun potrdi() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A second idle, because AlertDialog delivers the button click through the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Parses the server state on each call; the first departure is entry 0.
     */
    private fun izvozi() = JSONObject(s.stanje()).getJSONArray("izvozi")

    @Test
    fun voziloIzvozZVoznikomInPovratek() {
        assertEquals("GVC 16/25 MAN TGM", tablica.findViewById<TextView>(R.id.tablicaVozilo).text.toString())
        assertEquals("PGD LIPA", tablica.findViewById<TextView>(R.id.tablicaDrustvo).text.toString())

        // No call runs: the departure asks for its purpose and the driver; both are needed.
        tablica.findViewById<View>(R.id.izvozGumbMain).performClick()
        dialog().findViewById<EditText>(R.id.categoryEditText).setText("Prevoz opreme")
        potrdi()
        // Without a driver the departure is refused. The later izvozi length of 1 shows that this
        // first try recorded nothing.
        assertEquals(app.getString(R.string.izvoz_dialog_tablica_fail), ShadowToast.getTextOfLatestToast())

        tablica.findViewById<View>(R.id.izvozGumbMain).performClick()
        dialog().findViewById<EditText>(R.id.categoryEditText).setText("Prevoz opreme")
        dialog().findViewById<EditText>(R.id.soferEditText).setText("Miha")
        potrdi()
        assertTrue(Okolje.pocakaj { p("izvozTablica") == "DA" })
        val izvoz = izvozi().getJSONObject(0)
        assertEquals(1, izvozi().length())
        // The tablet's departure has obdobje 2; the member's phone in VozilaVrataTest sends 1.
        assertEquals("2", izvoz.getString("obdobje"))
        assertEquals("Prevoz opreme", izvoz.getString("vnos"))
        assertEquals("Miha", izvoz.getString("userName"))
        // While the car is out, samodejnoPosiljanjeLokacijeAktivno is 5, alarmJaviIzvoz is DA and
        // InfiniteService is started; the return sets NI and stops that service.
        assertEquals("5", p("samodejnoPosiljanjeLokacijeAktivno"))
        assertEquals("DA", p("alarmJaviIzvoz"))
        assertEquals(InfiniteService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        // With izvozTablica DA, the same button is the return, and its dialog only needs
        // confirming.
        tablica.findViewById<View>(R.id.izvozGumbMain).performClick()
        potrdi()
        assertTrue(Okolje.pocakaj { p("izvozTablica") == "NI" })
        assertTrue(izvozi().getJSONObject(0).has("povratekTime"))
        assertEquals("NI", p("samodejnoPosiljanjeLokacijeAktivno"))
        assertEquals(InfiniteService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun dnevniPingOpozoriloBaterijeInMeni() {
        // The daily ping, tomorrow at the stored hour of the day.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .first { shadowOf(it.operation).savedIntent.component?.className == AlarmPosljiLastSeen::class.java.name }
        // The alarm's trigger time is read in the default time zone, so it must match the stored
        // 14 and 30.
        val cas = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(14, cas.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, cas.get(Calendar.MINUTE))
        // Must lie ahead of now, so if 14:30 has already passed today it falls on the next day.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // novaVerzija is set to NI before the receiver runs, so the value 421 it holds afterwards
        // can only come from the ping's answer.
        Utils.vnesi("novaVerzija", "NI", app)
        AlarmPosljiLastSeen().onReceive(app, shadowOf(alarm.operation).savedIntent)
        assertTrue(Okolje.pocakaj { p("novaVerzija") == "421" })

        // Battery optimisation on: the warning asks for the exemption.
        val opozorilo = tablica.findViewById<View>(R.id.warningButtonTablet)
        assertEquals(View.VISIBLE, opozorilo.visibility)
        opozorilo.performClick()
        potrdi()
        val prosnja = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS }
        // The exemption request names this package in a package: data URI.
        assertEquals("package:eu.dradelio.foregroundservice", prosnja?.dataString)
        // Once the shadow PowerManager reports the exemption, a click hides the warning with
        // INVISIBLE rather than GONE.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        opozorilo.performClick()
        assertEquals(View.INVISIBLE, opozorilo.visibility)

        shadowOf(tablica).clickMenuItem(R.id.odpiranjeVratTablica)
        // Masks out FLAG_ACTIVITY_NEW_TASK, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, odprt(vrata::class.java)!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        shadowOf(tablica).clickMenuItem(R.id.nastavitveTablica)
        assertTrue(odprt(tablicaNastavitve::class.java) != null)
    }
}
