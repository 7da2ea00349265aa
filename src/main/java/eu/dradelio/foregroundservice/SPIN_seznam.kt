/*
 * Activity that only inflates the activity_spin_seznam layout on creation and adds no behaviour of
 * its own.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

public class SPIN_seznam : AppCompatActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spin_seznam)
    }

}
