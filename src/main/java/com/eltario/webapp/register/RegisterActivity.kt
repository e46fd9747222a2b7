/*
 * Shows the registration screen, whose call button hands off to a presenter that tries to open the
 * phone dialer and falls back to a snackbar. Clicks flow from the button through an Rx stream to
 * presenter.onUserClicksPhone, which calls back into startPhoneCall and, on false, into
 * showInfoSnackbar. Both lateinit fields are set in onCreate before any click can arrive.
 */
package com.eltario.webapp.register

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.widget.Button
import com.jakewharton.rxbinding2.view.RxView
import com.eltario.webapp.Constants
import com.eltario.webapp.base.BaseActivity
import com.yoc.lekkerland.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class RegisterActivity : BaseActivity(), RegisterActivityContract.View {

    private lateinit var presenter: RegisterActivityContract.Presenter
    private lateinit var coordinatorLayout: CoordinatorLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_register))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        coordinatorLayout = findViewById(R.id.coordinatorlayout_register)

        presenter = RegisterActivityPresenter(this)

        // Debounce emits a click only after 300 ms with no further click, so a quick double tap
        // dials once; it delivers on a background scheduler, hence observeOn the main thread
        // before touching the UI. takeUntil ends the stream when the button detaches.
        RxView.clicks(findViewById<Button>(R.id.button_register_call))
                .takeUntil(RxView.detaches(findViewById<Button>(R.id.button_register_call)))
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    presenter.onUserClicksPhone()
                })
    }

    /**
     * The up arrow acts like the back button; returning true marks navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun startPhoneCall(): Boolean {
        val phoneNumber = Constants.registerPhoneNumber

        // ACTION_DIAL only opens the dialer with the number filled in and places no call by
        // itself.
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
        try {
            startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
        }
        // Reached only when no installed app handles the dial intent; the presenter turns false
        // into an error snackbar.
        return false
    }

    override fun showInfoSnackbar(stringId: Int) {
        val snackbar = Snackbar.make(coordinatorLayout, stringId, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

}
