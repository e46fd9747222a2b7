package com.eltario.webapp.splash

import com.eltario.webapp.base.BaseActivity
import com.eltario.webapp.webshop.WebActivity
import com.yoc.lekkerland.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
    }

    @Test
    fun opensShopAfterThreeSecondsAndFadesOut() {
        val scheduler = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val intent = BaseActivity.getStartIntent(RuntimeEnvironment.getApplication(), "https://shop.test", "anna", "secret", SplashActivity::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

        scheduler.advanceTimeBy(2999, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WebActivity::class.java.name, next.component!!.className)
        assertEquals("https://shop.test", next.getStringExtra("KEY_URL"))
        assertEquals("anna", next.getStringExtra("KEY_USER"))
        assertEquals("secret", next.getStringExtra("KEY_PASSWORD"))
        assertTrue(splash.isFinishing)
        assertEquals(R.anim.anim_fadein, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.anim_fadeout, shadowOf(splash).pendingTransitionExitAnimationResourceId)
    }
}
