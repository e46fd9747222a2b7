/*
 * Exercises the shop screen under Robolectric: its web view, the tab bar, the settings page, the
 * barcode scanner hand-off and links that open other apps. Each test starts the activity with a
 * fixed URL and credentials. It then plays the web view client's and chrome client's callbacks by
 * hand through the shadow web view, since no page really loads. Click handling runs on the
 * computation scheduler. That scheduler is swapped for a test scheduler before each test and reset
 * after it, so a click must advance the scheduler and then idle the main looper before any effect
 * can be seen.
 */
package com.eltario.webapp.webshop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.eltario.webapp.Constants
import com.eltario.webapp.base.BaseActivity
import com.eltario.webapp.register.RegisterActivity
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import com.yoc.lekkerland.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    /**
     * Pages opened later are expected at this exact string with a path appended, so the assertions
     * build expected URLs from it.
     */
    private val baseUrl = "https://shop.test/;app"
    /**
     * Handed to every computation-scheduler user through the plugin hook; its time moves only when
     * advanceTimeBy is called.
     */
    private val scheduler = TestScheduler()
    private lateinit var controller: ActivityController<WebActivity>
    private lateinit var activity: WebActivity
    private lateinit var webView: WebView
    private lateinit var shadowWebView: ShadowWebView

    @Before
    fun debounceOnTestScheduler() {
        // Must be installed before start(), because the activity sets up its click streams during
        // setup.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    @After
    fun resetRx() {
        // Without the reset the handler would stay installed for other tests in the same JVM.
        RxJavaPlugins.reset()
    }

    /**
     * Can be called again within one test; it then builds a fresh activity and reassigns all four
     * fields, which the airplane-mode test relies on.
     */
    private fun start() {
        val intent = BaseActivity.getStartIntent(RuntimeEnvironment.getApplication(), baseUrl, "anna", "secret", WebActivity::class.java)
        controller = Robolectric.buildActivity(WebActivity::class.java, intent).setup()
        activity = controller.get()
        webView = activity.findViewById(R.id.webview_webactivity)
        shadowWebView = shadowOf(webView)
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // 300 ms on the test scheduler is enough for the click to be emitted; the looper is idled
        // afterwards so main-thread work from that emission runs before the assertions.
        scheduler.advanceTimeBy(300, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun selectedTab() = activity.findViewById<TabLayout>(R.id.tablayout_webactivity).selectedTabPosition
    private fun selectTab(position: Int) = activity.findViewById<TabLayout>(R.id.tablayout_webactivity).getTabAt(position)!!.select()
    private fun page() = activity.findViewById<ViewPager>(R.id.viewpager_webactivity).currentItem
    private fun errorShown() = activity.findViewById<View>(R.id.relativelayout_webactivity_error).visibility == View.VISIBLE
    private fun progressShown() = activity.findViewById<View>(R.id.progressbar_webactivity).visibility == View.VISIBLE

    private fun snackbarText(root: View): String {
        // Idles first so the snackbar's posted show has run and its text view exists.
        shadowOf(Looper.getMainLooper()).idle()
        return root.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString()
    }

    @Test
    fun shopPageLoadsWithCredentialsAndProgress() {
        start()
        assertEquals(baseUrl, shadowWebView.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.supportZoom())
        assertEquals(0, selectedTab())

        // Feeds an HTTP auth challenge to the client and records the answer. Credentials are given
        // only for the start URL's host, and only when the web view allows stored credentials. For
        // example, other.test or a repeat attempt (firstAttempt false) both cancel.
        fun authAnswer(host: String, firstAttempt: Boolean): String {
            var answer = ""
            shadowWebView.webViewClient.onReceivedHttpAuthRequest(webView, object : HttpAuthHandler() {
                override fun useHttpAuthUsernamePassword() = firstAttempt
                override fun proceed(username: String, password: String) { answer = "$username:$password" }
                override fun cancel() { answer = "cancel" }
            }, host, "shop")
            return answer
        }
        assertEquals("anna:secret", authAnswer("shop.test", true))
        assertEquals("cancel", authAnswer("other.test", true))
        assertEquals("cancel", authAnswer("shop.test", false))

        var sslAnswer = ""
        shadowWebView.webViewClient.onReceivedSslError(webView, object : SslErrorHandler() {
            override fun proceed() { sslAnswer = "proceed" }
            override fun cancel() { sslAnswer = "cancel" }
        }, null as SslError?)
        assertEquals("cancel", sslAnswer)

        // Progress 89 keeps the bar visible and 90 hides it, so the cutoff lies between the two.
        shadowWebView.webChromeClient.onProgressChanged(webView, 89)
        assertTrue(progressShown())
        shadowWebView.webChromeClient.onProgressChanged(webView, 90)
        assertFalse(progressShown())
    }

    @Test
    fun airplaneModeShowsWarningOnlyWhenOn() {
        start()
        // The setting is unset at first, so getInt falls back to 0 and no dialog appears.
        assertNull(ShadowDialog.getLatestDialog())

        // The value stays set for the rest of the test; start() builds a new activity so the model
        // reads it again.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.webactivity_warning_flightmode_message),
                dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(activity.getString(R.string.webactivity_warning_flight_title),
                dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle).text.toString())
    }

    @Test
    fun loadErrorShowsErrorViewAndReloadRecovers() {
        start()
        click(activity, R.id.button_webactivity_reload)
        // Reload does nothing while no error is showing.
        assertEquals(0, shadowWebView.reloadInvocations)

        fun request(mainFrame: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(baseUrl)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "host not found"
        }
        // A failed subresource is ignored; only a main-frame error followed by onPageFinished
        // shows the error view.
        shadowWebView.webViewClient.onReceivedError(webView, request(false), error)
        shadowWebView.webViewClient.onPageFinished(webView, baseUrl)
        assertFalse(errorShown())
        shadowWebView.webViewClient.onReceivedError(webView, request(true), error)
        shadowWebView.webViewClient.onPageFinished(webView, baseUrl)
        assertTrue(errorShown())

        click(activity, R.id.button_webactivity_reload)
        click(activity, R.id.button_webactivity_reload)
        // Two clicks must yield only one reload, and the error view stays until the reloaded page
        // finishes.
        assertEquals(1, shadowWebView.reloadInvocations)
        shadowWebView.webViewClient.onPageFinished(webView, baseUrl)
        assertFalse(errorShown())

        // After a fresh main-frame error, loading another page from settings also clears the error
        // once that page finishes.
        shadowWebView.webViewClient.onReceivedError(webView, request(true), error)
        selectTab(2)
        click(activity, R.id.button_settings_faq)
        shadowWebView.webViewClient.onPageFinished(webView, baseUrl + Constants.PATH_HELP)
        assertFalse(errorShown())
    }

    @Test
    fun tabsShowSettingsWithVersionAndShop() {
        start()
        selectTab(2)
        // The third tab maps to page 1, because the middle tab opens the scanner instead of a
        // page.
        assertEquals(1, page())
        // Expects the test build's version name 1.0 and code 1 in exactly this text, with no space
        // after the label.
        assertEquals("Version1.0 (1)", activity.findViewById<TextView>(R.id.textview_settings_version).text.toString())
        selectTab(0)
        assertEquals(0, page())
    }

    @Test
    fun scannerResultLoadsBarcodePageAfterResume() {
        start()
        // Selecting the middle tab launches the scanner for a result instead of switching pages.
        selectTab(1)
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        assertEquals(Intents.Scan.ACTION, scan.intent.action)
        assertTrue(scan.intent.getStringExtra(Intents.Scan.FORMATS)!!.contains("EAN_13"))

        controller.pause()
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "4001234"))
        // The result arrives while paused, so the page is still the start URL.
        assertEquals(baseUrl, shadowWebView.lastLoadedUrl)
        controller.resume()
        // Only on resume is the scanned code loaded, appended to baseUrl as a barcode path, and
        // the first tab is selected again.
        assertEquals("$baseUrl;barcode=4001234/", shadowWebView.lastLoadedUrl)
        assertEquals(0, selectedTab())

        selectTab(1)
        val cancelled = shadowOf(activity).nextStartedActivityForResult
        controller.pause()
        // A cancelled scan loads nothing new but still returns to the first tab.
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null)
        controller.resume()
        assertEquals("$baseUrl;barcode=4001234/", shadowWebView.lastLoadedUrl)
        assertEquals(0, selectedTab())
    }

    @Test
    fun settingsLinksLoadPagesInShop() {
        start()
        mapOf(R.id.button_settings_forgotpassword to Constants.PATH_FORGOT_PASSWORD,
                R.id.button_settings_unlock to Constants.PATH_UNLOCK,
                R.id.button_settings_faq to Constants.PATH_HELP,
                R.id.button_settings_imprint to Constants.PATH_IMPRINT).forEach { (button, path) ->
            selectTab(2)
            click(activity, button)
            assertEquals(baseUrl + path, shadowWebView.lastLoadedUrl)
            assertEquals(0, selectedTab())
            assertEquals(0, page())
        }
    }

    @Test
    fun mailAndPhoneLinksOpenOtherAppsOrSnackbar() {
        start()
        val client = shadowWebView.webViewClient
        // True means the client handled the URL itself: a mailto link starts a view intent with
        // the same URI, while an https link returns false and is left to the web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@shop.test"))
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals(Uri.parse("mailto:info@shop.test"), mail.data)
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://shop.test/page"))

        // From here started intents must resolve to an installed activity, and none handles tel or
        // mailto, so the client has to fall back to a snackbar on the coordinator layout.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val coordinator = activity.findViewById<View>(R.id.coordinatorlayout_webactivity)
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0123"))
        assertEquals(activity.getString(R.string.error_nophoneapp), snackbarText(coordinator))
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@shop.test"))
        assertEquals(activity.getString(R.string.error_nomailapp), snackbarText(coordinator))
    }

    @Test
    fun backWalksWebHistoryBeforeLeaving() {
        start()
        // Back moves through web history while there is any and finishes the activity only when
        // there is none.
        shadowWebView.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowWebView.goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowWebView.setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun registrationCallsOrShowsSnackbarAndGoesUp() {
        start()
        click(activity, R.id.button_settings_registration)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, next.component!!.className)

        val register = Robolectric.buildActivity(RegisterActivity::class.java, next).setup().get()
        // Calling dials the registration number with ACTION_DIAL and a tel URI.
        click(register, R.id.button_register_call)
        val dial = shadowOf(register).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.fromParts("tel", Constants.registerPhoneNumber, null), dial.data)

        // With activity resolution checked there is no dialer, so the call button must show a
        // snackbar instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        click(register, R.id.button_register_call)
        assertEquals(register.getString(R.string.error_nophoneapp), snackbarText(register.findViewById(R.id.coordinatorlayout_register)))

        // The home item acts as up and finishes the registration screen.
        shadowOf(register).clickMenuItem(android.R.id.home)
        assertTrue(register.isFinishing)
    }
}
