/*
 * Downloads a URL with the system DownloadManager, either into the app's external files directory
 * (downloadInternal) or the public Downloads directory (downloadPublic), and reports the result
 * through an optional DownloaderCallback. Both methods guess a filename from the URL and mime
 * type, keep the DownloadManager and the enqueue id in fields, and register the shared receiver
 * for download-complete broadcasts before enqueuing. The receiver checks the broadcast's id
 * against the stored one, queries the row's status, calls onFinish with the local URI or onError,
 * and then unregisters itself. Each call overwrites the stored id, so only the latest enqueued
 * download is matched.
 */
package eu.dradelio.foregroundservice

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import timber.log.Timber

class Download() {

    /**
     * Read when the completion broadcast arrives, not when the download starts; if it is still
     * null, a success shows a toast and a failure is reported to no one.
     */
    private var listener: DownloaderCallback? = null
    /**
     * Assigned by both download methods before the receiver is registered, so the receiver's query
     * always finds it initialized.
     */
    private lateinit var downloadManager: DownloadManager
    /**
     * Holds the id from the latest enqueue; it is 0 until a download method has run.
     */
    private var downloadReference: Long = 0

    /**
     * Za interni download v app
     */

    fun downloadInternal(url: String, mimeType: String? = null, context: Context) {
        // Get filename
        val filename = URLUtil.guessFileName(url, null, mimeType)
        // Log Filename
        Timber.d("mimeType -> $mimeType guessFileName -> $filename created by url -> $url")
        // Get download manager as system service
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)

        val request = DownloadManager.Request(uri)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setTitle(filename)
        request.setDescription(filename)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // A null type puts the file directly in the app-specific external files directory under
        // the guessed name.
        request.setDestinationInExternalFilesDir(context, null, filename)

        // Registering receiver in downloader class
        context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // enqueue puts the download request in the queue.
        downloadReference = downloadManager.enqueue(request)


    }

    /**
     * Za prenos v javno mapo naprave DIRECTORY_DOWNLOADS recimo
     */

    fun downloadPublic(url: String, mimeType: String? = null, context: Context) {
        // Get filename
        val filename = URLUtil.guessFileName(url, null, mimeType)
        // Log Filename
        Timber.d("mimeType -> $mimeType guessFileName -> $filename created by url -> $url")
        // Get download manager as system service
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)

        val request = DownloadManager.Request(uri)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setTitle(filename)
        request.setDescription(filename)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // Same request as downloadInternal except that the target is the shared public Downloads
        // directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)

        // Registering receiver in downloader class
        context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // enqueue puts the download request in the queue.
        downloadReference = downloadManager.enqueue(request)


    }

    /**
     * Runs for every completed DownloadManager download, not just this one. A broadcast for
     * another id is ignored; the receiver stays registered for its own download.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                val reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (reference != downloadReference) return

                val query = DownloadManager.Query()
                // Filtering by the single id means the cursor holds at most one row, which
                // moveToFirst reads.
                query.setFilterById(downloadReference)
                val c = downloadManager.query(query)
                if (c != null) {
                    if (c.moveToFirst()) {
                        val columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                        // Statuses other than successful or failed report nothing, yet the
                        // receiver is still unregistered below.
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            val uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            if (listener != null) {
                                listener!!.onFinish(uriString)
                            } else {
                                context.toast("Download Finish -> Callback missing ")
                            }

                        } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                            if (listener != null) {
                                listener!!.onError()
                            }
                        }
                    }
                    c.close()
                }
                // Runs after any matching broadcast whatever the status, so one registration
                // serves one completion and a second download needs a new registration.
                context.unregisterReceiver(this)
            }
        }
    }

    fun setDownloaderCallback(listener: DownloaderCallback?) {
        this.listener = listener
    }

    /**
     * Callback/Listener interface for events/response
     */
    interface DownloaderCallback {
        fun onFinish(uri: String)
        /**
         * The default empty body lets implementers override only onFinish.
         */
        fun onError() {}
    }
}
