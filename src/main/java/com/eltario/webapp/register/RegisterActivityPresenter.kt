/*
 * Reacts to a call click by asking the view to dial and, if no dialer is found, showing the
 * no-phone-app message.
 */
package com.eltario.webapp.register

import com.yoc.lekkerland.R

class RegisterActivityPresenter(private val view: RegisterActivityContract.View) : RegisterActivityContract.Presenter {
    override fun onUserClicksPhone() {
        val result = view.startPhoneCall()
        if (!result) {
            view.showInfoSnackbar(R.string.error_nophoneapp)
        }
    }
}
