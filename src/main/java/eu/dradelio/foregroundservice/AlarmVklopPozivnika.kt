/*
 * Runs when its alarm fires to switch alerts back on. It sets the stored izklopPozivnika flag to
 * "NI" and posts a notification saying alerts are active again, which opens MainActivity when
 * tapped. The private builder follows the shared top-level one but uses a fixed request code and
 * notification id.
 */
package eu.dradelio.foregroundservice

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationManagerCompat

import java.util.Locale

class AlarmVklopPozivnika : BroadcastReceiver () {

    override fun onReceive(p0: Context?, p1: Intent?) {

        // The flag is written before the notification is built, so it is set even if notifying
        // fails.
        Utils.vnesi("izklopPozivnika", "NI", p0!!)

        //notificiraj, da so opozorila ponovno vklopljena
        val mainTitle = p0!!.getString(R.string.al_text_45).toUpperCase(Locale.ROOT)

        generirajObvestilo(mainTitle,
                p0!!.getString(R.string.al_text_46),
                Intent(p0!!, MainActivity::class.java), p0!!)
    }

    private fun generirajObvestilo(title: String, message: String, notifyIntent: Intent, c: Context) {

        notifyIntent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and update the same
        // pending intent.
        val pendingIntent= PendingIntent.getActivity( c, 0, notifyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)


        // Unlike the earlier-version branch, which passes true, this branch makes no setAutoCancel
        // call. Taps reach the intent only through the tv_notification view.
        val mBuilder= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val remoteViews = RemoteViews("eu.dradelio.foregroundservice", R.layout.notification)
            remoteViews.setTextViewText(R.id.tv_title, title)
            remoteViews.setTextViewText(R.id.tv_content, message)
            remoteViews.setOnClickPendingIntent(R.id.tv_notification, pendingIntent)
            Notification.Builder(c, "eu.dradelio.ekipa")
                .setSound(Uri.parse("android.resource://eu.dradelio.foregroundservice/2131755016"))
                .setContent(remoteViews)
                .setSmallIcon(R.drawable.ic_fireapp_round )
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentText(message).build()
        }else{
            Notification.Builder( c).setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_fireapp )
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle(title)
                .setContentText(message).build()

        }

        val notificationManager : NotificationManagerCompat = NotificationManagerCompat.from(c)
        // The fixed id 122 makes each new broadcast replace the previous notification rather than
        // add another.
        notificationManager.notify(122,mBuilder)

    }
    }
