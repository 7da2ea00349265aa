/*
 * Builds and posts a single notification. The given intent is wrapped in a pending intent keyed by
 * the id, and a channel notification with a custom layout or a plain notification is built
 * depending on API level. It is posted under that same id, so a later call with the same id
 * replaces it.
 */
@file:JvmName("AlarmOpomnikObvestilaKt")

package eu.dradelio.foregroundservice

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationManagerCompat

fun generirajObvestilo(title: String, message: String, notifyIntent: Intent, id : Int,
                       canCancel: Boolean, c: Context) {

    // The assignment replaces any flags already on the intent. A new task is needed because the
    // activity is started from a non-activity context.
    notifyIntent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
    // The id doubles as the request code. With FLAG_UPDATE_CURRENT, a second call with the same id
    // and an equal intent updates the extras of the existing pending intent instead of creating
    // another.
    val pendingIntent= PendingIntent.getActivity( c, id, notifyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)


    // On Android O and later the two-argument builder with channel "eu.dradelio.ekipa" and a custom
    // layout is used; earlier versions get a plain notification.
    val mBuilder= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val remoteViews = RemoteViews("eu.dradelio.foregroundservice", R.layout.notification)
        remoteViews.setTextViewText(R.id.tv_title, title)
        remoteViews.setTextViewText(R.id.tv_content, message)
        // This branch sets no content intent, so a tap reaches the pending intent only through the
        // tv_notification view of the layout.
        remoteViews.setOnClickPendingIntent(R.id.tv_notification, pendingIntent)
        Notification.Builder(c, "eu.dradelio.ekipa")
                .setSound(Uri.parse("android.resource://eu.dradelio.foregroundservice/2131755016"))
            .setContent(remoteViews)
            .setSmallIcon(R.drawable.ic_fireapp_round )
            .setContentTitle(title)
            .setAutoCancel(canCancel)
            .setPriority(Notification.PRIORITY_HIGH)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setContentText(message).build()
    }else{
        Notification.Builder( c).setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.ic_fireapp )
            .setAutoCancel(canCancel)
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentTitle(title)
            .setContentText(message).build()

    }

    val notificationManager : NotificationManagerCompat = NotificationManagerCompat.from(c)
    // Posting again with an id that is already showing replaces that notification.
    notificationManager.notify(id,mBuilder)

}
