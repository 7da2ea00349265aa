/*
 * Holds two MediaPlayer fields; the private method fills one with R.raw.alarm and plays it on a
 * loop.
 */
package eu.dradelio.foregroundservice

import android.content.Context
import android.media.MediaPlayer
import android.util.Log

class Audio {
    /**
     * Reading mp before predvajajAlarm has run throws UninitializedPropertyAccessException.
     */
    lateinit var mp: MediaPlayer
    lateinit var error: MediaPlayer

    private fun predvajajAlarm(context: Context){
        mp = MediaPlayer.create(context, R.raw.alarm)
        mp.setLooping(true);
        mp.start()
        Log.d("Jure", "PREDVAJAM ALARM audio::class")
    }
}
