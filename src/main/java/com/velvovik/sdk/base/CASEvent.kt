package com.velvovik.sdk.base

/**
 * Listeners kept in a singly linked list from root, so a walk can go on while a listener removes
 * itself.
 */
class CASEvent<T> {

    class Node<T>(val value: T) {
        /**
         * Volatile, so a walk outside the lock sees nodes that add appends.
         */
        @Volatile
        var next: Node<T>? = null
    }

    @Volatile
    var root: Node<T>? = null
        private set

    @Synchronized
    fun add(value: T) {
        val node = Node(value)
        var last = root
        if (last == null) {
            root = node
            return
        }
        while (true) {
            // A value already in the list is not added twice; values are compared with equals.
            if (last!!.value == value) return
            last = last.next ?: break
        }
        last!!.next = node
    }

    @Synchronized
    fun clear() {
        root = null
    }
}
