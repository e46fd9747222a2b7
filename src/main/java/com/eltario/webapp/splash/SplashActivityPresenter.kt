package com.eltario.webapp.splash

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SplashActivityPresenter(private val view: SplashActivityContract.View) : SplashActivityContract.Presenter {
    private var disposable: Disposable? = null

    override fun onCreated() {
        // After a fixed three-second pause, opens the shop and then closes the splash, in that
        // order, on the main thread.
        disposable = Completable
                .complete()
                .delay(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnComplete {
                    view.openWebShopActivity()
                    view.finishActivity()
                }.subscribe()
    }

    override fun onDestroyed() {
        disposable?.dispose()
    }
}
