/*
 * Shows the splash layout and lets a presenter time the hand-off: onCreated starts it, onDestroyed
 * stops it, and the presenter calls back openWebShopActivity then finishActivity.
 */
package com.eltario.webapp.splash

import android.os.Bundle
import com.eltario.webapp.base.BaseActivity
import com.eltario.webapp.webshop.WebActivity
import com.yoc.lekkerland.R

class SplashActivity : BaseActivity(), SplashActivityContract.View {
    private lateinit var presenter: SplashActivityContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        presenter = SplashActivityPresenter(this)
        presenter.onCreated()
    }

    override fun onDestroy() {
        // The presenter is told first so a pending delayed hand-off is cancelled before teardown.
        presenter.onDestroyed()
        super.onDestroy()
    }

    override fun openWebShopActivity() {
        // Passes the baseUrl, username and password inherited from BaseActivity on to WebActivity.
        val intent = getStartIntent(this, baseUrl, username, password, WebActivity::class.java)
        startActivity(intent)
    }

    override fun finishActivity() {
        finish()
        // Called after finish so the splash closes with a fade instead of the default transition.
        overridePendingTransition(R.anim.anim_fadein, R.anim.anim_fadeout)
    }
}
