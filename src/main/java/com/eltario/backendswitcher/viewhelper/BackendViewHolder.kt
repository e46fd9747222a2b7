/*
 * Holds the configuration bound to one row and shows its base URL on the row's button.
 */
package com.eltario.backendswitcher.viewhelper

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.eltario.backendswitcher.BackendConfiguration
import com.eltario.backendswitcher.R

class BackendViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set by bindView; reading it before binding throws.
     */
    lateinit var backend: BackendConfiguration

    fun bindView(item: BackendConfiguration) {
        backend = item
            itemView.findViewById<Button>(R.id.button_backenditem).text = item.baseUrl
    }
}
