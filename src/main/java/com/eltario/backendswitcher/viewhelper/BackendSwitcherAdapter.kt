/*
 * Shows each configuration as a button and reports taps on selectsBackend.
 */
package com.eltario.backendswitcher.viewhelper

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.eltario.backendswitcher.BackendConfiguration
import com.eltario.backendswitcher.R
import io.reactivex.subjects.PublishSubject

class BackendSwitcherAdapter(private val data: Array<BackendConfiguration>) : RecyclerView.Adapter<BackendViewHolder>() {
    /**
     * Hot stream: only subscribers present at a tap receive it, and the activity subscribes right
     * after constructing the adapter.
     */
    val selectsBackend = PublishSubject.create<BackendConfiguration>()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackendViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_backend, parent, false)
        val viewHolder = BackendViewHolder(itemView)
        val parentDetaches = RxView.detaches(parent)
        // Wired once per holder, but it reads viewHolder.backend at tap time, so a recycled holder
        // emits its current item; the subscription ends when the parent detaches.
        RxView.clicks(itemView.findViewById(R.id.button_backenditem))
                .takeUntil(parentDetaches)
                .subscribe({ selectsBackend.onNext(viewHolder.backend) })
        return viewHolder
    }

    override fun onBindViewHolder(holder: BackendViewHolder?, position: Int) {
        holder?.bindView(data[position])

    }

}
