package eu.dradelio.foregroundservice

import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity

import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.databinding.ActivityNavigacijaIskanjeBinding

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Navigation search. The destination is the extra pot, or with "NI" the place of the current call (tekstZaKarto,
 * on a tablet the call text) or, without a call, the society's location. The Geocoder's matches fill the spinner,
 * the chosen address is shown, and the button starts turn-by-turn navigation in the app chosen in zvoki
 * (navigation_app: google, or here = Petal Maps).
 */
class navigacija_iskanje : AppCompatActivity() {

    private lateinit var binding: ActivityNavigacijaIskanjeBinding
    private var naslov = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNavigacijaIskanjeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (preberi("theme", this) == "dark") binding.ozadjeNavigacija.background = getDrawable(R.drawable.background)

        val pot = intent.getStringExtra("pot") ?: "NI"
        val tablica = Utils.tablica(this)
        val krajPoziva = preberi(if (tablica) "tablicaTekstPoziva" else "tekstZaKarto", this).removePrefix("RECO-NG:")
        val cilj = when {
            pot != "NI" -> pot
            krajPoziva != "NI" && preberi(if (tablica) "vTekuTablica" else "vTeku", this) == "DA" -> krajPoziva
            else -> JSONpolje(this, level(this), "lokacijax").toString() + "," + JSONpolje(this, level(this), "lokacijay")
        }
        binding.navigacijaIskanjeTekstVrh.text = cilj
        naslov = cilj
        binding.navigacijaIskanjePridobljenNaslov.text = cilj

        binding.mySpinnerNavi.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                naslov = parent.getItemAtPosition(position).toString()
                binding.navigacijaIskanjePridobljenNaslov.text = naslov
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // The Geocoder may go to the network, so it runs off the main thread.
        doAsync {
            val najdeni = try {
                Geocoder(this@navigacija_iskanje).getFromLocationName(cilj, 5)?.mapNotNull { it.getAddressLine(0) } ?: listOf()
            } catch (e: Exception) {
                Utils.fireLog(this@navigacija_iskanje, "NAVIGACIJA", "Geocoder: $e")
                listOf()
            }
            uiThread {
                val naslovi = if (najdeni.isEmpty()) listOf(cilj) else najdeni
                binding.mySpinnerNavi.adapter = ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item, naslovi)
            }
        }

        binding.navigacijaIskanjeGumb.setOnClickListener {
            val navigacija = if (preberi("navigation_app", this) == "here") {
                Intent(Intent.ACTION_VIEW, Uri.parse("petalmaps://route?daddr=" + Uri.encode(naslov) + "&type=drive")).setPackage("com.huawei.maps.app")
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(naslov))).setPackage("com.google.android.apps.maps")
            }
            startActivity(navigacija)
        }
    }
}
