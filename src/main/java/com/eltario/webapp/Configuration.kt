package com.eltario.webapp

/**
 * This class is for configurations and toggles you usually don't change while development
 */
object Configuration {

    /**
     * Allow any request on any web resource, which means that even self-signed or expired certificates are allowed
     */
    val allowUntrustedSsl: Boolean = false

    /**
     * Enables remote debugging of WebViews via Chrome DevTools
     */
    val enableChromeDebugging: Boolean = false

    /**
     * A list of all possible backends is shown if this is true
     * Otherwise "backendLive" is always used
     */
    val showBackendSwitcher: Boolean = false
}
