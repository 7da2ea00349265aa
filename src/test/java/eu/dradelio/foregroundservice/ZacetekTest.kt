package eu.dradelio.foregroundservice

import android.Manifest
import android.app.KeyguardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.preference.PreferenceActivity
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.preference.SwitchPreference
import android.telephony.SmsManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

import java.time.Duration

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** First start, permissions wizard, main screen, user data and brigade, settings. */
@RunWith(RobolectricTestRunner::class)
class ZacetekTest {
    /**
     * JUnit 4 builds a new instance for each test, so every test gets its own server, and konec
     * stops it afterwards.
     */
    private val s = Okolje.streznik()
    private val app = Okolje.app
    /**
     * The wizard stores this value under "dovoljenja" when it finishes, and dovoljeno writes the
     * same value so checkAllPermisions finds it matching.
     */
    private val os = System.getProperty("os.version")!!

    init {
        // A phone at rest is locked: Dovoljenja asks the keyguard to go away with no callback.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    }

    @After fun konec() = s.stop()

    private fun potrdi() {
        // Needs a dialog to be showing, or getLatestAlertDialog gives null and the chained call
        // throws; idling afterwards runs whatever the button's handler posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The activities started since the last call, oldest first (Robolectric hands out the newest first). */
    private fun zagnane(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
    /**
     * Implicit starts such as the battery-optimization request have no component and map to null,
     * so callers filter those out.
     */
    private fun List<Intent>.razredi() = map { it.component?.className }
    private fun besedilo(a: AppCompatActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun niz(id: Int) = app.getString(id)

    /** What the system does with an activity start: create, then start and resume unless onCreate finished it. */
    private fun zazeni(intent: Intent): Avtorizacija {
        val c = Robolectric.buildActivity(Avtorizacija::class.java, intent).create()
        // When onCreate already calls finish, for example to route straight on to another screen,
        // the rest of the lifecycle is skipped, just as the system skips it.
        if (!c.get().isFinishing) c.start().postCreate(null).resume().visible()
        return c.get()
    }

    /** As after the wizard: the grants and the stored versions, so checkAllPermisions passes. */
    private fun dovoljeno() {
        Okolje.dovoli()
        Utils.vnesi("dovoljenja", os, app)
        // A stored version that differs from Utils.verzija makes checkAllPermisions fail again,
        // which the app-update test relies on.
        Utils.vnesi("verzijaApp", Utils.verzija, app)
    }

    /** The terms switch, the authorization button, the SMS handed on from [telefon], then the poll's ticks. */
    private fun avtoriziraj(avt: Avtorizacija, telefon: String, tablica: Boolean = false): String? {
        avt.findViewById<CompoundButton>(R.id.avt_sw_1).isChecked = true
        // avt_bt_3 registers the device as a vehicle tablet, and the SMS text then carries "TAB"
        // in front of the number.
        avt.findViewById<View>(if (tablica) R.id.avt_bt_3 else R.id.avt_bt_1).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the first tick: the SMS has not reached the server yet
        val odgovor = Okolje.predajSms(s, telefon)
        // Moving the clock 3 s on lets the poll's next tick ask the server again, now that the SMS
        // has been registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return odgovor
    }

    /** A registered member as the first start leaves one; the screen's 1 s background check has passed. */
    private fun clan(telefon: String = Okolje.JANEZ): Intent {
        dovoljeno()
        val zacetek = System.currentTimeMillis()
        avtoriziraj(zazeni(Intent(app, Avtorizacija::class.java)), telefon)
        // Okolje.pocakaj polls until the block is true and reports whether that happened; check
        // then fails the test with an IllegalStateException if the user was never stored.
        check(Okolje.pocakaj { Utils.preberi("uporabnik", app) != "NI" })
        // The screen's check runs on wall-clock time, so this sleeps until 1.3 s after the start.
        // Example: if authorization took 800 ms, it sleeps 500 ms; past 1300 ms, maxOf clamps the
        // wait to 0.
        Thread.sleep(maxOf(0, zacetek + 1300 - System.currentTimeMillis()))
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the first explicit start and skips implicit ones such as the battery-optimization
        // request.
        return zagnane().first { it.component != null }
    }

    // ------------------------------------------------------------------------------------------ first start

    @Test
    fun prviZagonDovoljenjaSmsInPoizvedbaOdpreGlavniZaslon() {
        val zagon = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(Avtorizacija::class.java.name, zagon.component?.className)
        zazeni(zagon)
        // A fresh install: the number is made, and checkAllPermisions opens the wizard.
        assertTrue(Utils.preberi("IMEI", app).toLong() > 0)
        // With no grants stored, checkAllPermisions opens the wizard, and that start comes last.
        val dovoljenja = zagnane().last()
        assertEquals(Dovoljenja::class.java.name, dovoljenja.component?.className)
        // Granting before the wizard is built lets its buttons see the permissions as given from
        // the start.
        Okolje.dovoli()
        val carovnik = Robolectric.buildActivity(Dovoljenja::class.java, dovoljenja).setup().get()
        carovnik.findViewById<View>(R.id.perm_finish).performClick()
        // single() also proves that finishing the wizard starts nothing but Avtorizacija.
        val nazaj = zagnane().single()
        assertEquals(Avtorizacija::class.java.name, nazaj.component?.className)

        val avt = zazeni(nazaj)
        // On the way back, the only start is the implicit battery-optimization request, so this
        // list maps actions rather than classes.
        assertEquals(listOf("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"), zagnane().map { it.action })
        val imei = Utils.preberi("IMEI", app)
        assertEquals(imei, besedilo(avt, R.id.avt_tv_2))
        assertEquals("Registrirana naprava $imei: Janez Novak", avtoriziraj(avt, Okolje.JANEZ))
        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        // The SMS goes to the Slovenian number, with the device number after the "FireApp A: "
        // prefix.
        assertEquals("+38650000000" to "FireApp A: $imei", sms.destinationAddress to sms.text)

        // The start happens off the main looper's idle step, so the test polls for it instead of
        // asserting at once.
        assertTrue(Okolje.pocakaj { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, zagnane().first().component?.className)
        for ((kljuc, vrednost) in mapOf("uporabnik" to "Janez Novak", "drustvoID" to "101", "drustvo" to "PGD Lipa", "freeUser" to "2",
                "telefonska" to "+38650000000", "skupina2Tekst" to "VOZNIKI", "monitoring" to "3", "lokacijaXdrustvo" to "46.0569"))
            // The key is passed as the message, so a failure names the field that differs.
            assertEquals(kljuc, vrednost, Utils.preberi(kljuc, app))
        assertEquals(View.INVISIBLE, avt.findViewById<View>(R.id.avt_pb_progress).visibility)
    }

    @Test
    fun neznanaStevilkaPoTridesetihSekundahOstaneNaZaslonuSSporocilom() {
        dovoljeno()
        val avt = zazeni(Intent(app, Avtorizacija::class.java))
        // Drains the starts made while the screen came up, so the later isEmpty check sees only
        // what authorization started.
        zagnane()
        assertTrue(avtoriziraj(avt, "+38641999999")!!.startsWith("Neznana številka"))
        // While polling, the button shows avt_text_10 in upper case.
        assertEquals(niz(R.string.avt_text_10).uppercase(), besedilo(avt, R.id.avt_bt_1))
        // Together with the 3 s inside avtoriziraj, this brings the poll to 30 s, which is when it
        // gives up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(27))
        Okolje.pocakaj(500) { false } // the last answers ("error": true) come in
        assertEquals(niz(R.string.avt_text_13), ShadowToast.getTextOfLatestToast())
        assertEquals(niz(R.string.avt_text_08), besedilo(avt, R.id.avt_bt_1))
        // The unknown number leaves the user unset, no screen is started and Avtorizacija stays
        // open.
        assertEquals("NI", Utils.preberi("uporabnik", app))
        assertTrue(zagnane().isEmpty())
        assertFalse(avt.isFinishing)
    }

    @Test
    fun tablicaPosljeTABInOdpreZaslonVozila() {
        dovoljeno()
        val avt = zazeni(Intent(app, Avtorizacija::class.java))
        zagnane()
        val imei = Utils.preberi("IMEI", app)
        assertEquals("Registrirana naprava $imei: GVC 16/25 MAN TGM", avtoriziraj(avt, "+38641000101", tablica = true))
        // The tablet button puts TAB in front of the device number in the same SMS format.
        assertEquals("FireApp A: TAB$imei", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text)
        assertTrue(Okolje.pocakaj { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(MainActivityTablet::class.java.name, zagnane().first().component?.className)
        assertEquals("GVC 16/25 MAN TGM", Utils.preberi("uporabnik", app))
        // Reads "tipizacija" from entry 0 of the stored JSON; the vehicle's full name starts with
        // it.
        assertEquals("GVC 16/25", Utils.JSONpolje(app, 0, "tipizacija"))
    }

    /** freeUser 3 goes to its web module, now and at the next start (once); posredovanje is the server's own field. */
    @Test
    fun instruktorGreNaSpletniModulTudiObNaslednjemZagonu() {
        dovoljeno()
        avtoriziraj(zazeni(Intent(app, Avtorizacija::class.java)), "+38641000015")
        // freeUser 3 is routed to webPage rather than to a main screen.
        assertTrue(Okolje.pocakaj { zagnane().any { it.component?.className == webPage::class.java.name } })
        assertEquals("3" to "0", Utils.preberi("posiljanje", app) to Utils.preberi("posredovanje", app))

        val naslednji = zazeni(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val odprti = zagnane()
        assertEquals(listOf(webPage::class.java.name), odprti.razredi().filterNotNull())
        // The URL is the API path plus the freeUsers page, with the stored refreshedToken as uID.
        assertEquals(Utils.APIpath(app) + "/APP/freeUsers/index.php?uID=" + Utils.preberi("refreshedToken", app), odprti[0].getStringExtra("url"))
        // On the next start, Avtorizacija forwards to webPage and finishes itself in onCreate, so
        // zazeni skips start and resume.
        assertTrue(naslednji.isFinishing)
    }

    @Test
    fun jezikPogojiDovoljenjeZaSmsInMeni() {
        dovoljeno()
        // dovoljeno granted everything; only SMS is taken away here, so the request path comes
        // into play.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS)
        val avt = zazeni(Intent(app, Avtorizacija::class.java))
        zagnane()
        assertTrue(avt.findViewById<CompoundButton>(R.id.authLangSLO).isChecked)
        // The authorization button stays hidden until the terms switch is on; turning it on shows
        // the button and stores "DA".
        assertEquals(View.INVISIBLE, avt.findViewById<View>(R.id.avt_bt_1).visibility)
        avt.findViewById<CompoundButton>(R.id.avt_sw_1).isChecked = true
        assertEquals(View.VISIBLE, avt.findViewById<View>(R.id.avt_bt_1).visibility)
        assertEquals("DA", Utils.preberi("PogojiUporabe", app))

        // Croatian, tapped beside Slovenian: stored, the screen opened anew, the SMS goes to the Croatian number.
        assertTrue(listOf(R.id.authLangSLO, R.id.authLangHR).all { avt.findViewById<View>(it).width > 0 })
        avt.findViewById<View>(R.id.authLangHR).performClick()
        assertEquals("hr", Utils.preberi("language", app))
        // Choosing a language starts Avtorizacija again, and that new instance is the one used
        // from here on.
        val hr = zazeni(zagnane().single())
        zagnane()
        assertTrue(hr.findViewById<CompoundButton>(R.id.authLangHR).isChecked)

        // No SMS permission: asked; refused, the explanation; granted, the SMS leaves.
        hr.findViewById<View>(R.id.avt_bt_1).performClick()
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(hr).lastRequestedPermission.requestedPermissions.single())
        // Calls the result handler with request code 103 directly, standing in for the system's
        // reply to the request.
        hr.onRequestPermissionsResult(103, arrayOf(Manifest.permission.SEND_SMS), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(niz(R.string.avt_text_11), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertNull(shadowOf(SmsManager.getDefault()).lastSentTextMessageParams)
        // The shadow's grant makes the real permission state match the granted result handed in
        // next.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        hr.onRequestPermissionsResult(103, arrayOf(Manifest.permission.SEND_SMS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The Croatian screen sends to the Croatian number.
        assertEquals("+385990000000", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.destinationAddress)

        shadowOf(hr).clickMenuItem(R.id.navodilaAuth)
        shadowOf(hr).clickMenuItem(R.id.prijavaNapakeAuth)
        // The two menu items start webPage and then Vizitka, in that order.
        assertEquals(listOf(webPage::class.java.name, Vizitka::class.java.name), zagnane().razredi().filterNotNull())
    }

    // ------------------------------------------------------------------------------------------ permissions wizard

    @Test
    fun carovnikDovoljenjTestiInKoncaj() {
        // Returns false on a fresh state and starts the wizard itself, which is the single start
        // read next.
        assertFalse(checkAllPermisions(app))
        val dovoljenja = zagnane().single()
        assertEquals(Dovoljenja::class.java.name, dovoljenja.component?.className)
        val c = Robolectric.buildActivity(Dovoljenja::class.java, dovoljenja).setup()
        val d = c.get()
        assertEquals(niz(R.string.perm_dialog_firstvisit_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // Nothing granted yet: the tests refuse, Finish explains, SMS allow asks.
        d.findViewById<View>(R.id.perm_sms_test).performClick()
        assertEquals(niz(R.string.perm_no_permission_yet), ShadowToast.getTextOfLatestToast())
        d.findViewById<View>(R.id.perm_finish).performClick()
        assertEquals(niz(R.string.perm_first_finish_all_tests), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        d.findViewById<View>(R.id.perm_sms_allow).performClick()
        // Only the SMS permission is requested; the exact permission name is not pinned down, only
        // its suffix.
        assertTrue(shadowOf(d).lastRequestedPermission.requestedPermissions.single().endsWith("_SMS"))

        Okolje.dovoli()
        // Pause and resume make the wizard read the grants again, and every allow button then
        // shows perm_granted.
        c.pause().resume()
        for (id in listOf(R.id.perm_sms_allow, R.id.perm_location_allow, R.id.perm_phone_allow, R.id.perm_storage_allow))
            assertEquals(niz(R.string.perm_granted), besedilo(d, id))

        d.findViewById<View>(R.id.perm_sms_test).performClick()
        assertEquals("FireApp - SMS TEST!", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text)
        shadowOf(Looper.getMainLooper()).idle()
        // Idling shows the DialogSMS fragment; the title's "- OK" comes later, so it is polled.
        assertTrue(d.supportFragmentManager.fragments.any { it is DialogSMS })
        assertTrue(Okolje.pocakaj { besedilo(d, R.id.perm_sms_title).endsWith("- OK") })
        d.findViewById<View>(R.id.perm_phone_test).performClick()
        d.findViewById<View>(R.id.perm_storage_test).performClick()
        // The phone and storage tests write their results to preferences instead of the screen.
        assertEquals("OK" to "OK", Utils.preberi("perm_test_phone", app) to Utils.preberi("perm_test_storage", app))

        // No Play services here: the HMS path asks the platform's GPS, which the host then feeds a fix.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        d.findViewById<View>(R.id.perm_location_test).performClick()
        // Idling lets the location test register with the GPS provider before the fix is
        // simulated.
        shadowOf(Looper.getMainLooper()).idle()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 46.05; longitude = 14.5; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        assertTrue(Okolje.pocakaj { Utils.preberi("perm_test_location", app) == "OK" })
        // The stored coordinates keep the format "\nLAT: …\nLON: …", built from the fix of 46.05,
        // 14.5.
        assertEquals("\nLAT: 46.05\nLON: 14.5", Utils.preberi("perm_test_location_coord", app))

        d.findViewById<View>(R.id.perm_finish).performClick()
        // Finishing stores the app version and the OS version; those two values are what
        // checkAllPermisions checks afterwards.
        assertEquals(Utils.verzija to os, Utils.preberi("verzijaApp", app) to Utils.preberi("dovoljenja", app))
        assertEquals(listOf(Avtorizacija::class.java.name), zagnane().razredi().filterNotNull())
        assertTrue(checkAllPermisions(app))
    }

    @Test
    fun poPosodobitviAplikacijeSpetDovoljenjaNatoGlavniZaslon() {
        dovoljeno()
        // Only the version differs here, because grants and OS were stored by dovoljeno, and that
        // difference alone fails the check and brings up the after-update title.
        Utils.vnesi("verzijaApp", "1.4.20", app)
        Utils.vnesi("uporabnik", "Janez Novak", app)
        Utils.vnesi("freeUser", "2", app)
        assertFalse(checkAllPermisions(app))
        val c = Robolectric.buildActivity(Dovoljenja::class.java, zagnane().single()).setup()
        assertEquals(niz(R.string.perm_after_appupdate_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // With a stored user of freeUser 2, going back leaves the wizard for MainActivity.
        c.get().onBackPressed()
        // Without filterNotNull, this also proves no implicit start happened.
        assertEquals(listOf(MainActivity::class.java.name), zagnane().razredi())
        // Leaving by back has stored the current versions again.
        assertTrue(checkAllPermisions(app))

        // The overlay test comes back with overlayTest=DA and asks whether the screen popped up.
        Utils.vnesi("perm_explain", "DA", app)
        // Built with overlayTest=DA, the wizard asks at once whether the screen popped up.
        Robolectric.buildActivity(Dovoljenja::class.java, Intent(app, Dovoljenja::class.java).putExtra("overlayTest", "DA")).setup()
        potrdi()
        // Confirming the question records the overlay test as OK.
        assertEquals("OK", Utils.preberi("perm_test_overlay", app))
    }

    // ------------------------------------------------------------------------------------------ main screen, user data and brigade

    @Test
    fun glavniZaslonPodatkiUporabnikaPinInOdjava() {
        val glavni = Robolectric.buildActivity(MainActivity::class.java, clan()).setup()
        val m = glavni.get()
        // The main screen fetches the JSON and the news count in the background; both must arrive
        // before the views are checked.
        assertTrue(Okolje.pocakaj { Utils.preberi("JSON", app) != "NI" && Utils.preberi("steviloNovicNovo", app) != "NI" })
        // Pausing and resuming makes the screen show the fetched values.
        glavni.pause().resume()
        assertEquals("PGD LIPA", besedilo(m, R.id.mainActivityAktivnoDrustvo))
        assertEquals("Janez Novak", besedilo(m, R.id.napisUporabnik))
        // The news badge is visible and shows the count of 3.
        assertEquals(View.VISIBLE to "3", m.findViewById<View>(R.id.novoZnak).visibility to besedilo(m, R.id.novoZnak))
        // Drains the starts made during setup, so each single() below sees only its own click.
        zagnane()

        val gumbi = mapOf(R.id.navigacijaGumb to navigacija_iskanje::class.java, R.id.koordinateText to posiljajLokacijo::class.java,
            R.id.obvestilaGumb to webPage::class.java, R.id.noviceGumb to novice::class.java, R.id.vajeGumb to Vaje::class.java,
            R.id.telefoniGumbText to Telefoni::class.java, R.id.mainOdsotnostTitle to odsotnostVnos::class.java,
            R.id.updateGumbMain to updateApp::class.java, R.id.uporabnikGumbText to PodatkiUporabnika::class.java)
        for ((id, cilj) in gumbi) {
            m.findViewById<View>(id).performClick()
            // single() fails if a click starts no activity, or more than one.
            assertEquals(cilj.name, zagnane().single().component?.className)
        }
        val meni = mapOf(R.id.dovoljenja to Dovoljenja::class.java, R.id.podatki to PodatkiUporabnika::class.java,
            R.id.prijavaNapak to Vizitka::class.java, R.id.nastavitveTablica to zvoki::class.java, R.id.update to updateApp::class.java,
            R.id.nastavitve to SettingsActivity::class.java)
        for ((id, cilj) in meni) {
            shadowOf(m).clickMenuItem(id)
            assertEquals(cilj.name, zagnane().single().component?.className)
        }

        // User data: the profile, the PIN from PIN.php, logout.
        val p = Robolectric.buildActivity(PodatkiUporabnika::class.java).setup().get()
        assertEquals("Janez Novak" to "PGD Lipa", besedilo(p, R.id.uporabnikNaziv) to besedilo(p, R.id.uporabnikDrustvo))
        assertEquals(Utils.preberi("IMEI", app), besedilo(p, R.id.avtorizacijaPrikaz))
        assertEquals(niz(R.string.cin_5), besedilo(p, R.id.cinText))
        // The PIN from PIN.php is shown in the view named ureIntervencije, whose parent is the PIN
        // row; the next line checks that.
        assertTrue(Okolje.pocakaj { besedilo(p, R.id.ureIntervencije) == "4821" })
        assertEquals(R.id.podatkiUporbnikaPIN, (p.findViewById<View>(R.id.ureIntervencije).parent as View).id)
        shadowOf(p).clickMenuItem(R.id.odjava)
        // Logout asks for confirmation first; confirming clears the user and the JSON back to "NI"
        // and returns to Avtorizacija.
        potrdi()
        assertEquals("NI" to "NI", Utils.preberi("uporabnik", app) to Utils.preberi("JSON", app))
        assertEquals(Avtorizacija::class.java.name, zagnane().single().component?.className)
    }

    /** Two brigades in JSON; the server cannot be reached (no PIN, MainActivity keeps the stored JSON). */
    @Test
    fun menjavaDrustvaInIzberiDrustvo() {
        // Stopping the server here means no PIN and no fresh JSON, so the screens work only from
        // the values stored below; konec then calls stop again.
        s.stop()
        dovoljeno()
        Utils.vnesi("JSON", """[{"drustvo":"PGD Lipa","uporabnik":"Janez Novak","aktivnosti":"NI"},
            {"drustvo":"PGD Breza","uporabnik":"Janez Novak","aktivnosti":"NI"}]""", app)
        Utils.vnesi("izbranoDrustvo", "0", app)
        // The stored hours stay shown, because no PIN arrives to replace them.
        Utils.vnesi("ureIntervencije", "128", app)
        val p = Robolectric.buildActivity(PodatkiUporabnika::class.java).setup().get()
        // This toast is the sign that the server was not reached.
        assertTrue(Okolje.pocakaj { ShadowToast.getTextOfLatestToast() == niz(R.string.menu_text_03) })
        assertEquals("128", besedilo(p, R.id.ureIntervencije))
        val plast = p.findViewById<ViewGroup>(R.id.podatkiUporabnikaLayout)
        // Each row of the layout is a ViewGroup whose first child may be a brigade button; rows
        // without one are skipped.
        val gumbi = (0 until plast.childCount).mapNotNull { (plast.getChildAt(it) as ViewGroup).getChildAt(0) as? Button }
        assertEquals(listOf("PGD Lipa", "PGD Breza"), gumbi.map { it.text.toString() })
        // Picking the second brigade stores index 1 and starts MainActivity again.
        gumbi[1].performClick()
        assertEquals("1", Utils.preberi("izbranoDrustvo", app))
        val m = Robolectric.buildActivity(MainActivity::class.java, zagnane().single()).setup().get()
        // The main screen shows the chosen brigade's name in upper case.
        assertEquals("PGD BREZA", besedilo(m, R.id.mainActivityAktivnoDrustvo))

        zagnane()
        // Tapping the brigade name opens izberiDrustvo, and picking Lipa there stores index 0 and
        // returns to MainActivity.
        m.findViewById<View>(R.id.mainActivityAktivnoDrustvo).performClick()
        val izbira = Robolectric.buildActivity(izberiDrustvo::class.java, zagnane().single()).setup().get()
        val lipa = izbira.findViewById<ViewGroup>(R.id.izberiDrustvoLayout).let { (it.getChildAt(0) as ViewGroup).getChildAt(0) as Button }
        assertEquals("PGD Lipa", lipa.text.toString())
        lipa.performClick()
        assertEquals("0", Utils.preberi("izbranoDrustvo", app))
        assertEquals(MainActivity::class.java.name, zagnane().single().component?.className)
    }

    // ------------------------------------------------------------------------------------------ settings

    @Test
    fun nastavitveGlaveInTriZasloni() {
        val nast = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(listOf("Splošno", "Obvestila", "Podatki in sinhronizacija"),
            (0 until nast.listAdapter.count).map { (nast.listAdapter.getItem(it) as PreferenceActivity.Header).title.toString() })

        // Opens SettingsActivity on one fragment with no headers, the way a header tap would;
        // single() proves exactly one PreferenceFragment is attached.
        fun zaslon(razred: Class<*>): PreferenceFragment {
            val a = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, razred.name).putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true)).setup().get()
            return a.fragmentManager.fragments.filterIsInstance<PreferenceFragment>().single()
        }
        // The summary shows the stored value or its default: "Gasilec" here, and "3 ure" for the
        // sync frequency.
        assertEquals("Gasilec", zaslon(SettingsActivity.GeneralPreferenceFragment::class.java).findPreference("example_text").summary)
        assertEquals("3 ure", zaslon(SettingsActivity.DataSyncPreferenceFragment::class.java).findPreference("sync_frequency").summary)
        val vibriraj = zaslon(SettingsActivity.NotificationPreferenceFragment::class.java).findPreference("vibriraj") as SwitchPreference
        assertTrue(vibriraj.isChecked)
        // Changing a SwitchPreference writes it to the default shared preferences.
        vibriraj.isChecked = false
        // medAlarmom2 reads it so.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("vibriraj", true))
    }
}
