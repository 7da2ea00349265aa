/*
 * Holds shared helpers: integer id constants, toast extensions, and a permission gate that either
 * confirms the recorded versions and permissions or resets the perm_test flags and opens
 * Dovoljenja.
 */
@file:JvmName("MainActivityKt")

package eu.dradelio.foregroundservice

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

import androidx.core.content.ContextCompat

const val OBVESTILO_NOTIF_ID = 12345
const val ALARM_OPOMNIK_OBVESTILO_ID = 6
const val OPOMNIK_OBVESTILO_ID = 192

/**
 * The default argument resolves to the receiver's applicationContext, and the two-argument toast
 * below delegates here, so it uses that default too.
 */
fun Context.toast(message: String, context: Context = applicationContext) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
fun toast(context: Context, message: String) = context.toast(message)
/**
 * Without braces the if covers only the Toast line, so the DEBUG-prefixed message appears only
 * when GZskupina reads "999999".
 */
fun Context.toastEkipa(message: String, context: Context = applicationContext) {
    val ekipaNAS = Utils.preberi("GZskupina", this)
    if (ekipaNAS == "999999")
    Toast.makeText(context, "DEBUG: $message", Toast.LENGTH_SHORT).show()
}

/**
 * Returns true only if dovoljenja equals the os.version property, verzijaApp equals Utils.verzija
 * and fine location is granted. On API 23 and above, storage, phone and SMS must be granted as
 * well.
 */
fun checkAllPermisions(context:Context): Boolean {
    if (Utils.preberi("dovoljenja", context) == System.getProperty("os.version") && Utils.preberi("verzijaApp", context) == Utils.verzija && (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
        // Permissions are granted


        Utils.fireLog(context, "MAIN", "Permissions check OK!")
        return true


    } else {



        Utils.vnesi("perm_explain", "DA", context)
        Utils.fireLog(context, "MAIN", "Permissions check FAILED!")

        Utils.vnesi("perm_test_location", "NI", context)
        Utils.vnesi("perm_test_sms", "NI", context)
        Utils.vnesi("perm_test_storage", "NI", context)
        Utils.vnesi("perm_test_phone", "NI", context)

        val startIntent = Intent(context, Dovoljenja::class.java)
        // Needed because context may not be an Activity, and startActivity from such a context
        // throws without NEW_TASK.
        startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(startIntent)

        return false
    }

}
