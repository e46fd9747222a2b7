/*
 * Reports whether airplane mode is on by reading the global setting, treating a missing value as
 * off.
 */
package com.eltario.webapp.webshop

import android.content.Context
import android.provider.Settings

class WebActivityModel(private val context: Context) : WebActivityContract.Model {

    override fun isInAirplaneMode(): Boolean {
        return Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    }
}
