/*
 * Shows a screen where the user gives one of two answers. onCreate applies the theme, sizes the
 * logo and labels an entry from Utils.JSON. It also restores each button's highlight from its
 * stored flag and fills the date and description fields. Each button stores its own flag, clears
 * the other's and sends "1" or "2" through posljiPodatke, which makes a Volley GET request. If the
 * request fails at the network level, kreirajDialog offers an SMS instead. Both the response path
 * and a confirmed SMS cancel the AlarmOdgovoriVaje alarm and stop MyService if it is running.
 */
package eu.dradelio.foregroundservice

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.snackbar.Snackbar

import java.util.Locale

import org.json.JSONObject

class Vaje : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vaje)
        val context: Context = this
        // Only the exact value "dark" switches the background and colors; any other value keeps
        // the layout's defaults.
        if(Utils.preberi("theme", context) == "dark"){
            findViewById<ConstraintLayout>(R.id.ozadjeVaje).background = resources.getDrawable(R.drawable.background)
            findViewById<TextView>(R.id.napisVajeZgoraj).setTextColor(resources.getColor(R.color.colorWhite))
            findViewById<Button>(R.id.pridemVaje).setTextColor(resources.getColor(R.color.colorPrimaryDark))
        }

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        // Integer arithmetic divides before it multiplies, so a 1920 px tall screen gives 1920/45
        // = 42, then 42*10 = 420 px for the logo.
        findViewById<ImageView>(R.id.FireAppLogoVaje2).layoutParams.height = (height)/45*10

        // The label is filled only when Utils.JSON has more than one entry. Otherwise its height
        // is set to 0 so it takes no space.
        if (Utils.JSON(this).length() > 1) {
            // Utils.level(this) selects which entry's "drustvo" field is shown. Level 1 also gets
            // the yellow background and primary text color.
            findViewById<TextView>(R.id.vajeAktivnoDrustvo).text = Utils.JSONpolje(this, Utils.level(this), "drustvo").toString()
            if (Utils.level(this) == 1){
                findViewById<TextView>(R.id.vajeAktivnoDrustvo).setBackgroundColor(resources.getColor(R.color.colorYellowDark))
                findViewById<TextView>(R.id.vajeAktivnoDrustvo).setTextColor(resources.getColor(R.color.colorPrimary))
            }

        } else{
            findViewById<TextView>(R.id.vajeAktivnoDrustvo).setHeight(0)
        }

        val datum = Utils.preberi("napovedDatum", this)
        val opis = Utils.preberi("napovedOpis", this)

        // Any stored value other than "NI" counts as chosen, including an empty string. The click
        // handlers write "true".
        if (Utils.preberi("vajeGumbPridem", this) != "NI"){
            findViewById<View>(R.id.pridemVaje).setBackgroundResource(R.drawable.gumb_green)
            findViewById<Button>(R.id.pridemVaje).setTextColor(resources.getColor(R.color.colorWhite))
        }
        if (Utils.preberi("vajeGumbNepridem", this) != "NI"){
            findViewById<View>(R.id.nepridemVaje).setBackgroundResource(R.drawable.gumb_red)
            findViewById<Button>(R.id.nepridemVaje).setTextColor(resources.getColor(R.color.colorWhite))
        }


        // An empty date or description is replaced by the vaje_text_11 string. Otherwise the
        // stored text is shown as is.
        if (datum == "") {
            findViewById<Button>(R.id.datumNapis).text = getString(R.string.vaje_text_11)
        } else findViewById<Button>(R.id.datumNapis).text = datum
        if (opis == "") {
            findViewById<Button>(R.id.opisNapis).text = getString(R.string.vaje_text_11)
        } else findViewById<Button>(R.id.opisNapis).text = opis

        //Odgovor DA
        findViewById<Button>(R.id.pridemVaje).setOnClickListener { view ->
            Utils.vnesi("vajeGumbPridem", "true", this)
            // Setting the other flag to "NI" means that after a click only the clicked button is
            // highlighted when the screen is opened again.
            Utils.vnesi("vajeGumbNepridem", "NI", this)
            findViewById<View>(R.id.pridemVaje).setBackgroundResource(R.drawable.gumb_green)
            findViewById<Button>(R.id.pridemVaje).setTextColor(resources.getColor(R.color.colorWhite))
            findViewById<View>(R.id.nepridemVaje).setBackgroundResource(R.drawable.gumb1)
            findViewById<Button>(R.id.nepridemVaje).setTextColor(resources.getColor(R.color.colorPrimaryDark))
            Snackbar.make(
                view,
                getString(R.string.vaje_text_16) + "...",
                Snackbar.LENGTH_LONG
            )
                .setAction("Action", null).show()

            // This button sends answer "1". The other button sends "2", and the error path uses
            // that same value to choose the dialog.
            posljiPodatke("1")

        }


        //Odgovor NE

        findViewById<Button>(R.id.nepridemVaje).setOnClickListener { view ->
            Utils.vnesi("vajeGumbNepridem", "true", this)
            Utils.vnesi("vajeGumbPridem", "NI", this)
            findViewById<View>(R.id.nepridemVaje).setBackgroundResource(R.drawable.gumb_red)
            findViewById<Button>(R.id.nepridemVaje).setTextColor(resources.getColor(R.color.colorWhite))
            findViewById<View>(R.id.pridemVaje).setBackgroundResource(R.drawable.gumb1)
            findViewById<Button>(R.id.pridemVaje).setTextColor(resources.getColor(R.color.colorPrimaryDark))
            Snackbar.make(
                view,
                getString(R.string.vaje_text_16) + "...",
                Snackbar.LENGTH_LONG
            )
                .setAction("Action", null).show()

            posljiPodatke("2")
        }
    }

    /**
     * Builds the request URL from the configured API path, the value stored under "IMEI" as P1 and
     * the answer as P2. It then queues the request, so the listeners run later on the main thread.
     */
    private fun posljiPodatke(odgovor: String): Boolean{
        val context: Context = this
        var internetDela = false
        Log.d("Martin", "${Utils.APIpath(context)}/API/vajeOdgovor.php?P1=${Utils.preberi("IMEI", this)}&P2=$odgovor")
        val stringRequest = StringRequest(
            Request.Method.GET, Utils.APIpath(context) + "/API/vajeOdgovor.php?P1=${Utils.preberi("IMEI", this)}&P2=$odgovor",
            Response.Listener { response ->
                try{
                    val obj = JSONObject(response)
                    // The cleanup runs when the response's "error" field is true. Any other
                    // boolean only shows the napaka toast.
                    if (obj.getBoolean("error")) {
                        internetDela = true
                        toast(getString(R.string.al_text_17))
                        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        val intent = Intent(this, AlarmOdgovoriVaje::class.java)
                        // The alarm can only be cancelled with a PendingIntent that matches the
                        // one it was set with: the same request code 6 and the same
                        // AlarmOdgovoriVaje target. kreirajDialog builds the same pair.
                        val pending = PendingIntent.getBroadcast(this, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT)
                        alarmManager.cancel(pending)
                        // Notification ids 187 and 192 are passed so that prekliciObvestilo
                        // cancels those two ids.
                        prekliciObvestilo(getString(R.string.vaje_text_13).toUpperCase(Locale.ROOT), getString(R.string.vaje_text_17), Intent(this, Vaje::class.java), 187, this)
                        prekliciObvestilo(getString(R.string.vaje_text_18), getString(R.string.vaje_text_19), Intent(this, Vaje::class.java), 192, this)
                        // stopService is called only if isServiceRunning finds MyService among the
                        // running services.
                        if (isServiceRunning(MyService::class.java)) stopService(
                            Intent(this, MyService::class.java)
                        )

                    } else {
                        Toast.makeText(applicationContext,getString(R.string.napaka), Toast.LENGTH_LONG).show()
                    }
                }catch (t: Throwable){
                    // A response that is not JSON, or has no boolean "error" field, lands here. It
                    // is only printed, and no toast or dialog appears.
                    t.printStackTrace()
                }

            },
            Response.ErrorListener { error ->
                Utils.vnesi("internetCheck", "$error", context)
                // On a Volley error the error text is first stored under "internetCheck". Then
                // answer "1" opens the dialog with code "8" and any other answer with code "9".
                if (odgovor == "1") kreirajDialog("8") // da
                else kreirajDialog("9") //ne
            })
        // VolleySingleton.instance and its requestQueue must both be non-null by now, or !! throws
        // a NullPointerException.
        VolleySingleton.instance!!.requestQueue!!.add(stringRequest)
        Utils.preberi("internetCheck", this)


        return internetDela
    }

    /**
     * Asks whether to answer by SMS instead. On the positive button it sends the code ("8" or "9")
     * with the stored "IMEI" value through Utils.posljiSMSvaje, then does the same alarm and
     * service cleanup as the response path.
     */
    private fun kreirajDialog(odgovor: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.SMS_text_01))
        builder.setMessage(getString(R.string.SMS_text_02))
        builder.setPositiveButton(getString(R.string.DA).toUpperCase(Locale.ROOT)) { dialog, which ->
            Toast.makeText(
                applicationContext, getString(R.string.SMS_text_03), Toast.LENGTH_SHORT
            ).show()
            Utils.posljiSMSvaje(Utils.preberi("IMEI",this), odgovor, this)
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(this, AlarmOdgovoriVaje::class.java)
            val pending = PendingIntent.getBroadcast(this, 6, intent, 0)
            alarmManager.cancel(pending)
            if (isServiceRunning(MyService::class.java)) stopService(
                Intent(this, MyService::class.java)
            )
        }
        // Declining only shows a toast. The stored button flags and the highlights stay as the
        // click set them.
        builder.setNegativeButton(getString(R.string.NE).toUpperCase(Locale.ROOT)) { dialog, which ->
            Toast.makeText(applicationContext, getString(R.string.SMS_text_04), Toast.LENGTH_SHORT).show()
        }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Compares the fully qualified class name with each running service's component class name
        // and returns on the first match.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val context: Context = this
        // The full menu is inflated only when "uporabnik" is neither "NI UPORABNIKA" nor "NI" and
        // the current level's "posiljanje" field equals "3". Every other case gets
        // menu_vajebreznapovedi.
        if (Utils.preberi(
                "uporabnik",
                context
            ) != "NI UPORABNIKA" && Utils.preberi("uporabnik", context) != "NI"
            && Utils.JSONpolje(context, Utils.level(context), "posiljanje") == "3"
        ) {

            menuInflater.inflate(R.menu.menu, menu)
        }
        else {menuInflater.inflate(R.menu.menu_vajebreznapovedi, menu)}





        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        // The two checks are independent ifs. Only a matching id starts an activity, and true is
        // returned for every item.
        if(id == R.id.odzivnik){
            startActivity(Intent(this, monitoringVaje::class.java))
        }

        if(id == R.id.napoved){
            val intent = Intent(this, posljiVaje::class.java)
            startActivity(intent)
        }

        return true
    }

    /**
     * Uses the id both as the PendingIntent request code and as the notification id that is
     * cancelled at the end.
     */
    private fun prekliciObvestilo(title: String, message: String, notifyIntent: Intent, id: Int, context: Context) {
        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingIntent = PendingIntent.getActivity(context, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // On API 26 and later the builder takes a channel id. Older versions use the constructor
        // without a channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val contentView = RemoteViews(packageName, R.layout.notification)
            contentView.setTextViewText(R.id.tv_title, "$title - $message")
            contentView.setOnClickPendingIntent(R.id.tv_notification, pendingIntent)

            // From Android O the builder needs the channel id "eu.dradelio.ekipa".
            Notification.Builder(context, "eu.dradelio.ekipa")
                .setSound(Uri.parse("android.resource://" + packageName + "/2131755016"))
                .setContent(contentView)
                .setSmallIcon(R.drawable.ic_fireapp_round)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentText(message).build()
        } else {
            Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_fireapp)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle(title)
                .setContentText(message).build()
        }
        // Removes any shown notification with this id, using this activity's context.
        NotificationManagerCompat.from(this).cancel(id)
    }
}
