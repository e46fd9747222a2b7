/*
 * Passes page load progress to the view, and hides the progress bar once loading reaches 90
 * percent.
 */
package com.eltario.webapp.webshop.viewhelper

import android.webkit.WebChromeClient
import android.webkit.WebView

import com.eltario.webapp.webshop.WebActivityContract

class AppWebChromeClient(
        private val view: WebActivityContract.View
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Progress 0 to 89 shows the bar, and 90 to 100 hides it.
        this.view.showProgressBar = newProgress < 90
    }
}
