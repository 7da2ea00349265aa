package eu.dradelio.foregroundservice

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import eu.dradelio.foregroundservice.databinding.ActivityMainBinding
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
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

    /** The logo and the tiles' pictures on the main screen's light background are not white. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun slikeGlavnegaZaslonaSeVidijoNaSvetlem() {
        val glavni = ActivityMainBinding.inflate(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().layoutInflater)
        for (slika in listOf(glavni.FireAppLogoVizitka, glavni.ikonaNovice, glavni.ikonaGaspis)) {
            val b = (slika.drawable as BitmapDrawable).bitmap
            assertNotEquals(Color.WHITE, b.getPixel(b.width / 2, b.height / 2))
        }
    }
}
