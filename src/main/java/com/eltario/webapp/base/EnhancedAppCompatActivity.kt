package com.eltario.webapp.base

import android.support.v7.app.AppCompatActivity
import java.util.ArrayList

// Extension methods for arrayList as stacks / queues
fun <T> ArrayList<T>.push(item : T) = this.add(0, item)
/**
 * push adds at the front and pop takes from the end, so items come out first in, first out.
 */
fun <T> ArrayList<T>.pop() : T = if (this.isEmpty()) throw UnsupportedOperationException("Cannot pop item from queue, because queue is empty") else this.removeAt(this.size - 1)

abstract class EnhancedAppCompatActivity : AppCompatActivity() {
    private val actionsAfterOnResume = ArrayList<() -> Unit>()

    /**
     * Runs the action when onResume runs next, e.g. for a result from onActivityResult, which
     * comes before onResume.
     */
    fun postAfterOnResume(action: () -> Unit) {
        actionsAfterOnResume.push(action)
    }

    override fun onResume() {
        super.onResume()
        while (actionsAfterOnResume.isNotEmpty()) {
            actionsAfterOnResume.pop()()
        }
    }
}
