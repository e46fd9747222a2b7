/*
 * Checks the splash screen's timed hand-off to the shop. Each test starts the splash screen with a
 * URL and credentials and moves main-looper time forward by hand. After three seconds the splash
 * screen must start the web activity with the same extras, finish and fade out. Destroying it
 * earlier must leave nothing started.
 */
package com.eltario.webapp.splash

import android.os.Looper
import android.os.SystemClock
import com.eltario.webapp.base.BaseActivity
import com.eltario.webapp.webshop.WebActivity
import com.yoc.lekkerland.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun start(): ActivityController<SplashActivity> {
        val intent = BaseActivity.getStartIntent(RuntimeEnvironment.getApplication(), "https://shop.test", "anna", "secret", SplashActivity::class.java)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    }

    /**
     * Runs the main-looper tasks that fall due within the given span and moves the clock forward
     * by that span.
     */
    private fun passTime(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun opensShopAfterThreeSecondsAndFadesOut() {
        // Taken before setup so the deadline below is measured from creation, not from when setup
        // returned.
        val created = SystemClock.uptimeMillis()
        val splash = start().get()

        // Moves the clock to one millisecond short of the deadline; with creation at t the clock
        // reaches t + 2999, and nothing may have started yet.
        passTime(created + 2999 - SystemClock.uptimeMillis())
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // The last millisecond reaches t + 3000, where the web activity must start.
        passTime(1)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WebActivity::class.java.name, next.component!!.className)
        assertEquals("https://shop.test", next.getStringExtra("KEY_URL"))
        assertEquals("anna", next.getStringExtra("KEY_USER"))
        assertEquals("secret", next.getStringExtra("KEY_PASSWORD"))
        assertTrue(splash.isFinishing)
        assertEquals(R.anim.anim_fadein, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.anim_fadeout, shadowOf(splash).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun leavingBeforeThreeSecondsOpensNoShop() {
        val controller = start()
        passTime(1000)
        // Destroyed after one second; the remaining delay then passes in full, and the test
        // requires that no start follows.
        controller.pause().stop().destroy()
        passTime(3000)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
