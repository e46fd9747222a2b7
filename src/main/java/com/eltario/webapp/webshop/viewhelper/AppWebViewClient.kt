/*
 * Connects the web view's loading events to the presenter. Main-frame errors and finished pages
 * feed the presenter's error tracking, while tel: and mailto: links are passed to other apps
 * instead of loading. It answers HTTP auth challenges with the credentials given at construction
 * and decides SSL errors from Configuration.
 */
package com.eltario.webapp.webshop.viewhelper

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.eltario.webapp.Configuration
import com.eltario.webapp.webshop.WebActivityContract

class AppWebViewClient(
        private val baseUrl: String,
        private val username: String,
        private val password: String,
        private val presenter: WebActivityContract.Presenter
) : WebViewClient() {

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        // The backend's credentials go only to the backend's host, and not again once rejected
        if (host == Uri.parse(baseUrl).host && handler?.useHttpAuthUsernamePassword() == true) {
            handler.proceed(username, password)
        } else {
            handler?.cancel()
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Untrusted certificates are only accepted when the configuration allows it
        if (Configuration.allowUntrustedSsl && handler != null) {
            handler.proceed()
        } else {
            handler?.cancel()
        }
    }

    /**
     * This overload with WebResourceRequest exists only from API 23. On older devices it is not
     * called, so their load errors do not reach the presenter through it.
     */
    @TargetApi(23)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
        // Failing sub-resources such as images or scripts inside the page do not mark the page as
        // failed.
        if (request.isForMainFrame) {
            presenter.onWebPageReceivedError()
        }

        super.onReceivedError(view, request, error)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Runs before super. The presenter uses its own flag to decide whether to hide the error
        // view.
        presenter.onWebPageFinishedLoading()
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        var urlIsHandled = true
        val uri = Uri.parse(url)
        // A URL without a scheme gives the text "null:", which matches neither branch and is left
        // to the web view.
        val urlScheme = uri.scheme + ":"
        if (urlScheme == "tel:") {
            presenter.onTelUrl(uri)
        }
        else if (urlScheme == "mailto:") {
            presenter.onMailToUrl(uri)
        }
        else {
            // Returning false lets the WebView load http(s) and all other URLs itself.
            urlIsHandled = false
        }
        return urlIsHandled
    }
}
