/*
 * Carries backend URL and credentials between activities as intent extras: getStartIntent writes
 * them under private keys, and each subclass reads them back in onCreate into the username,
 * password and baseUrl fields.
 */
package com.eltario.webapp.base

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.eltario.webapp.Constants

abstract class BaseActivity : EnhancedAppCompatActivity() {
    // Actual request data
    lateinit var username: String
    lateinit var password: String
    lateinit var baseUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize request data when instance is created
        username = intent.extras?.getString(KEY_USER) ?: Constants.backendLive.username
        password = intent.extras?.getString(KEY_PASSWORD) ?: Constants.backendLive.password
        baseUrl = intent.extras?.getString(KEY_URL) ?: Constants.backendLive.baseUrl
    }

    companion object {
        // For use as key in intents etc.
        private val KEY_URL: String = "KEY_URL"
        private val KEY_USER: String = "KEY_USER"
        private val KEY_PASSWORD: String = "KEY_PASSWORD"

        // Static method to easily get an initialized subclass intent
        fun <T : BaseActivity> getStartIntent(context: Context, url: String, username: String, password: String, activity: Class<T>): Intent {
            // The keys are private, so building the intent here keeps the writer and the reader in
            // onCreate on the same key names.
            val intent = Intent(context, activity)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_USER, username)
            intent.putExtra(KEY_PASSWORD, password)
            return intent
        }
    }
}
