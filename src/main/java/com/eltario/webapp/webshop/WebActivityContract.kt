package com.eltario.webapp.webshop

import android.content.Intent
import android.net.Uri

import com.google.zxing.integration.android.IntentResult

/**
 * This interface contains the contracts for the activity,
 * the presenter and the model.
 */
interface WebActivityContract {

    /**
     * This interface uses the elements of the contract.
     * This means that the implementing class should show the given information to the user
     */
    interface View {

        /**
         * @return True if the view is showing the progress bar.
         * Show the progress bar by setting it to true.
         * Hide it by setting it to false.
         */
        var showProgressBar:Boolean

        /**
         * @return True if the view is showing its error screen.
         * Show the error screen by setting it to true.
         * Hide it by setting it to false.
         */
        var showErrorView:Boolean

        /**
         * Displays a short snackbar with the given info string resource
         */
        fun showInfoSnackbar(stringId: Int)

        /**
         * Reloads the web view
         */
        fun reloadWebView()

        /**
         * Display all info about airplane mode
         */
        fun showInfoFlightMode()

        /**
         * Displays the web view with the web shop
         */
        fun showWebView()

        /**
         * Displays the settings
         */
        fun showSettings()

        /**
         * Opens scanner in order to scan a barcode
         */
        fun openScanner()

        /**
         * Opens an activity by the given intent
         * @param intent Intent for the activity to start
         */
        fun startActivityByIntent(intent: Intent) : Boolean

        /**
         * Loads the given url in the webview
         */
        fun loadUrl(url: String)

        /**
         * Opens an activity in order to register
         */
        fun openRegisterActivity()

    }

    /**
     * The implementing class should detect if device is in airplane mode or not
     */
    interface Model {
        /**
         * Checks, if phone is in airplane mode.
         * @return true if airplane mode is on, false otherwise
         */
        fun isInAirplaneMode() : Boolean
    }

    /**
     * The implementing class should handle most of the logic of the app.
     * Events fired from the view as well as from model are passed to this class in order to process them.
     */
    interface Presenter {
        /**
         * Called when the view has been created.
         */
        fun onCreated()

        /**
         * User clicks on a tab to select it
         */
        fun onUserClicksTabWeb()

        /**
         * User clicks on a tab to select it
         */
        fun onUserClicksTabSettings()

        /**
         * User clicks on a tab to select it
         */
        fun onUserClicksTabScanner()

        /**
         * The webview tells us that the current page finished loading
         */
        fun onWebPageFinishedLoading()

        /**
         * The webview failed to load a site
         */
        fun onWebPageReceivedError()

        /**
         * A barcode has been scanned
         * @param scanResult IntentResult from the scanner app with barcode value, format, etc.
         */
        fun onScanResult(scanResult: IntentResult)

        /**
         * The user clicked on a mail url
         * @param url Uri of the mailto
         */
        fun onMailToUrl(url:Uri)

        /**
         * The user clicked on a phone number
         * @param url Uri of the tel
         */
        fun onTelUrl(url:Uri)

        /**
         * User clicks on reload button to reload the webview
         */
        fun onUserClicksReload()

        /**
         * User clicks on forgot password in Settings Tab
         */
        fun onUserClicksForgotPassword()

        /**
         * User clicks on Registration in Settings Tab
         */
        fun onUserClicksRegister()

        /**
         * User clicks on unlock button in Settings Tab
         */
        fun onUserClicksUnlock()

        /**
         * User clicks on FAQ in Settings Tab
         */
        fun onUserClicksFaq()

        /**
         * User clicks on imprint button in Settings Tab
         */
        fun onUserClicksImprint()
    }
}
