/*
 * An Application subclass stores itself in the companion instance when it is created, so
 * activities can reach one shared Volley queue. The queue is built from applicationContext on the
 * first read of requestQueue and then reused.
 */
package eu.dradelio.foregroundservice

import android.app.Application
import android.util.Log
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleySingleton : Application() {


    override fun onCreate() {
        Log.d("Volley","onCreate")
        super.onCreate()
        instance = this
    }

    /**
     * The lazy getter makes every later read return the same queue; only this class can replace
     * it.
     */
    var requestQueue: RequestQueue? = null
        get() {
            if (field == null) {
                field = Volley.newRequestQueue(applicationContext)
            }
            return field
        }
        private set

    fun <I> addToRequestQueue(request: Request<I>) {
        request.tag = TAG
        requestQueue?.add(request)
    }

    companion object {
        private val TAG = VolleySingleton::class.java.simpleName
        @get:Synchronized
        var instance: VolleySingleton? = null
            private set
    }
}
