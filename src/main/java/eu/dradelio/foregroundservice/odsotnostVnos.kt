/*
 * Opens the absence-entry screen by inflating its layout, with no further logic.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class odsotnostVnos : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_odsotnost_vnos)
    }
}
