/*
 * Runs the contacts, help, sound and tablet settings screens under Robolectric, with a server `s`
 * from Okolje answering the app's network calls. Where one screen opens another, the test builds
 * the second screen from the Intent the first one queued, so its extras arrive as they would in
 * the app. Settings are read back through `Utils.preberi` and compared with the strings the app
 * stores, such as "DA", "NI", "1" and "0". Sound checks read AudioManager volumes and the data
 * sources of AudioPlay's players. The media provider set before each test, and the loop and server
 * stops after it, keep one test from leaking into the next.
 */
package eu.dradelio.foregroundservice

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView

import com.google.firebase.messaging.RemoteMessage

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

import java.util.concurrent.TimeUnit

/** Contacts and help, sound and tablet settings: each screen opened as its caller opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NastavitveOzadjeTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own server, and `konec`
     * stops it.
     */
    private val s = Okolje.streznik()
    /**
     * This is a getter rather than a stored value, so every access reads the application
     * Robolectric created for the current test.
     */
    private val app get() = Okolje.app
    private fun p(polje: String) = Utils.preberi(polje, app)
    private fun vnesi(polje: String, vrednost: String) = Utils.vnesi(polje, vrednost, app)

    @Before
    fun zvoki() {
        // The host's media decoder: every sound is an hour long (the ring length is the app's own).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
    }

    @After
    fun konec() {
        Okolje.ustaviZanke()
        s.stop()
    }

    /** The main screen of a registered member; its start fetches the profile array (JSON). */
    private fun glavni(): MainActivity {
        Okolje.prijaviClana(s)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // `glavni` returns only after the stored field JSON has changed from "NI", so the fetched
        // profile is in place before any test reads it.
        assertTrue(Okolje.pocakaj { p("JSON") != "NI" })
        return main
    }

    /**
     * Pulls started Intents off Robolectric's queue until one matches. Every Intent before the
     * match is discarded, and with no match the whole queue is consumed and null comes back,
     * because the sequence ends at the first null.
     */
    private fun zagnana(pogoj: (Intent) -> Boolean) = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(pogoj)
    private fun zagnana(razred: Class<*>) = zagnana { it.component?.className == razred.name }

    private fun potisni(podatki: Map<String, String>) = Okolje.potisni(podatki)

    /**
     * Creates a player for a raw resource only to learn that resource's data source, so it can be
     * compared with whatever AudioPlay's player is holding.
     */
    private fun zvok(id: Int) = shadowOf(MediaPlayer.create(app, id)).dataSource

    // ----------------------------------------------------------------------------------------- contacts and help

    @Test
    fun hitriStikiPokliceStevilkoTudiPoDovoljenju() {
        glavni()
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE)
        // nePridem, pridemKasneje and medAlarmom2 open it with no extras.
        val stiki = Robolectric.buildActivity(HitriStiki::class.java).setup().get()
        val seznam = stiki.findViewById<LinearLayout>(R.id.layoutStevilke)
        // The list shows two entries, and each row is a LinearLayout whose first child is the
        // button the `gumb` lambda returns.
        assertEquals(2, seznam.childCount)
        val gumb = { i: Int -> (seznam.getChildAt(i) as LinearLayout).getChildAt(0) as Button }
        assertEquals("Regijski center za obveščanje\n112", gumb(0).text.toString())

        // Without CALL_PHONE the tap asks for it; the call goes out once the user grants it.
        gumb(0).performClick()
        // The tap ends in a permission request with code 120. The test reuses that same code when
        // it hands the result back below.
        assertEquals(120, shadowOf(stiki).lastRequestedPermission.requestCode)
        assertNull(zagnana { it.action == Intent.ACTION_CALL })
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Robolectric does not deliver permission results by itself, so the test calls the
        // callback with the grant once the shadow holds the permission.
        stiki.onRequestPermissionsResult(120, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("tel:112", zagnana { it.action == Intent.ACTION_CALL }?.data.toString())

        // The permission is already granted at this point, so this tap starts the call directly
        // with no request.
        gumb(1).performClick()
        assertEquals("tel:+38641000007", zagnana { it.action == Intent.ACTION_CALL }?.data.toString())
    }

    @Test
    fun telefoniPokazeSprozilneStevilkeInBesedilaIzProfila() {
        glavni().findViewById<View>(R.id.telefoniGumbText).performClick()
        // The activity is built from the Intent the main screen's button queued, so it sees
        // exactly the extras the app sent.
        val telefoni = Robolectric.buildActivity(Telefoni::class.java, zagnana(Telefoni::class.java)).setup().get()
        val tekst = { a: Telefoni, id: Int -> a.findViewById<TextView>(id).text.toString() }
        assertEquals("+38640112112", tekst(telefoni, R.id.stevilkaAlarm))
        assertTrue(tekst(telefoni, R.id.alarmTekst).endsWith(" \"POZIV\""))
        assertTrue(tekst(telefoni, R.id.alarmTekst3).endsWith("\"ReCO-112: \""))
        assertTrue(tekst(telefoni, R.id.vajeTekst2).endsWith("\"PGD: \""))

        // Croatian brigades are triggered with other prefixes.
        vnesi("language", "hr")
        // This screen is built with no Intent; it picks up the new language from the stored field
        // alone.
        val hr = Robolectric.buildActivity(Telefoni::class.java).setup().get()
        assertTrue(tekst(hr, R.id.alarmTekst3).endsWith("\"JVP: \""))
        assertTrue(tekst(hr, R.id.vajeTekst2).endsWith("\"DVD: \""))
    }

    @Test
    fun vizitkaPosljeOpisZDnevnikomMesecaInZavrnePrekratkega() {
        val main = glavni()
        shadowOf(main).clickMenuItem(R.id.prijavaNapak)
        val vizitka = Robolectric.buildActivity(Vizitka::class.java, zagnana(Vizitka::class.java)).setup().get()
        val vnos = vizitka.findViewById<EditText>(R.id.vnosPrijaveNapake)
        val poslji = vizitka.findViewById<View>(R.id.posljiNapakoGumb)
        // The lambda reads the server's state afresh on every call, so the waits below see uploads
        // as they arrive.
        val logi = { JSONObject(s.stanje()).getJSONArray("logi") }

        // An empty or a ten-character text is refused and nothing goes out.
        for (t in listOf("", "Ne zvoni!!")) {
            vnos.setText(t)
            poslji.performClick()
            assertEquals(app.getString(R.string.log_text_08), ShadowToast.getTextOfLatestToast())
        }

        vnos.setText("Alarm & vibriranje ne delata, +1 minuta zamude")
        poslji.performClick()
        // The upload runs off the main thread, so the test polls until exactly one log entry has
        // arrived.
        assertTrue(Okolje.pocakaj { logi().length() == 1 })
        val log = logi().getJSONObject(0)
        assertEquals("Alarm & vibriranje ne delata, +1 minuta zamude", log.getString("opis"))
        assertEquals("DA", log.getString("prijavaNapake"))
        assertEquals(p("IMEI"), log.getString("IMEI"))
        // This month's log, with the state of every setting (the phone number keeps its '+').
        assertTrue(log.getString("log_data").contains("PRIJAVA NAPAK | UPLOADING LOG"))
        assertTrue(log.getString("log_data").contains("\"telefonska\":\"" + p("telefonska") + "\""))
        // Vizitka's own start of the main screen (Avtorizacija's background start adds NEW_TASK).
        val nazaj = { zagnana { it.component?.className == MainActivity::class.java.name && it.flags and Intent.FLAG_ACTIVITY_NEW_TASK == 0 } }
        assertTrue(Okolje.pocakaj { nazaj() != null })

        // Without the server the user stays on the screen and is told so.
        s.stop()
        poslji.performClick()
        assertTrue(Okolje.pocakaj { ShadowToast.getTextOfLatestToast() == app.getString(R.string.log_text_07) })
        // The earlier wait has already drained the queue up to Vizitka's own start, so this looks
        // only at starts made after the failed send.
        assertNull(nazaj())
    }

    // ----------------------------------------------------------------------------------------- sound and tablet settings

    @Test
    fun zvokiShraniNastavitveInAlarmJihUporabi() {
        val main = glavni()
        shadowOf(main).clickMenuItem(R.id.nastavitveTablica)
        val zvoki = Robolectric.buildActivity(zvoki::class.java, zagnana(zvoki::class.java)).setup().get()
        val stikalo = { id: Int -> zvoki.findViewById<CompoundButton>(id) }
        zvoki.findViewById<View>(R.id.zvokiGumbSOS).performClick()
        zvoki.findViewById<RadioButton>(R.id.trajanje20s).performClick()
        stikalo(R.id.stikaloNocni).performClick()
        assertEquals("DA", p("stikaloNocni"))
        // The ring-volume mode excludes the night mode.
        stikalo(R.id.stikaloGlasnost).performClick()
        assertFalse(stikalo(R.id.stikaloNocni).isEnabled)
        stikalo(R.id.switchLocationRightAway).performClick()
        // Setting the progress fires the bar's listener, which is what stores "9" under
        // glasnostMain.
        zvoki.findViewById<SeekBar>(R.id.glasnost).progress = 9
        assertEquals(listOf("SOS", "trajanje20s", "DA", "NI", "DA", "DA", "9"),
            listOf("zvokAlarma", "trajanjeAlarma", "stikaloGlasnost", "stikaloNocni", "stikaloLokacijaSamodejnoTakoj",
                "stikaloLokacijaSamodejnoUdelezen", "glasnostMain").map { p(it) })
        // The test never tapped this switch: turning on the immediate location switch also checks
        // it, which matches the two "DA" values above.
        assertTrue(stikalo(R.id.switchLocationAfterAttended).isChecked)

        // A call arrives: the SOS sound rings at the phone's ring volume, for 20 seconds.
        val am = app.getSystemService(AudioManager::class.java)
        am.setStreamVolume(AudioManager.STREAM_RING, 3, 0)
        // The app maps the ring level onto the music stream and truncates. For example, with a
        // music maximum of 15 and a ring maximum of 7, 15 × 3/7 = 6.43, giving 6.
        val glasnost = (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (3f / am.getStreamMaxVolume(AudioManager.STREAM_RING))).toInt()
        s.alarm("POŽAR GOSPODARSKEGA POSLOPJA")
        // Only the first queued push of type "alarm" is handed on; any other push is ignored.
        potisni(s.prevzemiPotisna().first { it.podatki["tip"] == "alarm" }.podatki)
        // Handling the push queues a start of MyService, and the service is built from that Intent
        // and started so that it plays the alarm.
        val servis = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == MyService::class.java.name }
        Robolectric.buildService(MyService::class.java, servis).create().startCommand(0, 1)
        assertTrue(Okolje.pocakaj { AudioPlay.alarmPlaying })
        assertEquals(glasnost, am.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(zvok(R.raw.alarm2), shadowOf(AudioPlay.player).dataSource)
        // Every sound lasts an hour, so the stop at 20 seconds can only come from the app's own
        // timer. At 19 seconds it is still playing, and by 21 seconds it has stopped.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS)
        assertTrue(AudioPlay.alarmPlaying)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertFalse(AudioPlay.alarmPlaying)
    }

    @Test
    fun zvokiNavigacijaBrezAplikacijeNeKrozi() {
        // A Huawei phone without Petal Maps: choosing either app leaves Google, with no loop between the two.
        vnesi("huawei", "DA")
        val zvoki = Robolectric.buildActivity(zvoki::class.java).setup().get()
        val google = zvoki.findViewById<RadioButton>(R.id.set_navigation_google)
        val petal = zvoki.findViewById<RadioButton>(R.id.set_navigation_here)
        // Without the maps package, choosing the second app falls back to "google" and leaves the
        // Google button checked, which shows the two buttons do not keep switching each other.
        google.performClick()
        assertEquals("google", p("navigation_app"))
        petal.performClick()
        assertEquals("google", p("navigation_app"))
        assertTrue(google.isChecked)

        // Once the package the app checks for is installed, the same tap keeps "here".
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.huawei.maps.app"
            applicationInfo = ApplicationInfo().apply { packageName = "com.huawei.maps.app" }
        })
        petal.performClick()
        assertEquals("here", p("navigation_app"))
    }

    @Test
    fun poveljnikZvokiDolociZvokInGlasnostObvestil() {
        Okolje.prijaviClana(s)
        // webPage's menu opens it.
        val zaslon = Robolectric.buildActivity(poveljnikZvoki::class.java).setup().get()
        // These two buttons are checked on a first open, before anything has been stored.
        assertTrue(zaslon.findViewById<RadioButton>(R.id.zvokObvestilaError).isChecked)
        assertTrue(zaslon.findViewById<RadioButton>(R.id.glasnostObvestilaTelefon).isChecked)
        zaslon.findViewById<RadioButton>(R.id.zvokObvestilaSirena).performClick()
        zaslon.findViewById<RadioButton>(R.id.glasnostObvestila100).performClick()
        assertEquals("sirena", p("zvokObvestilaPoveljnik"))
        assertEquals("100", p("glasnostObvestilaPoveljnik"))

        // A commanders' notice with its own sound: the siren at full volume.
        val am = app.getSystemService(AudioManager::class.java)
        // The music stream is set low first, so the raise to its maximum below comes visibly from
        // the push.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0)
        potisni(mapOf("tip" to "webPage", "url" to Utils.APIpath(app) + "/APP/obvestilaNovo.php", "uID" to "true",
            "naslov" to "Obvestilo", "tekst" to "Sestanek poveljstva", "customSound" to "true"))
        // With customSound set to "true", the push raises music to its maximum (the "100" choice)
        // and loads the siren into `AudioPlay.error`.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(zvok(R.raw.notification_sirena), shadowOf(AudioPlay.error).dataSource)
    }

    @Test
    fun tablicaNastavitveVodijoAlarmTablice() {
        vnesi("tipNaprave", "tablica")
        // MainActivityTablet's menu opens it.
        val zaslon = Robolectric.buildActivity(tablicaNastavitve::class.java).setup().get()
        val stikalo = { id: Int -> zaslon.findViewById<CompoundButton>(id) }
        // These are the switch defaults on a fresh tablet: navigation off, location sharing on,
        // export on, volume off.
        assertEquals(listOf(false, true, true, false),
            listOf(R.id.switchZazeniNavigacijo, R.id.switchZazeniOddajanje, R.id.switchIzvoz, R.id.switchGlasnostTablica).map { stikalo(it).isChecked })
        stikalo(R.id.switchZazeniNavigacijo).performClick()
        stikalo(R.id.switchGlasnostTablica).performClick()
        // Without location sharing there is no departure report either.
        stikalo(R.id.switchZazeniOddajanje).performClick()
        // Turning location sharing off also unchecks export, so the stored values become "1", "0",
        // "0", "1".
        assertFalse(stikalo(R.id.switchIzvoz).isChecked)
        assertEquals(listOf("1", "0", "0", "1"),
            listOf("switchZazeniNavigacijo", "switchZazeniOddajanje", "switchIzvoz", "switchGlasnostTablica").map { p(it) })

        // The tablet's alarm push opens the navigation and starts no location sharing.
        potisni(mapOf("tip" to "tablicaAlarm", "tekst" to "POŽAR V INDUSTRIJSKI CONI"))
        // The tablet alarm opens the navigation search with the extra pot set to "NI".
        assertEquals("NI", zagnana(navigacija_iskanje::class.java)?.getStringExtra("pot"))
        // Only a check that the queue holds no InfiniteService start, together with the stored
        // flag below, shows that no sharing began.
        assertNull(generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == InfiniteService::class.java.name })
        assertEquals("NI", p("samodejnoPosiljanjeLokacijeAktivno"))
        // The tablet's own sounds play muted.
        AudioPlay.posljiINTsound(app)
        // With the volume switch on, the tablet's own sound leaves the music stream at 0.
        assertEquals(0, app.getSystemService(AudioManager::class.java).getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
