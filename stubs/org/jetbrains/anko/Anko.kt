// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import kotlin.concurrent.thread

/** What a doAsync block runs in: a weak reference to the object that started it. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private fun naGlavniNiti(f: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post(f)
}

/** Runs the block on a background thread; an error there is logged, not thrown. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val kontekst = AnkoAsyncContext(WeakReference(this))
    thread(isDaemon = true) {
        try {
            kontekst.task()
        } catch (e: Throwable) {
            Log.e("Anko", "doAsync", e)
        }
    }
}

/** Runs the block on the main thread with the receiver, if it is still there (an activity: not finishing). */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    naGlavniNiti {
        val prejemnik = weakRef.get()
        if (prejemnik != null && !(prejemnik is Activity && prejemnik.isFinishing)) f(prejemnik)
    }
}

/** Runs the block on the main thread (for a service; an activity uses its own runOnUiThread). */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    naGlavniNiti { f() }
}
