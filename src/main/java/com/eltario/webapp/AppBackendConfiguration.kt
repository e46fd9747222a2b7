package com.eltario.webapp

import android.content.Context

import com.eltario.backendswitcher.BackendConfiguration
import com.eltario.backendswitcher.BackendSwitcherActivity

class AppBackendConfiguration(private val context : Context) {
    val config : BackendConfiguration
        get() {
            // The backend stored by the backend switcher, or backendLive when none is stored.
            return BackendSwitcherActivity.getSelectedBackendConfiguration(context) ?: Constants.backendLive
        }

}
