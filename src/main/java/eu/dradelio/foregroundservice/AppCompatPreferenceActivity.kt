/*
 * Forwards the activity's lifecycle callbacks, content view, title and menu invalidation to one
 * AppCompatDelegate, created with no callback. onCreate feeds the delegate before the framework's
 * own onCreate. The later callbacks run the framework step first and then the delegate's.
 */
package eu.dradelio.foregroundservice

import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceActivity
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDelegate

/**
 * A PreferenceActivity with the AppCompat action bar: every step that builds or changes the
 * window goes through AppCompatDelegate, which gives SettingsActivity its supportActionBar.
 */
abstract class AppCompatPreferenceActivity : PreferenceActivity() {

    /**
     * Created on first access, which is the installViewFactory call in onCreate, so the delegate
     * exists before any other forwarded call.
     */
    private val delegate: AppCompatDelegate by lazy { AppCompatDelegate.create(this, null) }

    val supportActionBar: ActionBar?
        get() = delegate.supportActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view factory must be installed before super.onCreate inflates anything, or inflated
        // widgets would not get their AppCompat versions.
        delegate.installViewFactory()
        delegate.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        delegate.onPostCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        delegate.setContentView(layoutResID)
    }

    override fun onPostResume() {
        super.onPostResume()
        delegate.onPostResume()
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        delegate.setTitle(title)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate.onConfigurationChanged(newConfig)
    }

    override fun invalidateOptionsMenu() {
        delegate.invalidateOptionsMenu()
    }

    override fun onStop() {
        super.onStop()
        delegate.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }
}
