/*
 * Schedules one exact wake-up alarm for the earliest future reminder time among three stored
 * slots. NaslednjiOpomnikObvestila reads the values under obvestiloOtimeMils1 to
 * obvestiloOtimeMils3. It skips "0", "NI" and times not after the given time, and returns the
 * winning slot number, or 0 if there is none. NastaviOpomnikObvestila calls it with the current
 * wall-clock time and reads that slot's time again. It then replaces any earlier alarm aimed at
 * AlarmOpomnikObvestila with a new RTC_WAKEUP alarm at that time.
 */
package eu.dradelio.foregroundservice

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

object OpomnikObvestila {
    fun NastaviOpomnikObvestila(context: Context)
    {
        //TUKAJ NASTAVIMO ALARMMANAGER ZA OPOMNIK OBVESTILA

        //Preverimo naslednji otime in na podlagi tega nastavi alarmmanager

        val naslednjiOtime = NaslednjiOpomnikObvestila(System.currentTimeMillis(), context)
        Log.d("Martin", "Alarm za opomnik obvestila -> Obvestilo : " + naslednjiOtime)

        // A result of 0 means no slot holds a future time, so nothing is cancelled or scheduled
        // and any alarm set earlier stays in place.
        if (naslednjiOtime > 0)
        {
            val oTime = Utils.preberi("obvestiloOtimeMils" + naslednjiOtime, context).toLong()
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val i = Intent(context, AlarmOpomnikObvestila::class.java)
            // The same request code 0 and the same target intent are used each time, so the cancel
            // below removes the previous reminder alarm and at most one is pending.
            val pIntent = PendingIntent.getBroadcast(context, 0, i, 0)
            val PIDcancel = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_NO_CREATE)
            am.cancel(pIntent)
            // RTC_WAKEUP works in wall-clock milliseconds, the same time base as the
            // System.currentTimeMillis value the slots were compared against.
            am.setExact(AlarmManager.RTC_WAKEUP, oTime, pIntent)
            Log.d("Martin", "Alarm za opomnik obvestila nastavljen! oTime: " + oTime + " Obvestilo " + naslednjiOtime)
        }

    }
    /**
     * Returns a slot number from 1 to 3, or 0 when no stored slot is usable for the given time.
     */
    public fun NaslednjiOpomnikObvestila(cTime: Long, context: Context) : Int
    {
        var NaslednjiObvestilo = 0
        var naslednjiOtime : Long = 0

        if ((Utils.preberi("obvestiloOtimeMils" + "1", context) != "0") && (Utils.preberi("obvestiloOtimeMils" + "1", context) != "NI") && (Utils.preberi("obvestiloOtimeMils" + "1", context).toLong() > cTime))
        {
            NaslednjiObvestilo = 1
            naslednjiOtime = Utils.preberi("obvestiloOtimeMils" + "1", context).toLong()
        }

        if ((Utils.preberi("obvestiloOtimeMils" + "2", context) != "0") && (Utils.preberi("obvestiloOtimeMils" + "2", context) != "NI") && (Utils.preberi("obvestiloOtimeMils" + "2", context).toLong() > cTime))
        {
            // A time of 0 means no earlier slot was taken yet. The strict less-than lets a lower
            // slot win ties, so slot1=5000, slot2=4000, slot3=4000 with cTime=1000 returns 2.
            if (naslednjiOtime == 0L || Utils.preberi("obvestiloOtimeMils" + "2", context).toLong() < naslednjiOtime)
            {
                NaslednjiObvestilo = 2
                naslednjiOtime = Utils.preberi("obvestiloOtimeMils" + "2", context).toLong()
            }
        }

        if ((Utils.preberi("obvestiloOtimeMils" + "3", context) != "0") && (Utils.preberi("obvestiloOtimeMils" + "3", context) != "NI") && (Utils.preberi("obvestiloOtimeMils" + "3", context).toLong() > cTime))
        {
            if (naslednjiOtime == 0L || Utils.preberi("obvestiloOtimeMils" + "3", context).toLong() < naslednjiOtime)
            {
                NaslednjiObvestilo = 3
                naslednjiOtime = Utils.preberi("obvestiloOtimeMils" + "3", context).toLong()
            }
        }
        return NaslednjiObvestilo
    }
}
