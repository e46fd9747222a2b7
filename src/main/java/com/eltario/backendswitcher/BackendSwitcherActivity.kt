/*
 * Lets a user pick a preset backend or type a URL and credentials, saves that choice, then starts
 * the app's real first screen. The companion object keeps the choice as Gson JSON in default
 * shared preferences, so any code with a Context can read it. Tapping a preset only fills the
 * input fields; the start button saves whatever the fields hold.
 */
package com.eltario.backendswitcher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.eltario.backendswitcher.viewhelper.BackendSwitcherAdapter

/**
 * This Activity shows a screen to select an url, or enter one. To customize it,
 * you can change the layout accordingly.
 */
abstract class BackendSwitcherActivity : AppCompatActivity() {

    companion object {
        /**
         * The key is prefixed with the class name so it does not clash with other entries in the
         * app's default preferences.
         */
        private val KEY_BACKEND_CONFIGURATION = BackendSwitcherActivity::class.java.name +  "KEY_BACKEND_CONFIGURATION"
        private val converter = Gson()

        fun getSelectedBackendConfiguration(context: Context): BackendConfiguration?{
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Parses the JSON written by storeSelectedBackendConfiguration back into a
            // BackendConfiguration with Gson.
            return preferences.getString(KEY_BACKEND_CONFIGURATION, "")?.let {
                converter.fromJson(it, BackendConfiguration::class.java)
            }
        }

        fun storeSelectedBackendConfiguration(context: Context, configuration: BackendConfiguration) {
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            val json = converter.toJson(configuration)
            editor.putString(KEY_BACKEND_CONFIGURATION, json)
            editor.apply()
        }
    }
    abstract val backendsToSelect: Array<BackendConfiguration>
    abstract val showBackendSwitcher: Boolean
    abstract val startIntent: Intent

    private lateinit var inputUrl: EditText
    private lateinit var inputUser: EditText
    private lateinit var inputPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the picker, no layout is set and the lateinit inputs stay unset, so
        // onBackendSelected must not run on this path.
        if(!showBackendSwitcher) {
            continueWithAppStart()
        }else{
            setContentView(R.layout.activity_backendswitcher)
            val adapter = BackendSwitcherAdapter(backendsToSelect)
            adapter.selectsBackend.subscribe { onBackendSelected(it) }

            inputUrl = findViewById(R.id.edittext_backendswitcher_backend)
            inputUser = findViewById(R.id.edittext_backendswitcher_user)
            inputPassword = findViewById(R.id.edittext_backendswitcher_password)
            val listView = findViewById<RecyclerView>(R.id.recyclerview_backends)
            listView.adapter = adapter
            listView.layoutManager = LinearLayoutManager(this)
            findViewById<View>(R.id.button_backendswitcher_start).setOnClickListener {
                storeSelectedBackend()
                continueWithAppStart()
            }
            // Prefills the fields with the last saved configuration; this must follow the
            // findViewById calls because it writes to the lateinit inputs.
            getSelectedBackendConfiguration(this)?.let { onBackendSelected(it) }
        }
    }

    private fun onBackendSelected(backend: BackendConfiguration) {
        inputUrl.setText(backend.baseUrl)
        inputUser.setText(backend.username)
        inputPassword.setText(backend.password)
    }

    private fun storeSelectedBackend() {
        val url = inputUrl.getText().toString()
        val user = inputUser.getText().toString()
        val password = inputPassword.getText().toString()

        // Arguments follow the constructor order: username, password, baseUrl.
        val configuration = BackendConfiguration(user, password, trimBackendUrl(url))
        storeSelectedBackendConfiguration(this, configuration)
    }

    private fun trimBackendUrl(url : String) : String {
        // Drops one trailing slash only: "host/api/" becomes "host/api", while "host//" becomes
        // "host/".
        return if(url.endsWith("/")) url.removeSuffix("/") else url
    }

    private fun continueWithAppStart() {
        // finish removes the switcher from the back stack, so Back does not return to it.
        startActivity(startIntent)
        finish()
    }
}
