package com.eltario.webapp.base

import java.util.ArrayList

// Extension methods for arrayList as stacks / queues
fun <T> ArrayList<T>.push(item : T) = this.add(0, item)
/**
 * push adds at the front and pop takes from the end, so items come out first in, first out.
 */
fun <T> ArrayList<T>.pop() : T = if (this.isEmpty()) throw UnsupportedOperationException("Cannot pop item from queue, because queue is empty") else this.removeAt(this.size - 1)
