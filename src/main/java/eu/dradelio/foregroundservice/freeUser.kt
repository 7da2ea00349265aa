/*
 * Shows the activity_free_user layout and does nothing else.
 */
package eu.dradelio.foregroundservice

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class freeUser: AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_user)
    }

}
