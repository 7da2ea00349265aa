/*
 * Relaunches the Dovoljenja screen ten seconds after it is started, as a new task with extra
 * "overlayTest" set to "DA", after storing "NI" under "overlayTest_finishMain".
 */
package eu.dradelio.foregroundservice

import android.content.Intent
import org.jetbrains.anko.AnkoAsyncContext

class DovoljenjaOverlayRestart(val dovoljenja: Dovoljenja) : Function1<AnkoAsyncContext<Dovoljenja>, Unit> {

    override fun invoke(p1: AnkoAsyncContext<Dovoljenja>) {
        Thread.sleep(10000)
        val dovoljenjaRefresh = Intent(dovoljenja, Dovoljenja::class.java)
        // NEW_TASK lets the start proceed from this background callback.
        dovoljenjaRefresh.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        dovoljenjaRefresh.putExtra("overlayTest","DA")
        Utils.vnesi("overlayTest_finishMain","NI", dovoljenja)
        dovoljenja.startActivity(dovoljenjaRefresh)
    }
}
