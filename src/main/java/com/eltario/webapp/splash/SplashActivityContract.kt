/*
 * Defines the calls between splash screen and presenter: lifecycle events in, navigation out.
 */
package com.eltario.webapp.splash

interface SplashActivityContract {
    interface Presenter {
        fun onCreated()
        fun onDestroyed()
    }

    interface View {
        fun openWebShopActivity()
        fun finishActivity()
    }
}
