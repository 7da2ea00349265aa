package eu.dradelio.foregroundservice

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Every layout inflates in the app's theme and the binding class made from it finds each of its views. */
@RunWith(RobolectricTestRunner::class)
class RazporeditveTest {
    @Test
    fun vsakaRazporeditevSeNapihneInPoveze() {
        val zaslon = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val vezave = File("src/main/java/eu/dradelio/foregroundservice/databinding").list()!!.map { it.removeSuffix(".java") }
        check(vezave.size > 50)
        for (ime in vezave) {
            val razred = Class.forName("eu.dradelio.foregroundservice.databinding.$ime")
            // inflate(inflater, parent, attach) runs bind(), which throws when a view is missing or of another type.
            val vezava = razred.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, zaslon.layoutInflater, FrameLayout(zaslon), false)
            assertNotNull(ime, vezava)
        }
    }
}
