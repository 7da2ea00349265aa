/*
 * Installs an APK named by a URI string. Below Lollipop it hands the URI to the system installer
 * activity. From Lollipop on it opens a PackageInstaller session, streams the APK bytes into it,
 * and commits with a PendingIntent, so the outcome arrives by starting updateApp with
 * PACKAGE_INSTALLED_ACTION.
 */
package eu.dradelio.foregroundservice

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.util.Log

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object InstallApp {

    /**
     * Action carried by the intent that the installer fires after a session commit.
     */
    const val PACKAGE_INSTALLED_ACTION: String =
        "eu.dradelio.foregroundservice.SESSION_API_PACKAGE_INSTALLED"

    fun installApp( context: Context, uri: String ) {
        var session: PackageInstaller.Session? = null

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Replaces the VM policy with a default built policy that enables no checks.
                StrictMode.setVmPolicy(
                    StrictMode.VmPolicy.Builder()
                        .build()
                )
                val fileURI = Uri.parse(uri)
                Log.d("Nejc","FileURI: $uri")
                val intent = Intent( Intent.ACTION_INSTALL_PACKAGE )
                // The package-archive MIME type is set only when the string contains ".apk";
                // otherwise the intent carries no data at all.
                if ( uri.toString().contains( ".apk" ) ) {
                    intent.setDataAndType( fileURI, "application/vnd.android.package-archive" )
                }
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK )
                context.startActivity( intent )
                toast( context, fileURI.toString() )
            } else {
                val packageInstaller = context.packageManager.packageInstaller
                val sessionId = packageInstaller.createSession(
                    PackageInstaller.SessionParams(
                        PackageInstaller.SessionParams.MODE_FULL_INSTALL
                    )
                )
                session = packageInstaller.openSession(sessionId)
                addApkToInstallSessionUri(context, uri, session)

                val callbackIntent = Intent( context, updateApp::class.java )
                callbackIntent.action = PACKAGE_INSTALLED_ACTION
                // When the installer fires this intent, it adds the session status as extras.
                val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, callbackIntent, 0)
                // Commit relies on the bytes that addApkToInstallSessionUri wrote into the
                // session; the session is closed only after commit.
                session.commit(pendingIntent.intentSender)
                session.close()
            }
        } catch ( e: IOException ) {
            throw RuntimeException("Couldn't install package", e)
        } catch ( e: RuntimeException ) {
            session?.abandon();
            throw e;
        }
    }

    private fun addApkToInstallSessionUri(
        context: Context, uri: String,
        session: PackageInstaller.Session
    ) {
        Log.d( "Nejc:", "addApkToInstallSession " + uri )
        var packageInSession: OutputStream? = null
        var `is`: InputStream? = null
        try {
            packageInSession = session.openWrite( "package", 0, -1 )
            `is` = context.contentResolver.openInputStream(Uri.parse(uri))
            if ( `is` == null ) {
                Log.d( "Nejc:", "addApkToInstallSession failed" )
                throw IOException("addApkToInstallSession")
            } else {
                Log.d( "Nejc:", "input.available: " + `is`.available() )
                val buffer = ByteArray(16384)
                var n: Int
                // read returns -1 at end of stream, and each chunk of up to 16384 bytes is written
                // as it is read. For example, a 40000-byte APK can take writes of 16384, 16384 and
                // 7232 bytes.
                while (`is`.read(buffer).also { n = it } >= 0) {
                    packageInSession.write(buffer, 0, n)
                }
            }
        }
        catch (e: Exception) {
            Log.d( "Nejc:", "addApkToInstallSession failed2 " + e)
        }
        finally {
            `is`?.close()
            packageInSession?.close()
        }
    }

    /**
     * Copies from an app asset instead of a URI. use closes both streams even when a read or write
     * throws, and the IOException reaches the caller. The session must be non-null.
     */
    @Throws(IOException::class)
    private fun addApkToInstallSession(
        context: Context,
        assetName: String,
        session: PackageInstaller.Session?
    ) {

        session!!.openWrite( "package", 0, -1 ).use( { packageInSession ->
            context.assets.open(assetName).use( { `is` ->
                val buffer = ByteArray(16384)
                var n: Int
                while (`is`.read(buffer).also { n = it } >= 0) {
                    packageInSession.write(buffer, 0, n)
                }
            })
        })
    }
}
