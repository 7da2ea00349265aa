/*
 * Shows map markers for addresses geocoded from the tekstZaKarto text and offers a button that
 * passes the chosen address to Google Maps navigation. onCreate hides that button and requests the
 * map asynchronously. onMapReady then starts a Volley request to navigacijaNaslov.php and geocodes
 * the text. naslovPelji is overwritten by onMapReady and read by the button listener at click
 * time.
 */
package eu.dradelio.foregroundservice

import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import org.json.JSONObject

import android.os.Bundle

import java.io.IOException
import java.util.Locale

import kotlinx.android.synthetic.main.activity_maps.*

class MapsActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap
    // Stays "Ljubljana" unless some geocoded result has a non-empty first address line, which also
    // makes the Google button visible.
    private var naslovPelji = "Ljubljana"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)

        gumbNavigacijaGoogle.visibility = View.INVISIBLE

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        gumbNavigacijaGoogle.setOnClickListener {
            val gmmIntentUri = Uri.parse("google.navigation:q="+naslovPelji)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)


        }
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * This is where we can add markers or lines, add listeners or move the camera.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // The request is asynchronous and its response is not used below, so geocoding does not
        // wait for it.
        rezultatNavigacije()

        var lokacija = Utils.preberi("tekstZaKarto", this)

        // Drops the 8-character prefix, so "RECO-NG:Main St 1" becomes "Main St 1".
        if (lokacija.startsWith("RECO-NG:")) {
            lokacija = lokacija.substring(8, lokacija.length)
            Log.d("Andrej", "Lokacija tekst: "+lokacija)
        } else {
            Log.d("Andrej", "Lokacija tekst: $lokacija")
        }


        // Asks for up to 5 matches. An IOException becomes null, which orEmpty turns into zero
        // iterations, leaving no markers and the button hidden.
        val locations = try {
            Geocoder(this).getFromLocationName(lokacija, 5)
        } catch (e: IOException) {
            null
        }

        // Each result overwrites koordinateNavigacija, naslovPelji and the camera. With 3 matches
        // there are 3 markers, but the last match decides both the navigation target and the view.
        for (position in locations.orEmpty())
        {



            val sydney = LatLng(position.latitude, position.longitude)
            Utils.vnesi("koordinateNavigacija", "${position.latitude},${position.longitude}", this)


            if (!position.getAddressLine(0).isNullOrEmpty()) {
                gumbNavigacijaPojdi.text = getString(R.string.loc_text_56)+":\n"+position.getAddressLine(0).toUpperCase()
                naslovPelji = position.getAddressLine(0)
                gumbNavigacijaGoogle.visibility = View.VISIBLE
            }
            mMap.addMarker(MarkerOptions().position(sydney).title(position.getAddressLine(0)))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 17f))
            // newLatLng changes only the target, so the zoom of 17 set just above is kept.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney))
        }

    }


    private fun rezultatNavigacije() {


        Log.d("Andrej", Utils.APIpath(this)+"/API/navigacijaNaslov.php?P1="+Utils.preberi("drustvoID", this))
        // The !! operators require VolleySingleton to hold a request queue by the time the map is
        // ready.
        val queue = VolleySingleton.instance!!.requestQueue!!
        val url = Utils.APIpath(this)+"/API/navigacijaNaslov.php?P1="+Utils.preberi("drustvoID", this)
        var stringRequest = StringRequest(Request.Method.GET, url, {response ->
            try {
                val odgovor = JSONObject(response)
                val error = odgovor.getBoolean("error")
                // When error is true, napis and naslov are passed to Utils.vnesi and al_text_17 is
                // toasted; otherwise only the uppercased napaka text appears. JSON failures are
                // printed and nothing else happens.
                if (error) {
                    val napis = odgovor.getString("napis")
                    Utils.vnesi("navigacijaNapis", napis, this)
                    val naslov = odgovor.getString("naslov")
                    Utils.vnesi("navigacijaNaslov", naslov, this)
                    toast(getString(R.string.al_text_17))

                } else {
                    Toast.makeText(applicationContext, getString(R.string.napaka).toUpperCase(Locale.ROOT), Toast.LENGTH_LONG).show()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }, {
            // A network failure stores the error's string form under internetCheck and shows
            // nothing.
            Utils.vnesi("internetCheck", it.toString(), this)
        })
        queue.add(stringRequest)

    }
}
