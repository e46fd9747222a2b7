package com.eltario.webapp

import android.app.Application
import android.os.Build
import android.webkit.WebView

import net.hockeyapp.android.CrashManager
import net.hockeyapp.android.metrics.MetricsManager

class MainApplication : Application() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var configuration: AppBackendConfiguration

    override fun onCreate() {
        super.onCreate()

        // Register to track session times
        MetricsManager.register(this, this)

        // Register to collect crash stacks
        CrashManager.register(this)

        // Initialize help for webview => available only on KitKat devices and upwards
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Configuration.enableChromeDebugging) {
            // The SDK check is needed because this method does not exist below KitKat.
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Initialize the backend
        configuration = AppBackendConfiguration(applicationContext)
    }
}
