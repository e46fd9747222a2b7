/*
 * Drives the web shop screen by loading pages under baseUrl into the view and turning taps, scan
 * results and tel/mailto links into view calls. It also tracks whether the main page failed to
 * load. The errorOccurred flag is set by page errors and keeps the error view visible after that
 * page finishes. Every new in-app navigation clears the flag first, so the next finished load
 * hides the error view. onCreated loads baseUrl and should run before the other calls.
 */
package com.eltario.webapp.webshop

import android.content.Intent
import android.net.Uri

import com.google.zxing.integration.android.IntentResult
import com.eltario.webapp.Constants
import com.yoc.lekkerland.R

class WebActivityPresenter(
        private val baseUrl: String,
        private val view: WebActivityContract.View,
        private val model: WebActivityContract.Model
) : WebActivityContract.Presenter {

    /**
     * Set when the main frame fails to load. While it is true, a finished load leaves the error
     * view showing, and reload clicks are acted on.
     */
    private var errorOccurred = false

    override fun onUserClicksReload() {
        // Reload does anything only after an error. Clearing the flag lets the following finished
        // load hide the error view.
        if (errorOccurred) {
            view.reloadWebView()
            errorOccurred = false
        }
    }

    override fun onCreated() {
        view.showErrorView = false

        view.loadUrl(baseUrl)
        view.showWebView()

        // The check runs after loading starts, so the page is requested even in airplane mode and
        // the user is only told why it may fail.
        if (model.isInAirplaneMode()) {
            view.showInfoFlightMode()
        }
    }

    override fun onWebPageFinishedLoading() {
        // onPageFinished also fires for a failed load, so an error view raised during that load
        // stays up.
        if (errorOccurred == false) {
            view.showErrorView = false
        }
    }

    override fun onWebPageReceivedError() {
        errorOccurred = true
        view.showErrorView = true
    }

    override fun onMailToUrl(url: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = url
        // A false result means no activity could be started, for example when no mail app is
        // installed, and it leads to the snackbar.
        val success = view.startActivityByIntent(intent)
        if (!success) {
            view.showInfoSnackbar(R.string.error_nomailapp)
        }
    }

    override fun onTelUrl(url: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = url
        val success = view.startActivityByIntent(intent)
        if (!success) {
            view.showInfoSnackbar(R.string.error_nophoneapp)
        }
    }

    override fun onScanResult(scanResult: IntentResult) {
        val code = scanResult.contents
        // When the scan yields no contents, nothing is loaded and the previous page is shown
        // again.
        if (code != null) {
            errorOccurred = false
            // For contents "4006381333931" the URL is baseUrl, then PATH_BARCODE, then
            // "4006381333931/".
            val url = baseUrl + Constants.PATH_BARCODE + code + "/"
            view.loadUrl(url)
        }
        view.showWebView()
    }

    override fun onUserClicksTabWeb() {
        view.showWebView()
    }

    override fun onUserClicksTabScanner() {
        view.openScanner()
    }

    override fun onUserClicksTabSettings() {
        view.showSettings()
    }

    override fun onUserClicksForgotPassword() {
        // Cleared before loading so that an earlier failure does not keep the error view over the
        // new page. The same holds for the other navigation clicks.
        errorOccurred = false
        view.loadUrl(baseUrl + Constants.PATH_FORGOT_PASSWORD)
        view.showWebView()
    }

    override fun onUserClicksUnlock() {
        errorOccurred = false
        view.loadUrl(baseUrl + Constants.PATH_UNLOCK)
        view.showWebView()
    }

    override fun onUserClicksRegister() {
        view.openRegisterActivity()
    }

    override fun onUserClicksFaq() {
        errorOccurred = false
        view.loadUrl(baseUrl + Constants.PATH_HELP)
        view.showWebView()
    }

    override fun onUserClicksImprint() {
        errorOccurred = false
        view.loadUrl(baseUrl + Constants.PATH_IMPRINT)
        view.showWebView()
    }
}
