/*
 * Activity that only sets activity_main2 as its content and holds no other state.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class Main2Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
    }
}
