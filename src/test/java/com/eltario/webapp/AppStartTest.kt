/*
 * Launches the app the way a launcher would and checks where it lands. The launcher intent is read
 * from the package manager rather than naming a class, so the test follows whatever the manifest
 * declares. It then inspects the intent that the launcher activity started. That intent must
 * target the splash screen and carry the live backend's URL, user and password as string extras.
 * The application must also have enabled session metrics and selected the live backend.
 */
package com.eltario.webapp

import android.app.Activity
import com.eltario.webapp.splash.SplashActivity
import net.hockeyapp.android.metrics.MetricsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a launcher does: the manifest's application and launcher activity. The README's
 * start command runs this test; it prints the screen the app got to.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherStartsSplashWithLiveBackend() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcherClass = Class.forName(launch.component!!.className) as Class<Activity>
        val launcher = Robolectric.buildActivity(launcherClass, launch).setup().get()

        // Read straight after setup without idling, so the launcher must have forwarded during its
        // own startup.
        val next = shadowOf(launcher).nextStartedActivity
        val extras = next.extras!!
        // Extras are printed in key order so the output stays the same from run to run.
        println("Started ${next.component!!.className} from ${launcherClass.simpleName} with " +
                extras.keySet().sorted().joinToString { "$it=${extras.getString(it)}" })

        assertTrue(MetricsManager.sessionTrackingEnabled())
        assertEquals(Constants.backendLive, app.configuration.config)
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        assertEquals(Constants.backendLive.baseUrl, extras.getString("KEY_URL"))
        assertEquals(Constants.backendLive.username, extras.getString("KEY_USER"))
        assertEquals(Constants.backendLive.password, extras.getString("KEY_PASSWORD"))
        assertTrue(launcher.isFinishing)
    }
}
