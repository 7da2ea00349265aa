/*
 * Admin screen whose buttons write flags through Utils.vnesi and open other activities. It can
 * clear a log flag, start a test alarm, open the packages screen, toggle the "huawei" flag and
 * switch the stored debug mode. Stored values use "DA" and "NI" as their two states.
 */
package eu.dradelio.foregroundservice

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity

class administracija : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_administracija)
        title = "ADMIN FUNKCIJE"
        val act = this


        findViewById<Button>(R.id.admin_clearLog).setOnClickListener {
            Utils.vnesi("deleteLog2","NI",act)
            toast(act,"Log cleared!")
        }



        findViewById<Button>(R.id.zazeniTestAlarma).setOnClickListener {
            val intent = Intent(applicationContext, alarm::class.java)
            intent.putExtra("status","test")
            intent.putExtra("message","TO JE TEST DELOVANJA")
            intent.putExtra("odgovor","NI")
            // The alarm time is stored in whole seconds before the alarm activity opens; for
            // example, 12345678 ms is stored as "12345".
            Utils.vnesi(
                "casAlarma",
                (System.currentTimeMillis() / 1000).toString(),
                this
            )
            startActivity(intent)
        }


        findViewById<Button>(R.id.admin_appDrustvo).setOnClickListener {
            startActivity(Intent(act, packages::class.java))
        }


        findViewById<Button>(R.id.admin_btHuaweiToggle).setOnClickListener {
            // The new value is the opposite of the current Utils.huawei result, so each press
            // flips the flag.
            if(Utils.huawei(act)){
                Utils.vnesi("huawei", "NI", act)
                toast(act,"HUAWEI: IZKLJUČENO!")
            } else{
                Utils.vnesi("huawei", "DA", act)
                toast(act,"HUAWEI: VKLJUČENO!")
            }
        }


        // The switch is checked before its listener is attached, so restoring the saved state does
        // not write the value again.
        if(Utils.preberi("switchDebugMode",this) == "DA"){
            findViewById<Switch>(R.id.switchDebugMode).isChecked = true
        }


        findViewById<Switch>(R.id.switchDebugMode).setOnCheckedChangeListener{_, isChecked ->
            if(isChecked){
                Utils.vnesi(
                    "switchDebugMode",
                    "DA",
                    act
                )
            }else {
                Utils.vnesi(
                    "switchDebugMode",
                    "NI",
                    act
                )
            }
        }
    }

}
