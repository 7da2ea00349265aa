/*
 * Builds the ongoing notification for a service and moves that service to the foreground, doing
 * the work in an AsyncTask's background step. doInBackground first makes sure the channel exists
 * on API 26 and newer. It then builds a notification whose tap opens MainActivity and passes it to
 * startForeground. Separately, an SMS receiver reads an incoming message through getSMSContent and
 * logs when the body matches a fixed keyword.
 */
package eu.dradelio.foregroundservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.provider.Telephony
import android.telephony.SmsMessage
import android.util.Log

/**
 * myService may be null; in that case the notification is still built, but no service is moved to
 * the foreground.
 */
class getBackgroundNotification(private val context: Context, private var myService: MyService?) : AsyncTask<Long, Void, Any>() {
    private val mNotificationId = 1000
    lateinit var mNotification: Notification




    val filter = IntentFilter("android.provider.Telephony.SMS_RECEIVED")
    val smsReceiver = object : ReadSMS() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("SMSapp", "Prejet SMS")

            val (_, message) = getSMSContent(intent)
            val msg = message.toLowerCase()
            // The whole body is lowercased before comparing, so the keyword matches in any letter
            // case, but surrounding text or spaces make it fail.
            if (msg == "fireappalarm"){
                Log.d("SMSapp", "Prejet SMS alarm")
            }

        }
    }


    override fun doInBackground(vararg params: Long?): Any? {
        // The channel is created first so that CHANNEL_ID, used by the API 26+ builder below,
        // names an existing channel when the notification is posted.
        createChannel(context)

        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mIntent = Intent(context, MainActivity::class.java).apply {
            this.putExtra("title", "Aplikacija deluje")
            this.putExtra("message", "Čakam na prejetje alarma...")
            this.putExtra("notification", true)

            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means later calls reuse the same PendingIntent
        // and replace its extras with these ones.
        val pIntent = PendingIntent.getActivity(context,0,mIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val message = "Čakam na prejetje alarma..."
        val title = "Aplikacija deluje"
        // From API 26 the builder takes a channel ID and also sets a big-text style; older
        // releases use the plain constructor without that style.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mNotification = Notification.Builder(context,CHANNEL_ID)
                .setContentIntent(pIntent)
                .setSmallIcon(R.mipmap.ic_fireapp)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(Notification.BigTextStyle().bigText(message))
                .setContentText(message)
                .build()
        }else{
            mNotification = Notification.Builder(context)
                .setContentIntent(pIntent)
                .setSmallIcon(R.mipmap.ic_fireapp)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .build()
        }

        // The notification stays shown under id 999 for as long as the service remains in the
        // foreground.
        myService?.startForeground(999, mNotification)


        // No result is produced; the task runs only for its side effects.
        return null
    }

    // samo konstante ki jih potrebujemo
    companion object {
        const val CHANNEL_ID = "samples.notification.devdeeds.com.CHANNEL_ID"
        const val CHANNEL_NAME = "Sample Notification"
    }

    private fun createChannel(context: Context) {
        // na API nižji od 26 ne potrebujemo tega
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Calling createNotificationChannel again for an existing ID only updates its name and
        // description; the importance, lights and vibration keep the values the channel first got.
        val mChannel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        )
        mChannel.enableVibration(true)
        mChannel.setShowBadge(true)
        mChannel.enableLights(true)
        mChannel.lightColor = Color.parseColor("#e8334a")
        mChannel.description = "notification channel description"

        mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

        mNotificationManager.createNotificationChannel(mChannel)
    }

    private fun getSMSContent(intent: Intent): Pair<String,String>{
        var phoneNumber = ""
        var message = ""

        // Throws if the intent has no extras; "pdus" must hold the array of raw PDUs.
        val bundle = intent.extras!!
        val pdus = bundle.get("pdus") as Array<*>
        // True when at least one PDU is present. Only the first message is read, so for a text
        // split over three PDUs only the first segment's body is returned.
        if(pdus.size-1 >=0){
            val msg = (if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                Telephony.Sms.Intents.getMessagesFromIntent(intent)[0]
                else SmsMessage.createFromPdu(pdus[0] as ByteArray))
            phoneNumber = msg.displayOriginatingAddress
            Log.e("phoneNumber", phoneNumber)
            Log.e("senderNum", phoneNumber)
            message = msg.displayMessageBody
            return Pair(phoneNumber,message)
        }
        else{
            return Pair("","")
        }

    }




}
