package com.eltario.webapp

import android.content.Context

import com.eltario.backendswitcher.BackendConfiguration

class AppBackendConfiguration(private val context : Context) {
    val config : BackendConfiguration
        get() {
            // Always returns Constants.backendLive, whatever context was passed in.
            return Constants.backendLive
        }

}
