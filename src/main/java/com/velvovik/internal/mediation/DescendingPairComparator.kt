package com.velvovik.internal.mediation

// Orders pairs by their second value, highest first
internal class DescendingPairComparator : (Pair<*, Float>, Pair<*, Float>) -> Int {

    override fun invoke(
        a: Pair<*, Float>,
        b: Pair<*, Float>
    ): Int {
        // Swapped operands give descending order. Float.compareTo ranks NaN above every number, so
        // NaN sorts first.
        return b.second.compareTo(a.second)
    }

    companion object {
        @JvmField
        val instance = DescendingPairComparator()
    }
}
