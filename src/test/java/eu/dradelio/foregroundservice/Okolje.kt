package eu.dradelio.foregroundservice

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.telephony.SmsManager
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import android.content.Intent
import server.BrigadeServer

/**
 * What the tests share: the brigade server stand-in on a free port with the app pointed at it, and the host's part
 * of a phone (granting what a user grants, passing on an SMS the app sent, delivering Volley's answers).
 */
object Okolje {
    const val JANEZ = "+38641000007"
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun streznik(): BrigadeServer {
        // The system creates the manifest's FirebaseInitProvider before the app runs; Robolectric does not.
        FirebaseApp.initializeApp(app)
        val s = BrigadeServer()
        System.setProperty("brigada.server", "http://127.0.0.1:" + s.start(0))
        return s
    }

    /** Runs the main looper until [pogoj] holds (Volley answers on its own threads, then on the main looper). */
    fun pocakaj(ms: Long = 10000, pogoj: () -> Boolean): Boolean {
        val konec = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < konec) {
            shadowOf(Looper.getMainLooper()).idle()
            if (pogoj()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The host passes the last SMS the app sent to the server stand-in, as the real number would get it. */
    fun predajSms(s: BrigadeServer, od: String = JANEZ): String? {
        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams ?: return null
        return s.sms(od, sms.text)
    }

    fun dovoli(vse: Boolean = true) {
        val dovoljenja = mutableListOf(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (!vse) dovoljenja.remove(Manifest.permission.SEND_SMS)
        shadowOf(app).grantPermissions(*dovoljenja.toTypedArray())
    }

    /**
     * A registered member, as the first start leaves one: the authorization SMS goes to the stand-in, then
     * Avtorizacija's own request stores the profile.
     */
    fun prijaviClana(s: BrigadeServer, telefon: String = JANEZ, imei: String = "1700000000007"): Context {
        dovoli()
        Utils.vnesi("IMEI", imei, app)
        Utils.posljiSMSavtorizacijo(imei, app)
        predajSms(s, telefon)
        Robolectric.buildActivity(Avtorizacija::class.java).create().get().pridobiPodatkeOUporabniku(imei)
        check(pocakaj { Utils.preberi("uporabnik", app) != "NI" }) { "profile not stored" }
        return app
    }

    /** The user picks the main screen's menu item with that title; returns the screen it starts. */
    fun izGlavnegaMenija(naslov: String): Intent {
        val glavni = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val meni = RoboMenu(glavni)
        glavni.onCreateOptionsMenu(meni)
        while (shadowOf(glavni).nextStartedActivity != null) Unit
        (0 until meni.size()).map { meni.getItem(it) as RoboMenuItem }.first { it.title == naslov }.click()
        return shadowOf(glavni).nextStartedActivity
    }

    /** A push as Firebase hands it to the app's messaging service. */
    fun potisni(podatki: Map<String, String>) {
        val b = Bundle().apply { putString("from", "brigada"); podatki.forEach { (k, v) -> putString(k, v) } }
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(b))
    }

    /** Ends the loops of MyService and the answer screens and the ring, so that no thread outlives a test. */
    fun ustaviZanke() {
        Utils.vnesi("zastavicaServis", "NI", app)
        Utils.vnesi("noServiceNeeded", "DA", app)
        val zanke = listOf(MyService::class.java, medAlarmom2::class.java, pridemKasneje::class.java, nePridem::class.java).map { it.name }
        val meja = System.currentTimeMillis() + 5000
        while (Thread.getAllStackTraces().values.any { sled -> sled.any { e -> zanke.any { e.className.startsWith(it) } } } &&
            System.currentTimeMillis() < meja) Thread.sleep(50)
        if (AudioPlay.alarmPlaying) AudioPlay.ustavi(app)
    }
}
