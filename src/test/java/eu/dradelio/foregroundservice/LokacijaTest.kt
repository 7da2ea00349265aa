/*
 * Robolectric tests of location sending, covering: the single send and the tracking modes on both
 * location screens, the two background services, the departure report, the stored track list, the
 * frequency screen, the timed AlarmPosiljajLokacijo receiver, navigation and the map. Platform GPS
 * fixes go through the shadow LocationManager (fiksi). Fused-provider fixes are handed straight to
 * the locationCallback field the code under test registered (googlov). Every check on the server
 * reads its recorded state through s.stanje() as the JSON arrays lokacije, sledi and izvozi. The
 * server is stopped after each test, and some tests also stop it mid-way to force the SMS paths.
 */
package eu.dradelio.foregroundservice

import android.Manifest
import android.app.Application
import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.telephony.SmsManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

/** Sending the location (screens, services, tracks, frequencies, the alarm receiver), navigation and the map. */
@RunWith(RobolectricTestRunner::class)
class LokacijaTest {
    private val s = Okolje.streznik()
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * This is the API base the app builds its URLs from. The map page URL is checked against it.
     */
    private val api get() = Utils.APIpath(app)
    private val lm get() = app.getSystemService(LocationManager::class.java)

    /**
     * Runs after every test, including the tests that already stopped the server themselves to cut
     * the connection.
     */
    @After fun konec() = s.stop()

    /**
     * Accuracy defaults to 5 m. The wall time and the elapsed-realtime stamp are set from the
     * current clocks, so each fix carries a current time.
     */
    private fun lok(lat: Double, lon: Double, acc: Float = 5f) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = acc
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /** The host's GPS fixes (the HMS stand-in hands them on from the platform LocationManager), delivered together. */
    private fun fiksi(vararg tocke: Location) {
        tocke.forEach {
            // Each fix moves the shadow clock 3 s forward and is restamped, so successive fixes
            // are 3 s apart. The looper is idled once at the end, so all fixes are delivered
            // together.
            ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3))
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            shadowOf(lm).simulateLocation(it)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The Google fused provider gives no fix here: its fixes are handed to the callback the code registered. */
    private fun googlov(o: Any, vararg tocke: Location) {
        // getDeclaredField searches only the object's own class, not its superclasses. Any object
        // passed here must therefore declare a field named locationCallback itself.
        val cb = o.javaClass.getDeclaredField("locationCallback").apply { isAccessible = true }.get(o) as LocationCallback
        tocke.forEach { cb.onLocationResult(LocationResult.create(listOf(it))) }
    }

    /**
     * s.stanje() is parsed again on every call. lokacija reads only element 0 of lokacije and
     * returns null while that array is empty.
     */
    private fun stanje(kaj: String) = JSONObject(s.stanje()).getJSONArray(kaj)
    private fun lokacija(): JSONObject? = stanje("lokacije").let { if (it.length() == 0) null else it.getJSONObject(0) }
    /**
     * Drains the started-service queue up to the first request for the class. Requests queued
     * before it are lost, and the result is null if none matches.
     */
    private fun zagnan(razred: Class<*>) = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == razred.name }

    /** A vehicle's tablet registered by its authorization SMS (passed on by the host), with the society's location. */
    private fun tablica() {
        // Registers the device as a tablet: the IMEI and device type are stored and its
        // authorization SMS goes to the server. The JSON gives society 101 the station position
        // that the departure tests measure distance from.
        val imei = "1800000000001"
        Utils.vnesi("IMEI", imei, app)
        Utils.vnesi("tipNaprave", "tablica", app)
        s.sms("+38641000101", "FireApp A:TAB$imei")
        Utils.vnesi("JSON", """[{"drustvoID":101,"lokacijax":"46.0569","lokacijay":"14.5058"}]""", app)
        Utils.vnesi("lokacijaEkipa", "GVC", app)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /**
     * Unlike zagnan, first() throws NoSuchElementException when the activity was never started, so
     * a missing start fails the test. Earlier starts in the queue are dropped.
     */
    private fun odprl(razred: Class<*>) = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == razred.name }

    /** A registered member whose main screen has fetched the profile (uporabnikTest.php), as at every start. */
    private fun clan(): String {
        Okolje.prijaviClana(s)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // check throws if the profile JSON never arrives, so no test goes on with an empty
        // profile.
        check(Okolje.pocakaj { Utils.preberi("JSON", app).startsWith("[{") })
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        Utils.vnesi("lokacijaEkipa", "GV-1", app) // as vozila leaves it after a departure
        return Utils.preberi("IMEI", app)
    }

    @Test
    fun huaweiPosljeLokacijoEnkratInNaslednjeSledenjeTece() {
        clan()
        Utils.vnesi("huawei", "DA", app)
        val glavni = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("DISABLE_pridobiPodatkeOUporabniku", true)).setup().get()
        // The huawei flag set just above makes this press open posiljajLokacijoHuawei, which odprl
        // then finds in the queue.
        glavni.findViewById<View>(R.id.koordinateText).performClick()
        val zaslon = Robolectric.buildActivity(posiljajLokacijoHuawei::class.java, odprl(posiljajLokacijoHuawei::class.java)).setup().get()
        assertEquals("$api/kartaMobile.php?key=mA7f3k", shadowOf(zaslon.findViewById<WebView>(R.id.webviewZemljevid)).lastLoadedUrl)

        zaslon.findViewById<View>(R.id.poslji1x).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first fix is 30 m off and the second 5 m off. Latitude 46.0601 reaching the server
        // shows that the coarse fix was passed over and the accurate one sent.
        fiksi(lok(46.0600, 14.5100, 30f), lok(46.0601, 14.5101))
        assertTrue(Okolje.pocakaj { lokacija() != null })
        assertEquals("46.0601", lokacija()!!.getString("lat"))
        assertEquals("GV-1", lokacija()!!.getString("ekipa"))

        // The next tracking run (on Huawei the HMS service) is not stopped by the single send.
        zaslon.findViewById<View>(R.id.tracking).performClick()
        // Robolectric does not run started services by itself, so the queued start request is
        // built and started here by hand.
        val zahteva = zagnan(LocationServiceHuawei::class.java)!!
        Robolectric.buildService(LocationServiceHuawei::class.java, zahteva).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        fiksi(lok(46.0610, 14.5110))
        assertTrue(Okolje.pocakaj { stanje("sledi").length() == 1 })
        fiksi(lok(46.0620, 14.5120))
        // After a further fix the service still has a GPS listener, so the earlier single send
        // removed only its own updates.
        assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
    }

    @Test
    fun posiljanjeBrezInternetaPonudiSms() {
        val imei = clan()
        Utils.vnesi("huawei", "DA", app)
        // The team name contains a space and is carried into the SMS unchanged, between the
        // coordinates and the code.
        Utils.vnesi("lokacijaEkipa", "AC 16/50", app) // a team whose name has a space
        val zaslon = Robolectric.buildActivity(posiljajLokacijoHuawei::class.java).setup().get()
        // The server is stopped after the screen is built but before the send, so the upload fails
        // and the SMS dialog is offered instead.
        s.stop()
        zaslon.findViewById<View>(R.id.poslji1x).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fiksi(lok(46.05, 14.5))
        val sms = app.getString(R.string.SMS_text_01)
        assertTrue(Okolje.pocakaj { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title == sms } == true })
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The coordinates are the fix's Double values as strings, so 46.05 and 14.5 carry no
        // trailing zeros.
        assertEquals("FireApp L:$imei 46.05 14.5 AC 16/50 NI", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text)
        // Once the server has the SMS, it records the location with pot set to SMS and the team
        // and code taken from the text.
        assertEquals("Lokacija zabeležena", Okolje.predajSms(s))
        assertEquals(listOf("SMS", "AC 16/50", "NI"), listOf("pot", "ekipa", "koda").map { lokacija()!!.getString(it) })
    }

    @Test
    fun naciniZazenejoInUstavijoPravegaServisa() {
        Okolje.dovoli()
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val g = Robolectric.buildActivity(posiljajLokacijo::class.java).setup().get()
        // On posiljajLokacijo the walk mode stores 1 and pes and starts InfiniteService.
        g.findViewById<View>(R.id.sledenjePes).performClick()
        assertEquals("1", Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", app))
        assertEquals("pes", Utils.preberi("nacinOddajanja", app))
        assertEquals(InfiniteService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        g.findViewById<View>(R.id.tracking).performClick() // another mode runs: nothing starts
        assertNull(shadowOf(app).nextStartedService)
        // Pressing the running mode again stores NI and sends a stop request for the same service.
        g.findViewById<View>(R.id.sledenjePes).performClick()
        assertEquals("NI", Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", app))
        assertEquals(InfiniteService::class.java.name, shadowOf(app).nextStoppedService.component?.className)

        Utils.vnesi("huawei", "DA", app)
        val h = Robolectric.buildActivity(posiljajLokacijoHuawei::class.java).setup().get()
        // On the huawei screen both the car mode and tracking run LocationServiceHuawei, and each
        // pair of presses starts and then stops it. The stopped queue is drained because it may
        // already hold earlier stops.
        for ((gumb, nacin) in listOf(R.id.sledenjeAvto to "5", R.id.tracking to "tracking")) {
            h.findViewById<View>(gumb).performClick()
            assertEquals(nacin, Utils.preberi("samodejnoPosiljanjeLokacijeAktivno", app))
            assertEquals(LocationServiceHuawei::class.java.name, shadowOf(app).nextStartedService.component?.className)
            h.findViewById<View>(gumb).performClick()
            val ustavljeni = generateSequence { shadowOf(app).nextStoppedService }.map { it.component?.className }.toList()
            assertTrue(ustavljeni.contains(LocationServiceHuawei::class.java.name))
        }

        // Without "always" location the modes are locked and the user is told why.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // This screen is built after the denial because the screen checks the permission while it
        // starts. The dialog that explains the lock is then the latest one shown.
        val brez = Robolectric.buildActivity(posiljajLokacijoHuawei::class.java).setup().get()
        assertFalse(brez.findViewById<View>(R.id.tracking).isEnabled)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun servisHuaweiPosiljaVsakPetiFiksInJaviIzvoz() {
        tablica()
        Utils.vnesi("nacinOddajanja", "pes", app)
        Utils.vnesi("samodejnoPosiljanjeLokacijeAktivno", "1", app)
        Utils.vnesi("alarmJaviIzvoz", "DA", app)
        // Started by hand with walk mode 1 stored, as the location screen would leave it.
        Robolectric.buildService(LocationServiceHuawei::class.java, Intent(app, LocationServiceHuawei::class.java)).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        val sever = listOf(46.0569, 46.0570, 46.0571, 46.0572, 46.0573, 46.0574) // ~11 m apart

        // The first fix at the station is sent at once.
        fiksi(lok(sever[0], 14.5058))
        assertTrue(Okolje.pocakaj { lokacija() != null })
        assertEquals("GVC", lokacija()!!.getString("ekipa"))
        // Fix sever[4] is 0.0004° (about 44 m) north, past the 30 m limit, so one departure is
        // reported and alarmJaviIzvoz returns to NI. lokacija() still shows sever[0], so none of
        // these four fixes was sent.
        fiksi(lok(sever[1], 14.5058), lok(sever[2], 14.5058), lok(sever[3], 14.5058), lok(sever[4], 14.5058)) // past 30 m: departure
        assertTrue(Okolje.pocakaj { Utils.preberi("alarmJaviIzvoz", app) == "NI" })
        assertEquals(1, stanje("izvozi").length())
        assertEquals(sever[0].toString(), lokacija()!!.getString("lat"))
        fiksi(lok(sever[5], 14.5058))
        // sever[5] is the fifth fix after the first, and it is the next one to reach the server.
        assertTrue(Okolje.pocakaj { lokacija()!!.getString("lat") == sever[5].toString() })

        // The system recreates the killed service without an intent (START_STICKY): sending goes on.
        val ponovno: Service = Robolectric.buildService(LocationServiceHuawei::class.java).create().get()
        // A null intent with startId 2 leaves the service only the stored mode and flags to
        // continue from.
        ponovno.onStartCommand(null, 0, 2)
        shadowOf(Looper.getMainLooper()).idle()
        fiksi(lok(sever[0], 14.5058))
        assertTrue(Okolje.pocakaj { lokacija()!!.getString("lat") == sever[0].toString() })
    }

    @Test
    fun izvozSeJaviTudiKoJePrviFiksPoOdhoduZe150mStran() {
        tablica()
        Utils.vnesi("alarmJaviIzvoz", "DA", app)
        // The car run on InfiniteService is started with a bare intent that carries no extras.
        val avto = Robolectric.buildService(InfiniteService::class.java, Intent(app, InfiniteService::class.java)).create().startCommand(0, 1).get()
        // At the station, then 220 m out on a 7 m fix (too coarse to report), then a 5 m fix further on.
        googlov(avto, lok(46.0569, 14.5058), lok(46.0589, 14.5058, 7f), lok(46.0591, 14.5058))
        // The 220 m fix is not sent because of its 7 m accuracy, yet the departure is reported
        // after the next 5 m fix, once only.
        assertTrue(Okolje.pocakaj { Utils.preberi("alarmJaviIzvoz", app) == "NI" })
        assertEquals(1, stanje("izvozi").length())
    }

    @Test
    fun googlovServisEnkratnaZahtevaInIzvoz() {
        tablica()
        // The server's one-shot request for the location (FCM tablicaLokacija).
        Robolectric.buildService(MessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "1234567890"); putString("tip", "tablicaLokacija") }))
        val zahteva = zagnan(InfiniteService::class.java)!!
        val enkrat = Robolectric.buildService(InfiniteService::class.java, zahteva).create().startCommand(0, 1).get()
        googlov(enkrat, lok(46.0600, 14.5100))
        // After one fix this one-shot run stops itself. The latitude 46.0600 reaches the server as
        // the Double string 46.06.
        assertTrue(shadowOf(enkrat).isStoppedBySelf)
        assertTrue(Okolje.pocakaj { lokacija()?.getString("lat") == "46.06" })

        Utils.vnesi("alarmJaviIzvoz", "DA", app)
        val avto = Robolectric.buildService(InfiniteService::class.java, Intent(app, InfiniteService::class.java)).create().startCommand(0, 1).get()
        // The last two fixes are 0.0012° and 0.0013° north of the station, about 133 m and 145 m.
        // There is one departure, and unlike the one-shot run the car run keeps going.
        googlov(avto, lok(46.0569, 14.5058), lok(46.0581, 14.5058), lok(46.0582, 14.5058))
        assertTrue(Okolje.pocakaj { Utils.preberi("alarmJaviIzvoz", app) == "NI" })
        assertEquals(1, stanje("izvozi").length())
        assertFalse(shadowOf(avto).isStoppedBySelf)
    }

    @Test
    fun seznamSlediPokazeInPonovnoPosljeSled() {
        clan()
        Utils.vnesi("huawei", "DA", app)
        // One track of two points, each stored as [time in ms, lat, lon] with the coordinates as
        // strings. The track is appended to whatever sledenjeJSON already holds.
        val sled = JSONArray().put(JSONArray().put(1717000000000L).put("46.0569").put("14.5058"))
            .put(JSONArray().put(1717000060000L).put("46.0600").put("14.5100"))
        Utils.vnesi("sledenjeJSON", JSONArray(Utils.preberi("sledenjeJSON", app)).put(sled).toString(), app)
        val zaslon = Robolectric.buildActivity(posiljajLokacijoHuawei::class.java).setup().get()
        // The karta menu item opens SeznamSledi, which lists one row per stored track.
        shadowOf(zaslon).clickMenuItem(R.id.karta)
        val seznam = Robolectric.buildActivity(SeznamSledi::class.java, odprl(SeznamSledi::class.java)).setup().get()
        val vrstice = seznam.findViewById<LinearLayout>(R.id.slediVertical)
        assertEquals(1, vrstice.childCount)
        val vrstica = vrstice.getChildAt(0) as LinearLayout
        // Child 0 of each row holds its number, starting at #1.
        assertEquals("#1", (vrstica.getChildAt(0) as TextView).text.toString())

        // Child 2 opens webPage with the track posted as track=<JSON>. Child 3 sends the track to
        // the server again under the current team.
        vrstica.getChildAt(2).performClick()
        val ogled = odprl(webPage::class.java)
        assertEquals("track=$sled", ogled.getStringExtra("postData"))
        vrstica.getChildAt(3).performClick()
        assertTrue(Okolje.pocakaj { stanje("sledi").length() == 1 })
        assertEquals("GV-1", stanje("sledi").getJSONObject(0).getString("ekipa"))
        assertEquals(2, stanje("sledi").getJSONObject(0).getJSONArray("sled").length())
    }

    @Test
    fun lokacijeShraniFrekvenci() {
        Okolje.prijaviClana(s)
        val l = Robolectric.buildActivity(Lokacije::class.java, Okolje.izGlavnegaMenija("Frekvence pošiljanja")).setup().get()
        l.findViewById<View>(R.id.int30Gumb).performClick()
        l.findViewById<View>(R.id.sms2Gumb).performClick()
        assertEquals("30", Utils.preberi("frekvencaInternet", app))
        assertEquals("2", Utils.preberi("frekvencaSMS", app))
        // Saving must start MainActivity, and odprl fails the test if it did not.
        l.findViewById<View>(R.id.shraniGumb).performClick()
        odprl(MainActivity::class.java)
    }

    @Test
    fun alarmPosljeEnoLokacijoInPoTrehNapakahSms() {
        val imei = clan()
        // The SMS failure counter starts at 0.
        Utils.vnesi("samodejnoPosiljanjeLokacijeSMStimer", "0", app) // as the walk mode leaves it
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) } // the phone plays the app's sounds
        // sprozi fires the receiver as AlarmManager would and hands it three identical fixes
        // through its locationCallback field.
        fun sprozi(lat: Double) {
            val r = AlarmPosiljajLokacijo()
            r.onReceive(app, Intent(app, AlarmPosiljajLokacijo::class.java))
            googlov(r, lok(lat, 14.5), lok(lat, 14.5), lok(lat, 14.5))
        }
        sprozi(46.07)
        assertTrue(Okolje.pocakaj { lokacija()?.getString("lat") == "46.07" })
        assertEquals("GV-1", lokacija()!!.getString("ekipa"))

        s.stop()
        // With the server down, each failed send raises the counter, to 1 and then 2, and no
        // location SMS is sent yet.
        for (n in 1..2) {
            sprozi(46.08)
            assertTrue(Okolje.pocakaj { Utils.preberi("samodejnoPosiljanjeLokacijeSMStimer", app) == "$n" })
        }
        assertFalse(shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text.startsWith("FireApp L:"))
        // The third failure sends the location by SMS instead and resets the counter to 0.
        sprozi(46.08)
        assertTrue(Okolje.pocakaj { shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text.startsWith("FireApp L:") })
        assertEquals("FireApp L:$imei 46.08 14.5 GV-1 NI", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text)
        assertEquals("0", Utils.preberi("samodejnoPosiljanjeLokacijeSMStimer", app))
    }

    @Test
    fun navigacijaBrezPozivaVodiDoDomaVGoogloviAplikaciji() {
        clan()
        val glavni = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("DISABLE_pridobiPodatkeOUporabniku", true)).setup().get()
        glavni.findViewById<View>(R.id.navigacijaGumb).performClick()
        val nav = Robolectric.buildActivity(navigacija_iskanje::class.java, odprl(navigacija_iskanje::class.java)).setup().get()
        // No call is running, so the destination shown is the station coordinates from the stored
        // profile.
        assertEquals("46.0569,14.5058", nav.findViewById<TextView>(R.id.navigacijaIskanjePridobljenNaslov).text.toString())
        nav.findViewById<View>(R.id.navigacijaIskanjeGumb).performClick()
        val i = shadowOf(nav).nextStartedActivity
        assertEquals("com.google.android.apps.maps", i.`package`)
        // The comma between latitude and longitude is percent-encoded as %2C in the navigation
        // URI.
        assertEquals("google.navigation:q=46.0569%2C14.5058", i.dataString)
    }

    @Test
    fun zemljevidDobiNaslovDomaInPonudiNavigacijo() {
        clan()
        val karta = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val gumb = karta.findViewById<View>(R.id.gumbNavigacijaGoogle)
        // The navigation button stays invisible until an address has been fetched.
        assertEquals(View.INVISIBLE, gumb.visibility)
        // onMapReady (never called here) starts with this request.
        val rezultat = MapsActivity::class.java.getDeclaredMethod("rezultatNavigacije").apply { isAccessible = true }
        rezultat.invoke(karta)
        // rezultatNavigacije asks the server for the society's address and label and stores them
        // in navigacijaNaslov and navigacijaNapis.
        assertTrue(Okolje.pocakaj { Utils.preberi("navigacijaNaslov", app) == "Lipa 1, 1000 Ljubljana" })
        assertEquals("Gasilski dom PGD Lipa", Utils.preberi("navigacijaNapis", app))
        gumb.performClick()
        assertEquals("google.navigation:q=Ljubljana", shadowOf(karta).nextStartedActivity.dataString)

        // A wrong society gets the server's refusal: an error toast, nothing stored.
        Utils.vnesi("drustvoID", "999", app)
        Utils.vnesi("navigacijaNaslov", "NI", app)
        rezultat.invoke(karta)
        assertTrue(Okolje.pocakaj { ShadowToast.showedToast("NAPAKA") })
        assertEquals("NI", Utils.preberi("navigacijaNaslov", app))
    }
}
