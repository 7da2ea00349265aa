/*
 * Shows a screen with a logo scaled to the display height and a swipe button. Swiping sends a GET
 * request through the shared Volley queue, passing the stored "IMEI" value as P1, and immediately
 * opens MainActivity. Success toasts a string resource; failure toasts the Volley error message.
 */
package eu.dradelio.foregroundservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.ebanx.swipebtn.SwipeButton

class zakljuciAlarm : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zakljuci_alarm)


        val fireApp = findViewById<ImageView>(R.id.FireAppLogoZakljuciAlarm)
        fireApp.requestLayout()

        var displayMetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)

        var height: Int = displayMetrics.heightPixels
        // Integer division runs before the multiply, so 1920 px gives 1920 / 45 = 42, times 10 =
        // 420 px, about 22% of the screen.
        fireApp.getLayoutParams().height = height / 45 * 10



        findViewById<SwipeButton>(R.id.swipeBtnZakljuciAlarm).setOnStateChangeListener {
            zakljuciAlarm()
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }


    }

    private fun zakljuciAlarm(){
        // Both `!!` operators throw if the singleton or its queue has not been set up before a
        // swipe.
        val queue = VolleySingleton.instance!!.requestQueue!!
        val request = StringRequest(
            Request.Method.GET,
            Utils.APIpath(this) +"/API/zakljuci.php?P1="+Utils.preberi("IMEI",this),
            { res ->
                try{

                    toast(this,getString(R.string.al_text_39))
                }catch (e: Throwable){

                }
            },
            { e: VolleyError -> Toast.makeText(applicationContext, e.message, Toast.LENGTH_LONG).show() }
        )
        queue.add(request)

    }
}
