/*
 * Defines the presenter and view roles the register screen's classes implement for each other.
 */
package com.eltario.webapp.register

interface RegisterActivityContract {
    interface Presenter {
        fun onUserClicksPhone()
    }

    interface View {
        fun startPhoneCall(): Boolean
        fun showInfoSnackbar(stringId: Int)
    }
}
