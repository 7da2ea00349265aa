/*
 * Shows a reminder notification each time an alarm delivers this broadcast, at most ten times,
 * counted in the stored integer "opomnikStevec". onReceive checks the counter and the hour, then
 * calls generirajObvestilo, which makes sure the channel exists through createChannel and posts
 * notification id 192. Once the counter reaches ten, the receiver cancels the repeating broadcast
 * with request code 6 and removes notification 192.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationManagerCompat

import java.util.Calendar
import java.util.Date

class AlarmOdgovoriVaje : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val cal = Calendar.getInstance()
        cal.time = Date()
        // Only reminders actually shown raise the counter. For example, at 9 the reminder is shown
        // and the counter becomes 10, so the next alarm takes the else branch.
        if (Utils.preberiINT("opomnikStevec", context) < 10) { //prikaži obvestilo samo, če je to manj kot 10x!
            // Both bounds are strict, so reminders appear only from 07:00 to 21:59. A run at 06:30
            // or 22:00 is skipped and is not counted.
            if(cal.get(Calendar.HOUR_OF_DAY)>6 && cal.get(Calendar.HOUR_OF_DAY)<22) {
                val url = Utils.APIpath(context) + "/APP/obvestilaNovo.php?uID=" + Utils.preberi("refreshedToken", context) + "&theme=" + Utils.preberi("theme", context)
                val notifyIntent = Intent(context, webPage::class.java)
                notifyIntent.putExtra("url", url)
                notifyIntent.putExtra("menu", "obvestila")
                val theTitle = context.getString(R.string.vaje_text_18)
                val theMessage = context.getString(R.string.vaje_text_19)
                generirajObvestilo(theTitle, theMessage, notifyIntent, true, context)
                // The counter is read again from storage, not cached, so the new value is the
                // stored value plus one.
                Utils.vnesiINT("opomnikStevec", Utils.preberiINT("opomnikStevec", context) + 1, context)
                Utils.fireLog(context, "OPOMNIK OBVESTILA", "PRIKAŽEM OPOMNIK. ŠTEVEC: " + Utils.preberiINT("opomnikStevec", context))
            }else{
                Utils.fireLog(context,"OPOMNIK OBVESTILA","PRESKOČIM OPOMNIK - NOČNI ČAS")
            }
        } else { //izklopi opomnik!!!
            Utils.fireLog(context, "OPOMNIK OBVESTILA", "IZKLJUČIM OPOMNIK. ŠTEVEC: " + Utils.preberiINT("opomnikStevec", context))
            val intentOdgovoriVaje = Intent(context, AlarmOdgovoriVaje::class.java)
            val alarmManagerOdgovoriVaje = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // This uses the same target class and request code 6, so AlarmManager.cancel matches
            // an alarm scheduled with an equal intent.
            val pendingIntentOdgovoriVaje = PendingIntent.getBroadcast(context, 6, intentOdgovoriVaje, PendingIntent.FLAG_CANCEL_CURRENT)
            try {
                alarmManagerOdgovoriVaje.cancel(pendingIntentOdgovoriVaje)
                val mNotifyMgr = NotificationManagerCompat.from(context)
                // Id 192 is the id generirajObvestilo posts under, so the last reminder disappears
                // along with the alarm.
                mNotifyMgr.cancel(192)
                Utils.fireLog(context, "FCM", "30-minutno opozorilo deaktivirano!")
            } catch (e: Throwable) {
                Utils.fireLog(context, "OPOMNIK OBVESTILA", "ERROR HANDLE: $e")
            }
        }
    }

    private fun generirajObvestilo(title:String, message:String, notifyIntent:Intent, autoCancel: Boolean, ctx:Context): Any? {
        // A BroadcastReceiver context has no activity task, so NEW_TASK is needed to start
        // webPage. The assignment replaces any flags the intent already had.
        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // On API 26+ a notification posted to a channel that does not exist is not shown, so the
        // channel is ensured before every post.
        createChannel(ctx)
        // With FLAG_UPDATE_CURRENT, an existing pending intent with code 192 receives the new url
        // extras, so a tap opens the latest link.
        val pendingIntent = PendingIntent.getActivity(ctx, 192, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        var notification: Notification? = null
        if(Build.VERSION.SDK_INT>=26) {
            // Only the tv_notification view carries the click intent here, because this branch
            // sets no content intent on the builder.
            val contentView = RemoteViews("eu.dradelio.foregroundservice", R.layout.notification)
            contentView.setTextViewText(R.id.tv_title, title)
            contentView.setTextViewText(R.id.tv_content, message)
            contentView.setOnClickPendingIntent(R.id.tv_notification, pendingIntent)
            // The channel id must match the id created in createChannel.
            val notificationBuilder = Notification.Builder(ctx, "eu.dradelio.ekipa")
            // On API 26+ the channel's sound and importance take precedence, so this sound and the
            // priority below have no audible effect.
            notificationBuilder.setSound(Uri.parse("android.resource://eu.dradelio.foregroundservice/2131755016"))
            notificationBuilder.setContent(contentView)
            notificationBuilder.setSmallIcon(R.drawable.ic_fireapp_round)
            notificationBuilder.setContentTitle(title)
            notificationBuilder.setAutoCancel(autoCancel)
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC)
            notificationBuilder.setContentText(message)
            notification = notificationBuilder.build()
        } else {
            // Before API 26 the standard template is used and setContentIntent makes the whole
            // notification clickable.
            val notificationBuilder = Notification.Builder(ctx)
            notificationBuilder.setContentIntent(pendingIntent)
            notificationBuilder.setSmallIcon(R.mipmap.ic_fireapp)
            notificationBuilder.setAutoCancel(autoCancel)
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
            notificationBuilder.setContentTitle(title)
            notificationBuilder.setContentText(message)
            notification = notificationBuilder.build()
        }
        val notificationManager = NotificationManagerCompat.from(ctx)
        // Reusing id 192 replaces the previous reminder instead of stacking a new one.
        notificationManager.notify(192, notification)
        return null
    }

    private fun createChannel(ctx:Context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        val name = "FireApp.eu Ekipa"
        val descriptionText = "FireApp.eu Ekipa channel"
        val importance = NotificationManager.IMPORTANCE_HIGH
        // After the first creation, Android keeps the channel's sound, vibration and importance as
        // they are, so later edits here do not reach installs that already have the channel.
        if (Build.VERSION.SDK_INT >= 26) {
            val channelId = "eu.dradelio.ekipa"
            val mChannel = NotificationChannel(channelId, name, importance)
            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(false)
            mChannel.setSound(Uri.parse("android.resource://eu.dradelio.foregroundservice/2131755013"), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            mChannel.lightColor = Color.parseColor("#e8334a")
            mChannel.description = descriptionText
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }
}
