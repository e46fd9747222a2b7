/*
 * Supplies the generic backend switcher with this app's settings: the toggle from Configuration,
 * the candidates from Constants.possibleBackends, and an intent opening SplashActivity with the
 * current backend's URL and credentials.
 */
package com.eltario.webapp.backendswitcher

import android.content.Intent

import com.eltario.backendswitcher.BackendConfiguration
import com.eltario.backendswitcher.BackendSwitcherActivity
import com.eltario.webapp.Configuration
import com.eltario.webapp.Constants
import com.eltario.webapp.MainApplication
import com.eltario.webapp.base.BaseActivity
import com.eltario.webapp.splash.SplashActivity

class AppBackendSwitcherActivity : BackendSwitcherActivity() {
    override val showBackendSwitcher: Boolean = Configuration.showBackendSwitcher
    override val backendsToSelect: Array<BackendConfiguration>
        get() = Constants.possibleBackends
    /**
     * Built once, on first access; the cast needs MainApplication as the app class, and its
     * onCreate has set configuration before any activity exists.
     */
    override val startIntent: Intent by lazy {
        val application = application as MainApplication
        val initialBackend = application.configuration.config
        BaseActivity.getStartIntent(this, initialBackend.baseUrl, initialBackend.username, initialBackend.password, SplashActivity::class.java)
    }
}
