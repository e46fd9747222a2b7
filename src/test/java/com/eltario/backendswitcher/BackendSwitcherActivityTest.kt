/*
 * Drives the backend switcher screen under Robolectric through a subclass that turns it on, and
 * checks the whole path from the list to the stored configuration. The live backend is confirmed
 * as the default first. The test then picks the second listed backend, edits its URL and presses
 * start. The stored configuration must carry the trimmed URL, the splash screen must start and the
 * switcher must finish. A second switcher opened afterwards shows the stored URL, so the choice
 * outlives the activity that made it.
 */
package com.eltario.backendswitcher

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import com.eltario.webapp.AppBackendConfiguration
import com.eltario.webapp.Constants
import com.eltario.webapp.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's own switcher is off (Configuration.showBackendSwitcher), so this subclass turns it on. */
class ShownBackendSwitcherActivity : BackendSwitcherActivity() {
    override val backendsToSelect = Constants.possibleBackends
    override val showBackendSwitcher = true
    /**
     * Lazy because the activity has no base context while it is being constructed, and building an
     * Intent with this as context needs one.
     */
    override val startIntent: Intent by lazy { Intent(this, SplashActivity::class.java) }
}

@RunWith(RobolectricTestRunner::class)
class BackendSwitcherActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so each call yields a new,
     * visible switcher.
     */
    private fun open() = Robolectric.buildActivity(ShownBackendSwitcherActivity::class.java).setup().get()
    private fun ShownBackendSwitcherActivity.field(id: Int) = findViewById<EditText>(id)

    @Test
    fun selectingAndStartingStoresTheTrimmedBackend() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(Constants.backendLive, AppBackendConfiguration(app).config)

        val switcher = open()
        // Runs pending main-looper work so the RecyclerView has laid out its rows before they are
        // read by position.
        shadowOf(Looper.getMainLooper()).idle()
        val list = switcher.findViewById<RecyclerView>(R.id.recyclerview_backends)
        assertEquals(Constants.possibleBackends.size, list.adapter!!.itemCount)
        assertEquals(Constants.backendLive.baseUrl, (list.getChildAt(0) as Button).text.toString())

        // Clicking the second row must fill all three fields from that backend.
        list.getChildAt(1).performClick()
        val chosen = Constants.possibleBackends[1]
        assertEquals(chosen.baseUrl, switcher.field(R.id.edittext_backendswitcher_backend).text.toString())
        assertEquals(chosen.username, switcher.field(R.id.edittext_backendswitcher_user).text.toString())
        assertEquals(chosen.password, switcher.field(R.id.edittext_backendswitcher_password).text.toString())

        // A trailing slash is typed here; the stored URL must come back without it.
        switcher.field(R.id.edittext_backendswitcher_backend).setText("https://test.shop.test/")
        switcher.findViewById<Button>(R.id.button_backendswitcher_start).performClick()
        val stored = BackendConfiguration(chosen.username, chosen.password, "https://test.shop.test")
        assertEquals(stored, BackendSwitcherActivity.getSelectedBackendConfiguration(app))
        // Starting opens the splash screen and finishes the switcher.
        assertEquals(SplashActivity::class.java.name, shadowOf(switcher).nextStartedActivity.component!!.className)
        assertTrue(switcher.isFinishing)

        // A fresh switcher reads the stored value back into its URL field.
        assertEquals("https://test.shop.test", open().field(R.id.edittext_backendswitcher_backend).text.toString())
        // The app-wide configuration must see the same stored backend.
        assertEquals(stored, AppBackendConfiguration(app).config)
    }
}
