package com.eltario.webapp

import com.eltario.backendswitcher.BackendConfiguration

/**
 * This class is for constants you usually don't change while development
 */
object Constants {

    val PATH_FORGOT_PASSWORD = "/?cl=forgotpwd"
    val PATH_UNLOCK = "/?cl=bds_unlock"
    val PATH_HELP = "/?cl=bds_loginhelp#login"
    val PATH_IMPRINT = "/?cl=bds_loginimprint"
    val PATH_BARCODE = ";barcode="
    val registerPhoneNumber: String = "0800 5550100"

    /**
     * The backends to quick-select while testing
     */
    private const val backendUsername: String = "dev"
    private const val backendPassword: String = "phase1"
    /**
     * BaseActivity falls back to this for any missing intent extra. AppBackendConfiguration
     * returns it as the start backend when no backend is stored, and it is listed first in possibleBackends.
     */
    val backendLive = BackendConfiguration(backendUsername, backendPassword, "https://m.shop.example/;aapp")
    val possibleBackends: Array<BackendConfiguration> = arrayOf(backendLive,
            BackendConfiguration(backendUsername, backendPassword, "TODO 1"),
            BackendConfiguration(backendUsername, backendPassword, "TODO 2"),
            BackendConfiguration(backendUsername, backendPassword, "TODO 3"))
}
