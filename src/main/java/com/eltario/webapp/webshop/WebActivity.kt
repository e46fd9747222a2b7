package com.eltario.webapp.webshop

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.jakewharton.rxbinding2.view.RxView
import com.eltario.webapp.base.BaseActivity
import com.eltario.webapp.register.RegisterActivity
import com.eltario.webapp.webshop.viewhelper.AppWebChromeClient
import com.eltario.webapp.webshop.viewhelper.AppWebViewClient
import com.eltario.webapp.webshop.viewhelper.ViewPagerAdapter
import com.yoc.lekkerland.R

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * Main activity of the app.
 * It will display three tabs: Web, Scanner and Settings
 * Uses mvp with rx.
 */
class WebActivity : BaseActivity(), WebActivityContract.View, TabLayout.OnTabSelectedListener {

    private lateinit var presenter: WebActivityContract.Presenter
    private lateinit var webView: WebView
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var webErrorView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Setup the presenter for mvp pattern
        val model = WebActivityModel(this)
        // The presenter must exist before the web view client below is built, since that client
        // receives it. onCreated runs last, so every view and listener is ready first.
        presenter = WebActivityPresenter(baseUrl, this, model)

        coordinatorLayout = findViewById(R.id.coordinatorlayout_webactivity)

        webErrorView = findViewById(R.id.relativelayout_webactivity_error)

        // Setup the tablayout
        tabLayout = findViewById(R.id.tablayout_webactivity)
        tabLayout.addTab(tabLayout.newTab().setText(R.string.webactivity_tabshop))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.webactivity_tabscanner))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.webactivity_tabsettings))
        // The first addTab auto-selects tab 0. The listener is attached only afterwards, so that
        // initial selection never reaches the presenter.
        tabLayout.addOnTabSelectedListener(this)

        // Setup the viewpager for the tablayout
        viewPager = findViewById(R.id.viewpager_webactivity)
        // Three tabs share two pages: page 0 is the web view and page 1 is settings. The scanner
        // tab has no page, and the settings tab (index 2) maps to page 1.
        val pages:Array<View> = arrayOf(findViewById(R.id.view_webview), findViewById(R.id.view_settings))
        viewPager.adapter = ViewPagerAdapter(pages)

        // Set the app version
        findViewById<TextView>(R.id.textview_settings_version).text = getAppVersion()

        // Set the webview
        webView = findViewById(R.id.webview_webactivity)
        webView.webViewClient = AppWebViewClient(baseUrl, username, password, presenter)
        webView.webChromeClient = AppWebChromeClient(this)
        webView.settings.javaScriptEnabled = true;
        webView.settings.setSupportZoom(true);

        // Setup click listeners
        RxView.clicks(findViewById<Button>(R.id.button_webactivity_reload))
                .takeUntil(RxView.detaches(findViewById<Button>(R.id.button_webactivity_reload)))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.onUserClicksReload() }

        // debounce emits only after 300 ms without further taps, so a burst of taps becomes one
        // call 300 ms after the last tap. It emits off the main thread, so observeOn must come
        // before the presenter call. takeUntil ends the stream once the button is detached.
        RxView.clicks(findViewById<Button>(R.id.button_settings_forgotpassword))
                .takeUntil(RxView.detaches(findViewById<Button>(R.id.button_settings_forgotpassword)))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.onUserClicksForgotPassword() }

        RxView.clicks(findViewById<Button>(R.id.button_settings_unlock))
                .takeUntil(RxView.detaches(findViewById<Button>(R.id.button_settings_unlock)))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.onUserClicksUnlock() }

        RxView.clicks(findViewById<Button>(R.id.button_settings_registration))
                .takeUntil(RxView.detaches(findViewById<Button>(R.id.button_settings_registration)))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.onUserClicksRegister() }

        RxView.clicks(findViewById<Button>(R.id.button_settings_faq))
                .takeUntil(RxView.detaches(findViewById<Button>(R.id.button_settings_faq)))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.onUserClicksFaq() }


        RxView.clicks(findViewById<Button>(R.id.button_settings_imprint))
                .takeUntil(RxView.detaches(findViewById<Button>(R.id.button_settings_imprint)))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { presenter.onUserClicksImprint() }

        // Start the webapp
        presenter.onCreated()
    }

    /**
     * @return A string with the app version of the app
     */
    private fun getAppVersion() : String {
        // Returns an empty string if the package lookup fails. Example: versionName "1.2" and
        // versionCode 5 give "Version1.2 (5)", with no space after "Version".
        var version = ""
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            val versionCode = packageInfo.versionCode
            version = "Version$versionName ($versionCode)"
        } catch (e: PackageManager.NameNotFoundException) {

        }
        return version
    }

    /**
     * Reloads the webview
     */
    override fun reloadWebView() {
        webView.reload()
    }

    /**
     * Checks if the result is from the scanner and forwards it to the presenter
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // ZXing returns null when the request code is not its own, so every other result goes to
        // super unchanged.
        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            // The scan result is handed to postAfterOnResume instead of calling the presenter
            // directly.
            postAfterOnResume {
                presenter.onScanResult(result)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Displays the web view if it is not already shown
     */
    override fun showWebView() {
        // select() fires onTabSelected, which calls the presenter again, so it only runs when the
        // tab actually changes. A missing tab yields null and is skipped.
        if (tabLayout.getTabAt(0)?.isSelected == false) {
            tabLayout.getTabAt(0)?.select()
        }
        if (viewPager.currentItem != 0) {
            viewPager.currentItem = 0
        }
    }

    /**
     * Show an info dialog for airplane mode
     */
    override fun showInfoFlightMode() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.webactivity_warning_flight_title)
        dialog.setMessage(R.string.webactivity_warning_flightmode_message)
        dialog.show()
    }


    /**
     * Selects the settings tab
     */
    override fun showSettings() {
        // Tab index 2 pairs with page 1, because the scanner tab has no page of its own.
        if (tabLayout.getTabAt(2)?.isSelected == false) {
            tabLayout.getTabAt(2)?.select()
        }
        if (viewPager.currentItem != 1) {
            viewPager.currentItem = 1
        }
    }

    /**
     * Opens the given intent by starting a new activity
     * @param intent The intent to start
     * @return True if the activity could be started, false otherwise
     */
    override fun startActivityByIntent(intent: Intent): Boolean {
        // Returns false instead of throwing when no activity can handle the intent, so the caller
        // can react.
        try {
            startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }
    }

    /**
     * User clicked back button
     */
    override fun onBackPressed() {
        // If the webview supports going back in history, do so, otherwise exit the app
        if (webView.canGoBack()) {
            // Back walks the web view history first and leaves the activity only when there is
            // none left.
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Opens the scanner to scan a barcode
     */
    override fun openScanner() {
        val integrator = IntentIntegrator(this)
        // Restricts the scan to one-dimensional barcode formats.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES)
        integrator.setCameraId(0)
        integrator.setBeepEnabled(true)
        integrator.setBarcodeImageEnabled(true)
        integrator.initiateScan()
    }

    /**
     * Reselection is not forwarded, so tapping the already selected tab does nothing.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * If a tab is selected, forward it to the presenter
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            // Positions follow the order the tabs were added above. Any other position is ignored.
            when(tab.position)  {
                0 -> presenter.onUserClicksTabWeb()
                1 -> presenter.onUserClicksTabScanner()
                2 -> presenter.onUserClicksTabSettings()
            }
        }

    }

    /**
     * Loads the given url in the webview
     */
    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    /**
     * Displays a snackbar.
     * The snackbar can optimally be used to display info
     */
    override fun showInfoSnackbar(stringId: Int) {
        Snackbar.make(coordinatorLayout, stringId, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * The register activity will be started in order to let the user register
     */
    override fun openRegisterActivity() {
        val intent = Intent(this, RegisterActivity::class.java)
        startActivity(intent)
    }


    /**
     * Progressbar which is shown while the web view is loading a new page
     */
    override var showProgressBar: Boolean
        get() = findViewById<ProgressBar>(R.id.progressbar_webactivity).visibility == View.VISIBLE
        set(value) {
            // GONE rather than INVISIBLE, so the hidden bar takes up no layout space. The getter
            // therefore reports false for both GONE and INVISIBLE.
            findViewById<ProgressBar>(R.id.progressbar_webactivity).visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * View which is shown when an error occurred
     */
    override var showErrorView: Boolean
        get() = webErrorView.visibility == View.VISIBLE
        set(value) {
            webErrorView.visibility = if (value) View.VISIBLE else View.GONE
        }
}
