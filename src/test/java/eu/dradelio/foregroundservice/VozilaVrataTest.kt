/*
 * Tests the vehicle and door screens of a registered member. clan runs before each test: it
 * registers the member, registers a messaging token that later URLs carry as uID, and waits for
 * the profile array in JSON. The vehicle tests press the buttons that gumbiVozil reads from
 * LayoutVozila, then follow the server's izvozi and lokacije logs and the location-sharing key.
 * The door tests deliver a master push through MessagingService, which stores userSecret and opens
 * vrata, feed GPS positions with fix, and read the server's vrata log. Several tests stop the
 * server partway through to drive the offline paths, such as the SMS sent when a door cannot be
 * opened over the internet.
 */
package eu.dradelio.foregroundservice

import android.app.AlertDialog
import android.location.Location
import android.location.LocationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import android.telephony.SmsManager

import com.ebanx.swipebtn.SwipeButton
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

import java.net.URL
import java.time.Duration

/** Vozila and vrata of a registered member (Janez, member 7), from the profile the stand-in gives. */
@RunWith(RobolectricTestRunner::class)
class VozilaVrataTest {
    private val s = Okolje.streznik()
    private val app get() = Okolje.app
    private fun p(polje: String) = Utils.preberi(polje, app)

    @Before
    fun clan() {
        // The host's media decoder, so the horn can play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        Okolje.prijaviClana(s)
        // Firebase hands the phone its token; the app registers it (token.php).
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("zeton-janez-7")
        // Awaited because the token reaches the server only through a request; later requests
        // carry it as uID, as the vozilaIzvozi.php URL shows.
        assertTrue(Okolje.pocakaj { s.stanje().contains("zeton-janez-7") })
        // The main screen fetches the profile array (uporabnikTest.php) into JSON.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(Okolje.pocakaj { p("JSON").startsWith("[{") })
    }

    @After fun konec() = s.stop()

    /**
     * Parses the server state on each call, so every read sees the latest departures.
     */
    private fun izvozi() = JSONObject(s.stanje()).getJSONArray("izvozi")

    private fun gumbiVozil(zaslon: vozila): List<Button> {
        val seznam = zaslon.findViewById<LinearLayout>(R.id.LayoutVozila)
        // The rows appear only after the server answers, so their count is awaited before any
        // button is read.
        assertTrue(Okolje.pocakaj { seznam.childCount > 0 })
        // Each row is a LinearLayout whose first child is that vehicle's button; a different
        // layout would fail these casts.
        return (0 until seznam.childCount).map { (seznam.getChildAt(it) as LinearLayout).getChildAt(0) as Button }
    }

    /** The next started screen of [razred], past the others (the main screen's permission check opens Dovoljenja). */
    private fun odprt(razred: Class<*>): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == razred.name }

    /** The dialog last shown, after its show listener ran. */
    private fun dialog(): AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun izvozZNamenomDeliLokacijoInPovratek() {
        val zaslon = Robolectric.buildActivity(vozila::class.java).setup().get()
        val gumbi = gumbiVozil(zaslon)
        // The profile lists two vehicles. The first button's text starts with the registration and
        // the model on two lines.
        assertEquals(2, gumbi.size)
        assertTrue(gumbi[0].text.startsWith("GVC 16/25\nMAN TGM"))

        gumbi[0].performClick()
        // A blank purpose of spaces is refused with izvoz_namen_ni, and the dialog stays open, so
        // the same dialog is filled in again below.
        dialog().findViewById<EditText>(R.id.categoryEditText).setText("  ")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(app.getString(R.string.izvoz_namen_ni), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog().isShowing)

        dialog().findViewById<EditText>(R.id.categoryEditText).setText("Vaja črpanja")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(Okolje.pocakaj { p("izvozTablica") == "DA" })
        val izvoz = izvozi().getJSONObject(0)
        // A departure from the phone outside a call has obdobje 1, and userName is the member's
        // name from the profile.
        assertEquals("1", izvoz.getString("obdobje"))
        assertEquals("Vaja črpanja", izvoz.getString("vnos"))
        assertEquals("Janez Novak", izvoz.getString("userName"))
        // izvozilSem becomes 1, the vozila screen is started again and AudioPlay.error is playing.
        assertEquals("1", p("izvozilSem"))
        assertEquals("5", p("samodejnoPosiljanjeLokacijeAktivno"))
        assertEquals(InfiniteService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertTrue(odprt(vozila::class.java) != null)
        assertTrue(AudioPlay.error.isPlaying)

        // The location service sends the car's fixes with its team. Google's fused provider gives no fix under
        // Robolectric: the host hands five fixes, 110 m apart, to the callback the service registered.
        val servis = Robolectric.buildService(InfiniteService::class.java).create().startCommand(0, 1)
        // The callback is a private field, reached by reflection, so renaming locationCallback
        // breaks this test.
        val klic = InfiniteService::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(servis.get()) as LocationCallback
        // The five positions step 0.001 degrees north, with an accuracy of 5 m.
        for (i in 1..5) klic.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = 46.06 + i * 0.001; longitude = 14.51; accuracy = 5f })))
        assertTrue(Okolje.pocakaj { JSONObject(s.stanje()).getJSONArray("lokacije").length() > 0 })
        // The first location entry carries the vehicle's registration as its ekipa.
        assertEquals("GVC 16/25", JSONObject(s.stanje()).getJSONArray("lokacije").getJSONObject(0).getString("ekipa"))

        // A fresh vozila screen shows the car as out, so its button offers the return, and
        // confirming adds povratekTime.
        val znova = Robolectric.buildActivity(vozila::class.java).setup().get()
        gumbiVozil(znova)[0].performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(Okolje.pocakaj { izvozi().getJSONObject(0).has("povratekTime") })
        assertEquals("NI", p("samodejnoPosiljanjeLokacijeAktivno"))
        assertEquals(InfiniteService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun medPozivomIzvozBrezNamenaZasedenoVoziloInZemljevidNaHuaweiju() {
        // huawei DA makes the map menu open posiljajLokacijoHuawei later in this test.
        Utils.vnesi("huawei", "DA", app)
        s.alarm("POŽAR GOSPODARSKEGA POSLOPJA")
        // prej holds the buttons read before the other member's departure, so the screen is out of
        // date when its second button is pressed.
        val prej = gumbiVozil(Robolectric.buildActivity(vozila::class.java).setup().get())
        // Marija (member 12) takes GV-1 out from her own phone while Janez's screen still shows it free.
        URL(Utils.APIpath(app) + "/API/voziloIzvoz.php?uID=zeton-marija-12&dID=101&vID=2&obdobje=1&vnos=Interv.").readText()
        prej[1].performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The server refuses, and the toast names the member who already took the car.
        assertTrue(Okolje.pocakaj { ShadowToast.getTextOfLatestToast()?.contains("je že izvozil Marija Kos") == true })
        // The server refused the departure: the car's location is not shared.
        assertEquals("NI", p("samodejnoPosiljanjeLokacijeAktivno"))
        assertEquals(null, shadowOf(app).nextStartedService)
        // Clears the recorded dialogs, so getLatestAlertDialog returns null unless a new dialog
        // opens.
        ShadowAlertDialog.reset()
        val zaslon = Robolectric.buildActivity(vozila::class.java).setup().get()
        val gumbi = gumbiVozil(zaslon)
        // On a fresh screen the taken vehicle's button names who has it, and pressing it opens no
        // dialog.
        assertTrue(gumbi[1].text.contains("Marija Kos"))
        gumbi[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())

        // During the call the first vehicle's departure needs only confirming, with no purpose
        // typed in.
        gumbi[0].performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Two entries: the other member's departure, then this one, whose vnos is Interv.
        assertTrue(Okolje.pocakaj { izvozi().length() == 2 })
        assertEquals("Interv.", izvozi().getJSONObject(1).getString("vnos"))
        assertEquals(InfiniteService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        // The map of the Huawei phone turns the car sharing off: the service that runs stops.
        shadowOf(zaslon).clickMenuItem(R.id.zemljevidVozila)
        val karta = odprt(posiljajLokacijoHuawei::class.java)
        val zemljevid = Robolectric.buildActivity(posiljajLokacijoHuawei::class.java, karta).setup().get()
        zemljevid.findViewById<View>(R.id.sledenjeAvto).performClick()
        assertEquals("NI", p("samodejnoPosiljanjeLokacijeAktivno"))
        // Drains every recorded stop, because earlier stops may be queued ahead of this one; the
        // list is also the failure message.
        val ustavljeni = generateSequence { shadowOf(app).nextStoppedService }.map { it.component?.className }.toList()
        assertTrue(ustavljeni.toString(), ustavljeni.contains(InfiniteService::class.java.name))
    }

    @Test
    fun seznamIzvozovNavigacijaInBrezInterneta() {
        val zaslon = Robolectric.buildActivity(vozila::class.java).setup().get()
        gumbiVozil(zaslon)
        shadowOf(zaslon).clickMenuItem(R.id.seznamIzvoz)
        // The departures list opens webPage on vozilaIzvozi.php with the member's uID and dID.
        assertTrue(odprt(webPage::class.java)!!.getStringExtra("url")!!.contains("/APP/vozilaIzvozi.php?uID=zeton-janez-7&dID=101"))
        shadowOf(zaslon).clickMenuItem(R.id.zemljevidVozila)
        assertTrue(odprt(posiljajLokacijo::class.java) != null)

        // With the server up, the navigation button opens navigacija_iskanje with pot NI.
        zaslon.findViewById<View>(R.id.vozilaNavigacijaGumb).performClick()
        var navigacija: Intent? = null
        assertTrue(Okolje.pocakaj { navigacija = odprt(navigacija_iskanje::class.java); navigacija != null })
        assertEquals("NI", navigacija!!.getStringExtra("pot"))

        // With the server stopped, the same button only moves internetCheck away from NI and opens
        // no navigation screen.
        s.stop()
        zaslon.findViewById<View>(R.id.vozilaNavigacijaGumb).performClick()
        assertTrue(Okolje.pocakaj { p("internetCheck") != "NI" })
        assertEquals(null, odprt(navigacija_iskanje::class.java))
    }

    // ------------------------------------------------------------------------------------------ vrata

    /** The station (lokacijax/lokacijay of the profile) and a point [metrov] north of it. */
    private fun fix(metrov: Double) {
        val lm = app.getSystemService(LocationManager::class.java)
        // GPS is enabled in the shadow LocationManager, so the simulated position reaches the
        // listeners.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The client asks for a fix every 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // metrov is turned into a latitude offset: fix(200.0) gives 46.0569 + 200 / 111195,
            // about 46.05870, which the screen shows as 200 m.
            latitude = 46.0569 + metrov / 111195.0; longitude = 14.5058; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Idles so the location callback on the main looper has updated the screen before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The server's master push: it writes the member's door secret (vnesi1) and opens the doors screen. Nothing else
     * in the app writes userSecret, which Utils.get2faKey reads.
     */
    private fun vrataPoPotisnem(skrivnost: String = "JNovakVrata2024"): vrata {
        val b = Bundle().apply {
            putString("from", "brigada")
            // Every entry becomes a string in the push data; the unused intent extras and vnesi
            // slots are set to NI.
            mapOf("tip" to "master", "intent" to vrata::class.java.name, "start" to "DA", "notification" to "NI",
                "intent1ExtraName" to "NI", "intent2ExtraName" to "NI", "intent3ExtraName" to "NI",
                "vnesi1Name" to "userSecret", "vnesi1Value" to skrivnost, "vnesi2Name" to "NI", "vnesi3Name" to "NI")
                .forEach { (k, v) -> putString(k, v) }
        }
        // RemoteMessage is built from the bundle and handed straight to onMessageReceived, as the
        // messaging library would deliver it.
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(b))
        val namen = odprt(vrata::class.java)
        // The intent that the push started builds the screen, so extras set by the push reach
        // vrata.
        return Robolectric.buildActivity(vrata::class.java, namen).setup().get()
    }

    /**
     * Parses the server state on each call; each request to open a door adds one entry.
     */
    private fun dnevnikVrat() = JSONObject(s.stanje()).getJSONArray("vrata")

    @Test
    fun vrataSeOdprejoZGumbomSamoBlizuDoma() {
        Utils.vnesi("huawei", "DA", app)
        val zaslon = vrataPoPotisnem()
        // The door buttons have ids 1 and 2, one per door slot, and slot 2 is labelled
        // RAZSVETLJAVA.
        val garaza = zaslon.findViewById<Button>(1)
        val luc = zaslon.findViewById<Button>(2)
        assertEquals("RAZSVETLJAVA", luc.text.toString())

        fix(200.0)
        assertEquals("200 m", zaslon.findViewById<TextView>(R.id.oddaljenostVrata).text.toString())
        // At 200 m both buttons are disabled. The click on luc must record nothing, which the
        // later log length of 1 confirms.
        assertFalse(luc.isEnabled || garaza.isEnabled)
        luc.performClick()

        fix(20.0)
        // At 20 m both buttons are enabled.
        assertTrue(luc.isEnabled && garaza.isEnabled)
        luc.performClick()
        assertTrue(Okolje.pocakaj { dnevnikVrat().length() > 0 })
        // The extra 300 ms lets a second entry arrive if one click sent two requests, so the count
        // of 1 means something.
        Thread.sleep(300)
        assertEquals(1, dnevnikVrat().length())
        val vnos = dnevnikVrat().getJSONObject(0)
        // The entry names slot 2 with its label, the result OK and the internet path.
        assertEquals("2 Razsvetljava", vnos.getString("vrata"))
        assertEquals("OK", vnos.getString("izid"))
        assertEquals("internet", vnos.getString("pot"))

        shadowOf(zaslon).clickMenuItem(R.id.kontrolaPristopa)
        // kontrolaPristopa opens webPage on API/vrata/index.php with the dID value.
        assertTrue(odprt(webPage::class.java)!!.getStringExtra("url")!!.endsWith("/API/vrata/index.php?dID=mA7f3k"))
    }

    @Test
    fun vrataSeOdprejoTudiBrezDovoljenjaZaLokacijo() {
        // With both location permissions denied, the screen must still build its door buttons from
        // the profile.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val zaslon = vrataPoPotisnem()
        assertEquals("RAZSVETLJAVA", zaslon.findViewById<Button>(2).text.toString())
    }

    @Test
    fun enaVrataSeOdprejoSPotegom() {
        // A brigade with one door: the profile lists slot 1 only.
        val profil = JSONArray(p("JSON"))
        // With aktiviran2 and aktiviran3 set to NE, only slot 1 is left, and the screen shows the
        // swipe button.
        profil.getJSONObject(0).getJSONObject("odpiranjaVrat").put("aktiviran2", "NE").put("aktiviran3", "NE")
        Utils.vnesi("JSON", profil.toString(), app)
        Utils.vnesi("huawei", "DA", app)
        val zaslon = vrataPoPotisnem()
        val poteg = zaslon.findViewById<SwipeButton>(R.id.swipeBtnVrata)
        fix(10.0)
        // At 10 m the swipe button is visible and enabled, and its click opens slot 1.
        assertTrue(poteg.isEnabled && poteg.visibility == View.VISIBLE)
        poteg.performClick()
        assertTrue(Okolje.pocakaj { dnevnikVrat().length() > 0 })
        assertEquals("1 Garaža", dnevnikVrat().getJSONObject(0).getString("vrata"))
        assertEquals("OK", dnevnikVrat().getJSONObject(0).getString("izid"))
    }

    @Test
    fun brezSkrivnostiStreznikZavrneBrezInternetaGreSms() {
        Utils.vnesi("huawei", "DA", app)
        // The push stores NI as the secret, so the server answers Napačna koda 2FA and the app
        // shows the toast vrata_text_09.
        val zaslon = vrataPoPotisnem(skrivnost = "NI")
        fix(5.0)
        zaslon.findViewById<Button>(1).performClick()
        assertTrue(Okolje.pocakaj { dnevnikVrat().length() > 0 })
        assertEquals("Napačna koda 2FA", dnevnikVrat().getJSONObject(0).getString("izid"))
        assertTrue(Okolje.pocakaj { ShadowToast.getTextOfLatestToast() == app.getString(R.string.vrata_text_09) })

        // A second push restores the secret before the server is stopped, so the door request can
        // only go out by SMS.
        val drugic = vrataPoPotisnem()
        fix(5.0)
        s.stop()
        drugic.findViewById<Button>(1).performClick()
        assertTrue(Okolje.pocakaj { shadowOf(SmsManager.getDefault()).lastSentTextMessageParams?.text?.startsWith("FireApp V:") == true })
        // The SMS text starts with FireApp V: followed by the values the assertion names.
        assertTrue(shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text.startsWith("FireApp V:1700000000007 101 1 "))
        // Okolje.predajSms hands the sent SMS to the server, whose reply must be Ukaz poslan:
        // vrata 1.
        assertEquals("Ukaz poslan: vrata 1", Okolje.predajSms(s))
    }
}
