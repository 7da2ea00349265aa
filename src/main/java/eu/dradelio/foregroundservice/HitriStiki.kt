/*
 * Builds a screen of call buttons from a JSON array read through Utils, or a single centered
 * notice when the lookup yields "NOT-FOUND". Each entry becomes one full-width button showing its
 * label above its number, styled dark or light by the stored "theme" value. Tapping a button
 * places an ACTION_CALL at once when CALL_PHONE is held. Otherwise the intent is kept in klic and
 * the permission is requested with code 120, and onRequestPermissionsResult starts the kept intent
 * once the grant arrives.
 */
package eu.dradelio.foregroundservice

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import org.json.JSONArray

class HitriStiki : AppCompatActivity() {

    /**
     * Call intent waiting for the CALL_PHONE grant. Each tap made without the permission
     * overwrites it, so only the last tapped number is dialled, and it lives only as long as this
     * activity instance.
     */
    private var klic: Intent? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 120 matches the request made in the button listener. grantResults is empty
        // when the request is interrupted, so firstOrNull gives null and nothing is started.
        if (requestCode == 120 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) klic?.let { startActivity(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_ACTION_BAR)
        supportActionBar?.elevation = 0F
        setTitle(getString(R.string.main_text_01))
        setContentView(R.layout.content_hitri_stiki)

        val context = this

        if(Utils.JSON(context).length() > 1) {
            supportActionBar?.subtitle =
                " " + Utils.JSONpolje(context, Utils.level(context), "drustvo")
        }

        if ( Utils.preberi( "theme", context ) == "dark" ) {
            findViewById<ConstraintLayout>(R.id.ozadjeHitriStiki).background =
                resources.getDrawable(R.drawable.background)
        }

        if(Utils.JSON(context).length() > 1) {
            supportActionBar?.subtitle =
                Utils.JSONpolje(context, Utils.level(context), "drustvo").toString()
        }
        // The screen height is only written to the debug log; nothing below uses it.
        var metrics: DisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val displayHeight = metrics.heightPixels
        Log.d("Nejc", "Velikost ekrana: $displayHeight")

        // Any value other than "NOT-FOUND" must be a JSON array whose items are themselves arrays,
        // with the number at index 0 and the label at index 1. Otherwise JSONArray or the cast
        // below throws out of onCreate.
        if ( Utils.JSONpolje( context, Utils.level( context ), "pomembneStevilke" ).toString() != "NOT-FOUND" ) {
            val stevilkeStr = Utils.JSONpolje( context, Utils.level( context ), "pomembneStevilke" ).toString()
            val stevilk = JSONArray( stevilkeStr )
            val stevilkL = findViewById<LinearLayout>( R.id.layoutStevilke )

            for(z in 0 until stevilk.length()) {
                val eneStevilka = stevilk.get( z ) as JSONArray

                // Each button gets its own wrapper row, and the rows are added to layoutStevilke
                // in array order.
                val localLayout = LinearLayout( context )
                val localLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                localLayout.layoutParams = localLayoutParam

                val local = Button( context )
                var vrvicaVarId = z
                val paramsVica : LinearLayout.LayoutParams =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f )
                local.layoutParams = paramsVica
                // The margins are set on the params object that is already assigned; assigning it
                // again makes the button apply them.
                paramsVica.setMargins(20,20,20,15)
                local.layoutParams = paramsVica
                local.setElevation(3.0f)
                // The label comes first and the number last. For example, ["5551234", "Front
                // desk"] gives "Front desk\n5551234" (length 18), so the spans below cover indices
                // 11 to 18, which is just the number.
                val textV = eneStevilka.get( 1 ).toString()+"\n"+eneStevilka.get(0)

                if ( Utils.preberi( "theme", context ) == "dark" ) {
                    local.setBackgroundResource(R.drawable.gumb_black)
                    local.setTextColor(this.getResources().getColor(R.color.colorWhite))
                } else {
                    local.setBackgroundResource(R.drawable.gumb1)
                    local.setTextColor(this.getResources().getColor(R.color.colorPrimaryDark))
                }

                val spannableString = SpannableString(textV)
                val boldSpan = StyleSpan(Typeface.BOLD)
                val redSpan = ForegroundColorSpan(resources.getColor(R.color.colorRed))
                // The size is 40 pixels, and for the number only it overrides the 20dp text size
                // set further down.
                val largerSpan = AbsoluteSizeSpan(40)

                spannableString.setSpan(boldSpan, textV.length - (eneStevilka.get(0).toString()).length, textV.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(redSpan, textV.length - (eneStevilka.get(0).toString()).length, textV.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(largerSpan, textV.length - (eneStevilka.get(0).toString()).length, textV.length, SPAN_EXCLUSIVE_EXCLUSIVE)

                local.text = spannableString
                local.setPadding(5,40,5,40)
                local.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                // The lambda captures this entry's eneStevilka, so each button dials its own
                // number.
                local.setOnClickListener(View.OnClickListener() {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (eneStevilka.get(0))))
                    val accessNetwork =
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                    if (accessNetwork == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent)
                    } else {
                        // The call goes out once the user grants CALL_PHONE (onRequestPermissionsResult).
                        klic = intent
                        // Runtime permission requests exist only from API 23; below that nothing
                        // is requested and the intent stays in klic.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions( arrayOf(android.Manifest.permission.CALL_PHONE), 120 )
                        }
                    }
                })
                // Button ids are the loop index, counting up from 0.
                local.setId(vrvicaVarId)
                localLayout.addView(local)
                stevilkL.addView(localLayout)
            }

        } else {
            // With no numbers, the same container gets one centered TextView with the no-contacts
            // string instead of buttons.
            val stevilkL = findViewById<LinearLayout>( R.id.layoutStevilke )
            val localLayout = LinearLayout( context )
            val localLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            localLayout.layoutParams = localLayoutParam
            val local = TextView( context )
            local.text = getString( R.string.quickContacts_noContacts )
            local.setGravity( Gravity.CENTER )
            localLayout.addView(local)
            stevilkL.addView(localLayout)
        }
    }
}
