/*
 * Drives the app's web-page screens under Robolectric against the server from Okolje.streznik(),
 * whose state each test reads back as JSON through s.stanje(). The helpers build on each other:
 * clan registers a member and waits for the profile array in the JSON key, clanVPozivu adds a
 * raised call, the vTeku flag and a MyService the system lists as running, and monitor opens the
 * monitoring screen through the manual pager's menu. Screens opened by clicks are found by
 * draining the application's queue of started intents with odprl, so every lookup consumes the
 * intents before its match, and screens must be looked up in the order they were started. The
 * closing tests confirm through one or two dialogs and then compare the server's pozivi entries
 * with the local vTeku flag.
 */
package eu.dradelio.foregroundservice

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

/** The call monitor and its closing, the other monitor pages, news, and the webPage shell. */
@RunWith(RobolectricTestRunner::class)
class StraniTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server, and konec
     * stops it afterwards.
     */
    private val s = Okolje.streznik()
    private val app: android.app.Application get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so Utils.APIpath is read from the application at each use; every asserted address
     * starts with it.
     */
    private val api get() = Utils.APIpath(app)

    /**
     * Runs after every test, including the tests that already called s.stop() themselves to cut
     * the connection.
     */
    @After fun konec() = s.stop()

    /**
     * Returns the URL that the shadow WebView recorded last for the view with that id, which is
     * the page the screen asked to load.
     */
    private fun naslov(a: android.app.Activity, id: Int) = shadowOf(a.findViewById<WebView>(id)).lastLoadedUrl
    /**
     * Parses the server state on each call, so every read sees the latest answers; the first call
     * raised is entry 0 and the next is entry 1.
     */
    private fun pozivi() = JSONObject(s.stanje()).getJSONArray("pozivi")
    /** The options menu as the action bar builds it (onCreateOptionsMenu). */
    private fun meni(a: androidx.appcompat.app.AppCompatActivity) = androidx.appcompat.view.menu.MenuBuilder(a).also { a.onCreateOptionsMenu(it) }
    /**
     * Pops started intents until one names razred; the intents before it are discarded. If the
     * queue runs dry, first throws NoSuchElementException, so a call whose result is ignored still
     * works as an assertion that the screen was started.
     */
    private fun odprl(razred: Class<*>) = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == razred.name }

    /** A registered member whose main screen has fetched the profile (uporabnikTest.php), as at every start. */
    private fun clan(): Context {
        Okolje.prijaviClana(s)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // check throws IllegalStateException if the profile array never arrives, so no test runs
        // on a half-registered member.
        check(Okolje.pocakaj { Utils.preberi("JSON", app).startsWith("[{") })
        return app
    }

    /** A registered member in a running call (PRIDEM given, MyService running as the system reports it). */
    private fun clanVPozivu(): Context {
        val ctx = clan()
        // Raises a call on the server, which becomes entry 0 of pozivi.
        s.alarm("POŽAR STANOVANJSKE HIŠE")
        // The local running-call flag; a confirmed close is expected to turn it to NI, and a
        // refused close leaves it DA.
        Utils.vnesi("vTeku", "DA", ctx)
        // The shadow ActivityManager must list MyService as running, which lets the close be
        // checked through the stop request that nextStoppedService records.
        shadowOf(ctx.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(ctx, MyService::class.java)
        }))
        return ctx
    }

    /** The monitor as the manual pager's menu opens it. */
    private fun monitor(): monitoring {
        val rocno = Robolectric.buildActivity(alarmRocno::class.java).setup().get()
        shadowOf(rocno).clickMenuItem(R.id.monitor)
        // The screen is built from the intent that the menu click recorded, so whatever extras
        // alarmRocno puts on it reach monitoring.
        return Robolectric.buildActivity(monitoring::class.java, odprl(monitoring::class.java)).setup().get()
    }

    private fun zakljuci(mon: monitoring, gumb: Int) {
        shadowOf(mon).clickMenuItem(R.id.zakljucipoziv)
        // gumb picks the button of the close dialog, for example DialogInterface.BUTTON_POSITIVE
        // to confirm or BUTTON_NEGATIVE to decline.
        ShadowAlertDialog.getLatestAlertDialog().getButton(gumb).performClick()
        shadowOf(Looper.getMainLooper()).idle() // a dialog button's click is delivered through the looper
    }

    @Test
    fun monitoringZakljuciPozivInPonastaviStanje() {
        val ctx = clanVPozivu()
        val mon = monitor()
        // With vTeku DA and no gzApp flag, the monitor loads ekran/novo.php in tablica mode; the
        // next test shows that gzApp DA switches the page.
        assertEquals("$api/ekran/novo.php?dID=mA7f3k&mode=tablica", naslov(mon, R.id.webView))
        assertTrue(meni(mon).findItem(R.id.zakljucipoziv) != null)

        zakljuci(mon, DialogInterface.BUTTON_POSITIVE)
        // Finishing follows the server's answer (it does not happen when the server is stopped),
        // so it is awaited through Okolje.pocakaj.
        assertTrue(Okolje.pocakaj { mon.isFinishing })
        assertTrue(pozivi().getJSONObject(0).getBoolean("zakljucen"))
        assertEquals("NI", Utils.preberi("vTeku", ctx))
        // zastavicaKoncano DA is written together with vTeku NI on a confirmed close.
        assertEquals("DA", Utils.preberi("zastavicaKoncano", ctx))
        // If nothing was stopped, nextStoppedService is null, the safe call yields null and
        // assertEquals fails.
        assertEquals(MyService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        val glavni = odprl(MainActivity::class.java)
        // The main screen restarted after the close carries status zakljuceno and the
        // DISABLE_pridobiPodatkeOUporabniku flag set to true.
        assertEquals("zakljuceno", glavni.getStringExtra("status"))
        assertTrue(glavni.getBooleanExtra("DISABLE_pridobiPodatkeOUporabniku", false))
    }

    @Test
    fun gaspisNeZakljuciNaStrezniku_oddajaTudiVAplikaciji() {
        val ctx = clanVPozivu()
        // gzApp DA moves the monitor to APP/tablica/pregledPozivov.php, checked two lines below.
        Utils.vnesi("gzApp", "DA", ctx)
        // The society reports calls to GASPIS (profile field gaspisEnabled).
        fun gaspis() = Utils.vnesi("JSON", JSONArray(Utils.preberi("JSON", ctx)).apply { getJSONObject(0).put("gaspisEnabled", 1) }.toString(), ctx)

        // A var, because a second monitor is built for the second call.
        var mon = monitor()
        assertEquals("$api/APP/tablica/pregledPozivov.php?dID=mA7f3k", naslov(mon, R.id.webView))
        // The gaspisEnabled flag goes into the profile after the screen has opened and before the
        // close is confirmed; the second dialog checked below appears only with it set.
        gaspis()
        zakljuci(mon, DialogInterface.BUTTON_POSITIVE)
        // Declining the second dialog closes the call on the server with gaspis 0 and shows the
        // al_text_39 toast, yet the app keeps the call open: vTeku stays DA and the monitor does
        // not finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(Okolje.pocakaj { pozivi().getJSONObject(0).optString("gaspis") == "0" })
        assertTrue(Okolje.pocakaj { ShadowToast.showedToast(app.getString(R.string.al_text_39)) })
        assertEquals("DA", Utils.preberi("vTeku", ctx))
        assertFalse(mon.isFinishing)

        // A second call becomes pozivi entry 1; this time the positive answer in the second dialog
        // records gaspis 1 and closes the call in the app as well.
        s.alarm("TEHNIČNA POMOČ")
        mon = monitor()
        gaspis()
        zakljuci(mon, DialogInterface.BUTTON_POSITIVE)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Okolje.pocakaj { mon.isFinishing })
        assertEquals("1", pozivi().getJSONObject(1).getString("gaspis"))
        assertEquals("NI", Utils.preberi("vTeku", ctx))
    }

    @Test
    fun zakljucevanjeBrezInternetaPustiPozivInBrezPraviceNiMenija() {
        val ctx = clanVPozivu()
        val mon = monitor()
        // The server is stopped before confirming, so the close request fails. The test expects
        // only some new toast, counted against toastov, and no particular text.
        s.stop()
        val toastov = ShadowToast.shownToastCount()
        zakljuci(mon, DialogInterface.BUTTON_POSITIVE)
        assertTrue(Okolje.pocakaj { ShadowToast.shownToastCount() > toastov })
        assertEquals("DA", Utils.preberi("vTeku", ctx))
        assertFalse(mon.isFinishing)
        // s.stanje() still answers after stop, and its state shows that the call was never marked
        // zakljucen.
        assertFalse(JSONObject(s.stanje()).getJSONArray("pozivi").getJSONObject(0).getBoolean("zakljucen"))

        val profil = JSONArray(Utils.preberi("JSON", ctx))
        // zakljucevanje 0 in the stored profile hides the close item, so findItem returns null. A
        // fresh monitor is built, so its menu reads the edited profile.
        profil.getJSONObject(0).put("zakljucevanje", "0")
        Utils.vnesi("JSON", profil.toString(), ctx)
        assertNull(meni(monitor()).findItem(R.id.zakljucipoziv))
    }

    @Test
    fun straniMonitorjevInNoviceNalozijoSvojNaslov() {
        val ctx = clan()
        val vaje = Robolectric.buildActivity(Vaje::class.java).setup().get()
        // The odzivnik item of Vaje opens monitoringVaje, which loads admin/index.php with the
        // com_loginassist option and key k.
        shadowOf(vaje).clickMenuItem(R.id.odzivnik)
        val mv = Robolectric.buildActivity(monitoringVaje::class.java, odprl(monitoringVaje::class.java)).setup().get()
        assertEquals("$api/admin/index.php?option=com_loginassist&k=mV2q9d", naslov(mv, R.id.webView))

        // webPage needs a url extra; the base $api/ is enough for its menu to open monitorEkipa1
        // on the odsotnostGraf page.
        val stran = Robolectric.buildActivity(webPage::class.java, Intent(ctx, webPage::class.java).putExtra("url", "$api/")).setup().get()
        shadowOf(stran).clickMenuItem(R.id.odsotnostGraf)
        val ekipa = Robolectric.buildActivity(monitorEkipa1::class.java, odprl(monitorEkipa1::class.java)).setup().get()
        assertEquals("$api/ekran/odsotnostGraf.php?dID=mA7f3k&mode=tablica", naslov(ekipa, R.id.webView_ekipa))

        // Built directly with the level extra 0; the map page takes the same dID value as key,
        // with view=tablica.
        val karta = Robolectric.buildActivity(monitorinKarta::class.java, Intent(ctx, monitorinKarta::class.java).putExtra("level", 0)).setup().get()
        assertEquals("$api/karta.php?key=mA7f3k&view=tablica", naslov(karta, R.id.webView_karta))
        shadowOf(karta).clickMenuItem(R.id.osveziZemljevid)
        // osveziZemljevid reloads the current page instead of loading a new address, so the shadow
        // counts exactly one reload.
        assertEquals(1, shadowOf(karta.findViewById<WebView>(R.id.webView_karta)).reloadInvocations)

        // This second main screen is built with the same flag that the closed call passes, and its
        // news button is then pressed.
        val glavni = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java)
            .putExtra("DISABLE_pridobiPodatkeOUporabniku", true)).setup().get()
        glavni.findViewById<View>(R.id.noviceGumb).performClick()
        // The count of news comes with the start's lastSeen answer; opening the news marks them read.
        assertTrue(Okolje.pocakaj { Utils.preberi("steviloNovicNovo", ctx) == "3" })
        val novice = Robolectric.buildActivity(novice::class.java, odprl(novice::class.java)).setup().get()
        // Opening novice copies the new count (3) into steviloNovic.
        assertEquals("3", Utils.preberi("steviloNovic", ctx))
        assertTrue(naslov(novice, R.id.webView_novice).startsWith("$api/admin/index.php?option=com_loginassist&k="))

        // Links stay inside each page's WebView.
        val alarmiranje = Robolectric.buildActivity(Alarmiranje::class.java).setup().get()
        // Each pair is a screen and its WebView id. shouldOverrideUrlLoading returning true while
        // lastLoadedUrl becomes the link shows that the client loads the link in its own view.
        for ((a, id) in listOf(alarmiranje to R.id.webViewAlarmiranje, karta to R.id.webView_karta, novice to R.id.webView_novice)) {
            val w = a.findViewById<WebView>(id)
            assertTrue(shadowOf(w).webViewClient.shouldOverrideUrlLoading(w, "$api/APP/selektivno.php"))
            assertEquals("$api/APP/selektivno.php", shadowOf(w).lastLoadedUrl)
        }
    }

    /** A tap on a link of the page, as the WebView reports it (hit test) under the finger. */
    private fun tapni(stran: webPage, povezava: String) {
        val w = stran.findViewById<WebView>(R.id.webPageView)
        // webPage reads the tapped link from the hit test result, so the result is set before the
        // touch is sent.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, povezava))
        // A down and an up at the same point form the tap. The arguments are downTime, eventTime,
        // action, x, y and metaState.
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun obvestilaVSpletniStraniPovezavePrenosiInNazaj() {
        val ctx = clan()
        val glavni = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java)
            .putExtra("DISABLE_pridobiPodatkeOUporabniku", true)).setup().get()
        // obvestilaGumb opens webPage titled OBVESTILA on obvestilaNovo.php with the member's uID.
        glavni.findViewById<View>(R.id.obvestilaGumb).performClick()
        val stran = Robolectric.buildActivity(webPage::class.java, odprl(webPage::class.java)).setup().get()
        assertEquals("OBVESTILA", stran.title.toString())
        assertTrue(naslov(stran, R.id.webPageView).startsWith("$api/APP/obvestilaNovo.php?uID="))

        // The POT value is URL-encoded here. The navigation intent must carry it decoded and
        // upper-cased in its pot extra, and must carry FLAG_ACTIVITY_NEW_TASK.
        tapni(stran, "$api/APP/poveljniki/navigacija.php?POT=" + java.net.URLEncoder.encode("Celovška 100, Ljubljana", "UTF-8"))
        val nav = odprl(navigacija_iskanje::class.java)
        assertEquals("CELOVŠKA 100, LJUBLJANA", nav.getStringExtra("pot"))
        assertTrue(nav.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val zemljevidi = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        // Registering an activity in the maps package with an https VIEW filter lets the shadow
        // package manager resolve the link. The started intent must then name that package and
        // keep the link as its data.
        shadowOf(app.packageManager).addActivityIfNotPresent(zemljevidi)
        shadowOf(app.packageManager).addIntentFilterForActivity(zemljevidi, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
        })
        tapni(stran, "https://www.google.com/maps/place/46.0569,14.5058")
        // Takes the first started intent that names a package, skipping intents addressed to a
        // component that are still queued.
        val karta = generateSequence { shadowOf(app).nextStartedActivity }.first { it.`package` != null }
        assertEquals("com.google.android.apps.maps", karta.`package`)
        assertEquals("https://www.google.com/maps/place/46.0569,14.5058", karta.dataString)

        val alarmi = app.getSystemService(AlarmManager::class.java)
        // A repeating broadcast for AlarmOdgovoriVaje, request code 6, is scheduled first, so the
        // #removeReminder link has an alarm to cancel; the check is that no alarm for that
        // receiver remains.
        alarmi.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1800000,
            PendingIntent.getBroadcast(app, 6, Intent(app, AlarmOdgovoriVaje::class.java), PendingIntent.FLAG_CANCEL_CURRENT))
        tapni(stran, "$api/APP/obvestilaNovo.php#removeReminder")
        assertTrue(shadowOf(alarmi).scheduledAlarms.none { shadowOf(it.operation).savedIntent.component?.className == AlarmOdgovoriVaje::class.java.name })

        val prenos = shadowOf(stran.findViewById<WebView>(R.id.webPageView)).downloadListener
        // An ordinary URL with a Content-Disposition filename goes through DownloadManager, and
        // requestCount counts the request that was enqueued.
        prenos.onDownloadStart("$api/zapisnik.pdf", "", "attachment; filename=zapisnik.pdf", "application/pdf", 10)
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)
        // A data: URL is not enqueued. Its payload must be written straight into the public
        // Downloads folder as a .pdf file whose text matches the assertion.
        prenos.onDownloadStart("data:application/pdf;base64,UERGIQ==", "", "", "application/pdf", 4)
        val prenosi = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertTrue(prenosi.listFiles()!!.any { it.name.endsWith(".pdf") && it.readText() == "PDF!" })

        // Back from the notices page of a full user goes to the main screen.
        stran.onBackPressed()
        // odprl throws if MainActivity was not started, so this lookup is itself the assertion;
        // the same holds for nePridem below.
        odprl(MainActivity::class.java)
        // The backIntent extra nePridem sends the back press to the nePridem screen instead of the
        // main one.
        val iz = Robolectric.buildActivity(webPage::class.java, Intent(ctx, webPage::class.java).putExtra("url", "$api/")
            .putExtra("backIntent", "nePridem")).setup().get()
        iz.onBackPressed()
        odprl(nePridem::class.java)
    }

    @Test
    fun prostiUporabnikDobiUrnoPreverjanjeBaterijoInSvezProfil() {
        // prijaviClana with this number and id registers a different member. No MainActivity is
        // built, and the screen is taken from what the registration starts.
        val ctx = Okolje.prijaviClana(s, "+38641000015", "1700000000015")
        // Avtorizacija routes a free user (freeUser 3) to the free users' home page.
        val stran = Robolectric.buildActivity(webPage::class.java, odprl(webPage::class.java)).setup().get()
        assertTrue(naslov(stran, R.id.webPageView).startsWith("$api/APP/freeUsers/index.php?uID="))

        // Profile sync (uporabnikTest.php) brings the server's change.
        assertTrue(Okolje.pocakaj { Utils.preberi("JSON", ctx).contains("Luka Zupan") })
        // powerSaverIntent DA is expected once the profile sync has run.
        assertEquals("DA", Utils.preberi("powerSaverIntent", ctx))

        val ura = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == AlarmBroadcastReceiver::class.java.name }
        assertEquals(AlarmManager.INTERVAL_HOUR, ura.interval)
        // The trigger time is a whole multiple of an hour in epoch milliseconds, so the alarm
        // fires on a full hour in UTC, for example 10:00:00.000.
        assertEquals(0L, ura.triggerAtTime % AlarmManager.INTERVAL_HOUR)
        // zadnjiTest is forced to 1 so the receiver's write can be seen: afterwards it must hold
        // the current epoch seconds, within 5.
        Utils.vnesi("zadnjiTest", "1", ctx)
        AlarmBroadcastReceiver().onReceive(ctx, shadowOf(ura.operation).savedIntent)
        assertTrue(System.currentTimeMillis() / 1000 - Utils.preberi("zadnjiTest", ctx).toLong() < 5)

        // Battery optimisation is on: the warning asks to turn it off.
        val opozorilo = stran.findViewById<View>(R.id.warningButtonWeb)
        // The shadow PowerManager reports by default that the app is not exempt from battery
        // optimisation, so the warning shows.
        assertEquals(View.VISIBLE, opozorilo.visibility)
        opozorilo.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive answer must start Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS; any
        // over the drained queue allows other starts before it.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS })

        // Menu of a free user: no commander sounds; refreshing the data (uporabnik.php) opens the free users' home.
        assertFalse(meni(stran).findItem(R.id.poveljnikZvoki).isVisible)
        // Changes posiljanje to 3 on the server, so the refresh can be seen to fetch the new value
        // into the local key.
        s.nastavi(15, "posiljanje", "3")
        shadowOf(stran).clickMenuItem(R.id.osveziPodatke)
        assertTrue(Okolje.pocakaj { Utils.preberi("posiljanje", ctx) == "3" })
        assertTrue(odprl(webPage::class.java).getStringExtra("url")!!.startsWith("$api/APP/freeUsers/index.php"))

        // Back on the home page with no history leaves to the phone's home screen.
        stran.onBackPressed()
        // With no page history, the back press is expected to start an intent in CATEGORY_HOME.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.hasCategory(Intent.CATEGORY_HOME) })
    }

    @Test
    fun stranSeNeNalozi_dialogInObvestilaBrezPovezave() {
        val ctx = clan()
        // With freeUser 2, the load error must open the obvestila screen.
        Utils.vnesi("freeUser", "2", ctx)
        val url = "$api/APP/obvestilaNovo.php?uID=x"
        val stran = Robolectric.buildActivity(webPage::class.java, Intent(ctx, webPage::class.java).putExtra("url", url)).setup().get()
        val w = stran.findViewById<WebView>(R.id.webPageView)
        // The error is sent straight to the client, as the WebView would report it. The page must
        // then load about:blank and show an androidx AlertDialog.
        shadowOf(w).webViewClient.onReceivedError(w, -2, "net::ERR_INTERNET_DISCONNECTED", url)
        odprl(obvestila::class.java)
        assertEquals("about:blank", shadowOf(w).lastLoadedUrl)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // Runs the main-looper tasks left by the dialog before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
