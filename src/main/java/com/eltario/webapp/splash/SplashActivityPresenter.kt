package com.eltario.webapp.splash

import io.reactivex.Completable
import java.util.concurrent.TimeUnit

class SplashActivityPresenter(private val view: SplashActivityContract.View) : SplashActivityContract.Presenter {
    override fun onCreated() {
        // After a fixed three-second pause, opens the shop and then closes the splash, in that
        // order.
        Completable
                .complete()
                .delay(3, TimeUnit.SECONDS)
                .doOnComplete {
                    view.openWebShopActivity()
                    view.finishActivity()
                }.subscribe()
    }
}
