/*
 * Reacts to the outcome of the draw-over-apps permission request with a short toast. Only a grant
 * updates the screen, turning the allow button green with the granted label and marking the
 * overlay title OK in green; cancel and deny leave the views as they were.
 */
package eu.dradelio.foregroundservice

import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.adriangl.overlayhelper.OverlayHelper

class DovoljenjaOverlayListener(val dovoljenja: Dovoljenja) : OverlayHelper.OverlayPermissionChangedListener {

    override fun onOverlayPermissionCancelled() {
        Toast.makeText(dovoljenja,"Draw overlay permissions request canceled", Toast.LENGTH_SHORT).show()
    }

    override fun onOverlayPermissionGranted() {
        Toast.makeText(dovoljenja,"Draw overlay permissions request granted", Toast.LENGTH_SHORT).show()
        dovoljenja.findViewById<Button>(R.id.perm_overlay_allow).setBackground(dovoljenja.resources.getDrawable(R.drawable.gumb_green))
        dovoljenja.findViewById<Button>(R.id.perm_overlay_allow).text = dovoljenja.getString(R.string.perm_granted)
        dovoljenja.findViewById<TextView>(R.id.perm_overlay_title).text = dovoljenja.getString(R.string.perm_overlay_title)+" - OK"
        dovoljenja.findViewById<TextView>(R.id.perm_overlay_title).setTextColor(dovoljenja.resources.getColor(R.color.colorGreen))
    }

    override fun onOverlayPermissionDenied() {
        Toast.makeText(dovoljenja,"Draw overlay permissions request denied", Toast.LENGTH_SHORT).show()
    }
}
