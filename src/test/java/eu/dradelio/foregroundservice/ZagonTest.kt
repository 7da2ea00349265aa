package eu.dradelio.foregroundservice

import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZagonTest {
    private val s = Okolje.streznik()

    @After fun konec() = s.stop()

    @Test
    fun clanDobiProfilInGreNaGlavniZaslon() {
        val ctx = Okolje.prijaviClana(s)
        assertEquals("101", Utils.preberi("drustvoID", ctx))
        val glavni = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(glavni.window.decorView.rootView != null)
    }
}
