package eu.dradelio.foregroundservice

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The README's start run (not a test: surefire runs it only when named with -Dtest=ZagonAplikacije).
 * Starts the server stand-in, points the app at it and launches the manifest's launcher as a phone would, then
 * prints what the screen shows and saves a screenshot under target/. With -Dzagon.clan=<phone number of a member
 * in stubs/server/brigada.json> the user accepts the terms and authorizes the phone, the host grants what a user
 * grants and passes the authorization SMS on to the stand-in, and the app goes on to the screen it routes to.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZagonAplikacije {
    @Test
    fun zagon() {
        val s = Okolje.streznik()
        try {
            val telefon = System.getProperty("zagon.clan", "")
            if (telefon.isNotEmpty()) {
                Okolje.dovoli()
                ShadowSettings.setCanDrawOverlays(true)
            }
            val launcher = Okolje.app.packageManager.getLaunchIntentForPackage(Okolje.app.packageName)!!
            var zaslon: Activity = Robolectric.buildActivity(Avtorizacija::class.java, launcher).setup().get()
            if (telefon.isNotEmpty()) {
                zaslon.findViewById<CompoundButton>(R.id.avt_sw_1).isChecked = true
                zaslon.findViewById<Button>(R.id.avt_bt_1).performClick()
                println("Host: SMS to the server: " + Okolje.predajSms(s, telefon))
                val prej = Utils.preberi("uporabnik", zaslon)
                for (i in 0 until 10) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                    if (Okolje.pocakaj(3000) { Utils.preberi("uporabnik", zaslon) != prej }) break
                }
                Okolje.pocakaj(1500) { false }
                pokazi(zaslon, "avtorizacija")
                ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
                // Only the screen the authorization routes to is followed; without one the run ends on the launcher.
                val poti = listOf(MainActivity::class.java, MainActivityTablet::class.java, webPage::class.java).map { it.name }
                var naslednji: Intent? = shadowOf(zaslon).nextStartedActivity
                while (naslednji != null && naslednji.component?.className !in poti) naslednji = shadowOf(zaslon).nextStartedActivity
                if (naslednji == null) return
                @Suppress("UNCHECKED_CAST")
                val razred = Class.forName(naslednji.component!!.className) as Class<out Activity>
                zaslon = Robolectric.buildActivity(razred, naslednji).setup().get()
                Okolje.pocakaj(3000) { false }
            }
            pokazi(zaslon, if (telefon.isEmpty()) "avtorizacija" else "glavni")
        } finally {
            s.stop()
        }
    }

    private fun pokazi(zaslon: Activity, ime: String) {
        println("=== " + zaslon.javaClass.simpleName + ": " + zaslon.title)
        izpisi(zaslon.window.decorView)
        val pogled = zaslon.window.decorView
        val slika = Bitmap.createBitmap(pogled.width.coerceAtLeast(1), pogled.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        pogled.draw(Canvas(slika))
        val datoteka = File("target/zagon-$ime.png")
        datoteka.outputStream().use { slika.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + datoteka.absolutePath)
    }

    private fun izpisi(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) println((if (v is Button) "[" + v.text + "]" else v.text.toString()).replace("\n", " / "))
        if (v is ViewGroup) for (i in 0 until v.childCount) izpisi(v.getChildAt(i))
    }
}
