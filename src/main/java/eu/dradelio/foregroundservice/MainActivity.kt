package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId

import eu.dradelio.foregroundservice.Utils.JSONpolje
import eu.dradelio.foregroundservice.Utils.level
import eu.dradelio.foregroundservice.Utils.preberi
import eu.dradelio.foregroundservice.Utils.verzija
import eu.dradelio.foregroundservice.Utils.verzijaNum
import eu.dradelio.foregroundservice.Utils.vnesi
import eu.dradelio.foregroundservice.databinding.ActivityMainBinding

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray

/**
 * The phone's main screen (freeUser 2), the twin of MainActivityTablet: the active society and user, a tile for
 * each of the pager's screens, the start-up checks and the options menu. MainActivityKt.kt is this file's facade,
 * so nothing here may be declared at top level.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private var napisPozivnika: CharSequence = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        napisPozivnika = binding.napisPozivnik.text
        if (preberi("theme", this) == "dark") binding.rootLayout.background = getDrawable(R.drawable.background)

        vnesi("auth_runTest", "NI", this)

        // The call is closed (server, SMS, close button): an alarm that still rings is stopped here.
        if (intent.getStringExtra("status") == "zakljuceno" && AudioPlay.alarmPlaying) AudioPlay.ustavi(this)

        // As on the tablet: the token is stored, and the device status goes to lastSeen.php (AlarmPosljiLastSeen).
        val refreshedToken = FirebaseInstanceId.getInstance().token
        if (refreshedToken != null) vnesi("refreshedToken", refreshedToken, this)
        if (refreshedToken != null || preberi("prvaPrijava", this) == "DA" || preberi("verzijaApp", this) != verzija) {
            vnesi("prvaPrijava", "NI", this)
            sendBroadcast(Intent(this, AlarmPosljiLastSeen::class.java))
        }

        // The daily lastSeen ping (request code 69, as on the tablet) and the hourly tick that keeps zadnjiTest fresh.
        val ping = Calendar.getInstance()
        ping.set(Calendar.HOUR_OF_DAY, preberi("alarmPingUre", this).toIntOrNull() ?: 0)
        ping.set(Calendar.MINUTE, preberi("alarmPingMinute", this).toIntOrNull() ?: 0)
        ping.set(Calendar.SECOND, 0)
        ping.add(Calendar.DAY_OF_MONTH, 1)
        ponavljaj(AlarmPosljiLastSeen::class.java, ping.timeInMillis, AlarmManager.INTERVAL_DAY)
        val ura = Calendar.getInstance()
        ura.add(Calendar.HOUR_OF_DAY, 1)
        ura.set(Calendar.MINUTE, 0)
        ura.set(Calendar.SECOND, 0)
        ponavljaj(AlarmBroadcastReceiver::class.java, ura.timeInMillis, AlarmManager.INTERVAL_HOUR)

        // For a phone user nothing else writes JSON, so it is fetched on every start unless the caller says not to.
        if (!intent.getBooleanExtra("DISABLE_pridobiPodatkeOUporabniku", false)) pridobiPodatkeOUporabniku(false)

        // Battery optimisation, as in webPage: powerManager feeds Utils.statusDelovanja.
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || pm.isIgnoringBatteryOptimizations(packageName)) {
            vnesi("powerManager", "DA", this)
            binding.warningButton.visibility = View.INVISIBLE
        } else {
            vnesi("powerManager", "NI", this)
            binding.warningButton.setOnClickListener {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.main_text_46))
                builder.setMessage(getString(R.string.main_text_47))
                builder.setPositiveButton(getString(R.string.DA)) { _, _ ->
                    startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName")))
                }
                builder.setNegativeButton(getString(R.string.NE)) { _, _ ->
                    Toast.makeText(applicationContext, getString(R.string.main_text_25), Toast.LENGTH_SHORT).show()
                }
                builder.create().show()
            }
        }

        binding.ikonaNoInternet.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.main_text_49))
            builder.setMessage(getString(R.string.main_text_50))
            builder.setNegativeButton("OK") { _, _ -> }
            builder.create().show()
        }

        binding.alarmGumb.setOnClickListener { startActivity(Intent(this, alarmRocno::class.java)) }
        // The pager's icon and label sit on the pager tile: a long press turns the pager off or on.
        binding.alarmGumb.setOnLongClickListener {
            pozivnik()
            true
        }
        binding.navigacijaGumb.setOnClickListener {
            startActivity(Intent(this, navigacija_iskanje::class.java).putExtra("pot", "NI"))
        }
        binding.koordinateText.setOnClickListener {
            startActivity(Intent(this, if (Utils.huawei(this)) posiljajLokacijoHuawei::class.java else posiljajLokacijo::class.java))
        }
        binding.obvestilaGumb.setOnClickListener {
            // The same page that webPage rebuilds on Back from obvestilaPoslji.php.
            val obvestila = Intent(this, webPage::class.java)
            obvestila.putExtra("url", Utils.APIpath(this) + "/APP/obvestilaNovo.php?uID=" + preberi("refreshedToken", this) +
                    "&theme=" + preberi("theme", this) + "&androidVersion=" + verzijaNum)
            obvestila.putExtra("menu", "off")
            obvestila.putExtra("setTitle", "OBVESTILA")
            startActivity(obvestila)
        }
        binding.noviceGumb.setOnClickListener { startActivity(Intent(this, novice::class.java)) }
        binding.vajeGumb.setOnClickListener { startActivity(Intent(this, Vaje::class.java)) }
        binding.gaspisGumb.setOnClickListener {
            val gaspis = Intent(this, webPage::class.java)
            gaspis.putExtra("url", Utils.APIpath(this) + "/APP/gaspis/racunalnik.php?uID=" + JSONpolje(this, level(this), "aktivnosti") +
                    "&dID=" + JSONpolje(this, level(this), "monA") + "&androidVersion=" + verzijaNum)
            gaspis.putExtra("menu", "off")
            gaspis.putExtra("setTitle", "AKTIVNOSTI")
            gaspis.putExtra("dualUserShow", true)
            startActivity(gaspis)
        }
        binding.telefoniGumbText.setOnClickListener { startActivity(Intent(this, Telefoni::class.java)) }
        binding.uporabnikGumbText.setOnClickListener { startActivity(Intent(this, PodatkiUporabnika::class.java)) }
        binding.updateGumbMain.setOnClickListener { startActivity(Intent(this, updateApp::class.java)) }
        binding.mainOdsotnostTitle.setOnClickListener { startActivity(Intent(this, odsotnostVnos::class.java)) }
        listOf(binding.aktivnoDrustvoMain, binding.mainActivityAktivnoDrustvo).forEach {
            it.setOnClickListener {
                if (Utils.JSON(this).length() > 1) startActivity(Intent(this, izberiDrustvo::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When this flag is set the whole task is closed, and the permission check is skipped.
        if (preberi("overlayTest_finishMain", this) == "DA") {
            finishAffinity()
        } else if (checkAllPermisions(this) && (preberi("frekvencaInternet", this) == "NI" || preberi("frekvencaSMS", this) == "NI")) {
            // MyService's reports while coming need both frequencies: Lokacije asks a new member for them and returns here.
            startActivity(Intent(this, Lokacije::class.java))
        }
        prikazi()
    }

    /** Fills the views from the stored profile and state. */
    private fun prikazi() {
        binding.mainActivityAktivnoDrustvo.text = JSONpolje(this, level(this), "drustvo").toString().uppercase(Locale.getDefault())
        binding.napisUporabnik.text = preberi("uporabnik", this)
        binding.gaspisGumb.visibility = if (JSONpolje(this, level(this), "aktivnosti").toString() == "NI") View.GONE else View.VISIBLE
        // novaVerzija and steviloNovicNovo come with every lastSeen reply; novice copies the count to steviloNovic:
        // the badge shows how many are not yet read.
        binding.updateGumbMain.visibility = if ((preberi("novaVerzija", this).toIntOrNull() ?: 0) > verzijaNum) View.VISIBLE else View.GONE
        val novice = (preberi("steviloNovicNovo", this).toIntOrNull() ?: 0) - (preberi("steviloNovic", this).toIntOrNull() ?: 0)
        binding.novoZnak.text = novice.toString()
        binding.novoZnak.visibility = if (novice > 0) View.VISIBLE else View.GONE
        val povezava = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
        binding.ikonaNoInternet.visibility = if (povezava) View.INVISIBLE else View.VISIBLE
        // The flag posljiObvestilo and posljiVaje check before sending.
        vnesi("Internet", if (povezava) "DA" else "NE", this)
        val izklop = preberi("izklopPozivnika", this)
        binding.napisPozivnik.text = if (izklop == "NI") napisPozivnika else getString(R.string.al_notif_pagerTurnedOff_title) +
                " do " + SimpleDateFormat("HH:mm", Locale.ROOT).format(Date(izklop.toLongOrNull() ?: 0))
        binding.ikonaPozivnik.alpha = if (izklop == "NI") 1f else 0.4f
    }

    /**
     * Pager off for the chosen hours (izklopPozivnika holds the end time; AlarmVklopPozivnika, request code 552,
     * switches it back on), or on again at once.
     */
    private fun pozivnik() {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val vklop = PendingIntent.getBroadcast(this, 552, Intent(this, AlarmVklopPozivnika::class.java), PendingIntent.FLAG_IMMUTABLE)
        if (preberi("izklopPozivnika", this) != "NI") {
            alarmManager.cancel(vklop)
            vnesi("izklopPozivnika", "NI", this)
            toast(getString(R.string.al_text_45))
            prikazi()
            return
        }
        val ure = intArrayOf(1, 2, 4, 8, 12)
        val builder = AlertDialog.Builder(this)
        builder.setTitle("IZKLOP POZIVNIKA ZA")
        builder.setItems(ure.map { "$it h" }.toTypedArray()) { _, izbira ->
            val konec = System.currentTimeMillis() + ure[izbira] * AlarmManager.INTERVAL_HOUR
            vnesi("izklopPozivnika", konec.toString(), this)
            alarmManager.set(AlarmManager.RTC_WAKEUP, konec, vklop)
            prikazi()
        }
        builder.create().show()
    }

    private fun ponavljaj(prejemnik: Class<*>, zacetek: Long, interval: Long) {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val sender = PendingIntent.getBroadcast(this, 69, Intent(this, prejemnik), PendingIntent.FLAG_IMMUTABLE)
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, zacetek, interval, sender)
    }

    /** The profile array of every society of this user (uporabnikTest.php) into JSON; an empty one means no user. */
    private fun pridobiPodatkeOUporabniku(osvezi: Boolean) {
        val view = window.decorView
        val url = Utils.APIpath(this) + "/API/uporabnikTest.php?P1=" + preberi("IMEI", this) + "&P2=" + preberi("refreshedToken", this)
        val stringRequest = StringRequest(Request.Method.GET, url, { response ->
            try {
                val uporabniki = JSONArray(response)
                vnesi("JSON", response, this)
                if (uporabniki.length() == 0) {
                    vnesi("uporabnik", "NI", this)
                    Snackbar.make(view, getString(R.string.avt_text_15).uppercase(Locale.ROOT), Snackbar.LENGTH_LONG).show()
                    startActivity(Intent(this, Avtorizacija::class.java))
                } else {
                    vnesi("uporabnik", uporabniki.getJSONObject(0).getString("uporabnik"), this)
                    prikazi()
                    if (osvezi) Snackbar.make(view, getString(R.string.main_text_48), Snackbar.LENGTH_LONG).show()
                }
            } catch (e: Throwable) {
                Utils.fireLog(this, "MAIN", "Podatki uporabnika - NAPAKA: $e")
            }
        }, {
            if (osvezi) Snackbar.make(view, getString(R.string.int_text_06), Snackbar.LENGTH_LONG).show()
        })
        VolleySingleton.instance!!.requestQueue!!.add(stringRequest)
    }

    override fun onBackPressed() {
        // As on the tablet: Back goes to the home screen and this screen stays.
        startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.tablica, menu)
        // On a phone this item opens the phone's own settings (zvoki).
        menu.findItem(R.id.nastavitveTablica).title = "Nastavitve zvokov"
        if (JSONpolje(this, level(this), "odpiranjeVrat").toString() == "0") menu.findItem(R.id.odpiranjeVratTablica).isVisible = false
        if (JSONpolje(this, level(this), "aktivnosti").toString() == "NI") menu.findItem(R.id.aktivnostiTablicaMenu).isVisible = false
        // The phone's own screens that nothing else opens: the report frequencies during a call (Lokacije returns
        // here) and the alarm history.
        menu.add("Frekvence pošiljanja").setOnMenuItemClickListener { startActivity(Intent(this, Lokacije::class.java)); true }
        menu.add("Zadnji pozivi").setOnMenuItemClickListener { startActivity(Intent(this, seznamPozivov::class.java)); true }
        menu.add("Zadnji poziv").setOnMenuItemClickListener { startActivity(Intent(this, zadnjiAlarmi::class.java)); true }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.odpiranjeVratTablica, R.id.vrata -> startActivity(Intent(this, vrata::class.java))
            R.id.aktivnostiTablicaMenu -> binding.gaspisGumb.performClick()
            // The phone's own settings: alarm sound, volume, night mode, navigation app.
            R.id.nastavitveTablica -> startActivity(Intent(this, zvoki::class.java))
            R.id.nastavitve -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.varcevanje -> UtilsJava.startPowerSaverIntent(this)
            R.id.dovoljenja -> startActivity(Intent(this, Dovoljenja::class.java).putExtra("userInitiated", "DA"))
            R.id.android10 -> startActivity(Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"))
            R.id.update -> startActivity(Intent(this, updateApp::class.java))
            R.id.osveziPodatke -> pridobiPodatkeOUporabniku(true)
            R.id.podatki -> startActivity(Intent(this, PodatkiUporabnika::class.java))
            R.id.navodila -> {
                val navodila = Intent(this, webPage::class.java)
                navodila.putExtra("url", if (preberi("language", this) == "sl") "https://navodila.example/books/uporaba-aplikacije/"
                        else "https://upute.example/books/navodila-za-uporabo")
                navodila.putExtra("menu", "off")
                navodila.putExtra("setTitle", getString(R.string.menu_text_25))
                startActivity(navodila)
            }
            R.id.prijavaNapak -> startActivity(Intent(this, Vizitka::class.java))
            R.id.odjavaTablica -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.menu_text_01))
                builder.setMessage(getString(R.string.menu_text_02))
                builder.setPositiveButton(R.string.DA) { _, _ ->
                    Utils.pocistiVsaPolja(this)
                    startActivity(Intent(this, Avtorizacija::class.java))
                }
                builder.setNegativeButton(R.string.NE) { _, _ -> }
                builder.create().show()
            }
        }
        return true
    }
}
