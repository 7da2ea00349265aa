/*
 * Lets the user pick one of four values ("NE", "15", "30", "60") for frekvencaInternet and one of
 * four ("NE", "1", "2", "5") for frekvencaSMS, with the picked button highlighted in each group.
 * onCreate sizes the logo from the screen height and reads both stored values through
 * Utils.preberi to highlight them. It then wires each button to recolor its group and pass its
 * value to Utils.vnesi under the same key. The save button writes nothing itself, because every
 * tap has already handed its value over.
 */
package eu.dradelio.foregroundservice

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_lokacije.*

class Lokacije : AppCompatActivity() {
    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lokacije)


        val displayMetrics = DisplayMetrics()

        windowManager.defaultDisplay.getMetrics(displayMetrics) //returns height on devices
        val height = (displayMetrics.heightPixels)
        val FireAppText2params: ViewGroup.LayoutParams = this.FireAppLogoLokacije.getLayoutParams()

        // Integer division truncates before the multiply: a 1920 px screen gives 1920 / 45 = 42,
        // then 420 px, about 22% of the height, and any height under 45 px gives 0.
        FireAppText2params.height = (height / 45) * 10

        // A stored value other than the four button values matches no branch in obarvaj or
        // obarvajSMS, so every button keeps its layout colors.
        val FreINT_l :String = Utils.preberi("frekvencaInternet", this)
        val FreSMS_l :String = Utils.preberi("frekvencaSMS", this)
        obarvaj(FreINT_l)
        obarvajSMS(FreSMS_l)

        // Each Internet button recolors the group with its own value and then passes that same
        // value under frekvencaInternet, so the highlight and the stored string stay in step.
        neIntGumb.setOnClickListener {
            obarvaj("NE")
            Utils.vnesi("frekvencaInternet", "NE", this)
        }
        int15Gumb.setOnClickListener {
            obarvaj("15")
            Utils.vnesi("frekvencaInternet", "15", this)
        }
        int30Gumb.setOnClickListener {
            obarvaj("30")
            Utils.vnesi("frekvencaInternet", "30", this)
        }
        int60Gumb.setOnClickListener {
            obarvaj("60")
            Utils.vnesi("frekvencaInternet", "60", this)
        }
        // The SMS buttons follow the same pattern, using obarvajSMS and the key frekvencaSMS.
        neGumb.setOnClickListener {
            obarvajSMS("NE")
            Utils.vnesi("frekvencaSMS", "NE", this)
        }
        sms1Gumb.setOnClickListener {
            obarvajSMS("1")
            Utils.vnesi("frekvencaSMS", "1", this)
        }
        sms2Gumb.setOnClickListener {
            obarvajSMS("2")
            Utils.vnesi("frekvencaSMS", "2", this)

        }
        sms5Gumb.setOnClickListener {
            obarvajSMS("5")
            Utils.vnesi("frekvencaSMS", "5", this)
        }
        // Opens MainActivity and shows a toast through the Context.toast extension; finish is not
        // called here.
        shraniGumb.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            toast("Frekvence shranjene.")

        }



    }
    // The four values are distinct, so at most one branch runs. Each branch first grays the whole
    // group through obarvajVseInt and only then colors the match with colorPrimary. The order
    // matters, because doing the reset afterwards would undo the highlight.
    @SuppressLint("ResourceType")
    private fun obarvaj(vrednost: String) {
        if (vrednost == "NE") {
            obarvajVseInt()

            neIntGumb.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            neIntGumb.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
        }
        if (vrednost == "15") {
            obarvajVseInt()
            int15Gumb.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            int15Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
        }
        if (vrednost == "30") {
            obarvajVseInt()
            int30Gumb.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            int30Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
        }
        if (vrednost == "60") {
            obarvajVseInt()
            int60Gumb.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            int60Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
        }
    }

    // Same pattern as obarvaj for the SMS group, with obarvajVseSMS as the reset.
    @SuppressLint("ResourceType")
    private fun obarvajSMS(vrednostSMS: String) {
        if (vrednostSMS == "NE") {
            obarvajVseSMS()

            neGumb.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            neGumb.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
        }
        if (vrednostSMS == "1") {
            obarvajVseSMS()
            sms1Gumb.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            sms1Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
        }
        if (vrednostSMS == "2") {
            obarvajVseSMS()
            sms2Gumb.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            sms2Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
        }
        if (vrednostSMS == "5") {
            obarvajVseSMS()
            sms5Gumb.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            sms5Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_dark))
        }
    }


    // Gives all four Internet buttons the unselected look, colorGray with light-theme text; it is
    // called before every highlight.
    private fun obarvajVseInt() {
        //INTERNET

        neIntGumb.setBackgroundColor(resources.getColor(R.color.colorGray))
        neIntGumb.setTextColor(resources.getColor(R.color.bright_foreground_material_light))

        int15Gumb.setBackgroundColor(resources.getColor(R.color.colorGray))
        int15Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_light))

        int30Gumb.setBackgroundColor(resources.getColor(R.color.colorGray))
        int30Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_light))

        int60Gumb.setBackgroundColor(resources.getColor(R.color.colorGray))
        int60Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_light))
    }

    private fun obarvajVseSMS() {
        //SMS
        neGumb.setBackgroundColor(resources.getColor(R.color.colorGray))
        neGumb.setTextColor(resources.getColor(R.color.bright_foreground_material_light))

        sms1Gumb.setBackgroundColor(resources.getColor(R.color.colorGray))
        sms1Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_light))

        sms2Gumb.setBackgroundColor(resources.getColor(R.color.colorGray))
        sms2Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_light))


        sms5Gumb.setBackgroundColor(resources.getColor(R.color.colorGray))
        sms5Gumb.setTextColor(resources.getColor(R.color.bright_foreground_material_light))
    }
}
