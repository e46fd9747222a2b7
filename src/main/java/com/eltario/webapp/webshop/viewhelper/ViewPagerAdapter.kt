/*
 * Serves a fixed array of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself, so isViewFromObject is a plain equality check.
 */
package com.eltario.webapp.webshop.viewhelper

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class ViewPagerAdapter(
        private val views: Array<View>
) : PagerAdapter() {

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        return views[position]
    }
}
