package com.cleversolutions.ads

/**
 * Banner size in dp. mode 1 marks an adaptive size and 2 an inline one.
 */
data class AdSize(val width: Int, val height: Int, private val mode: Int = 0) {

    /**
     * mode is private but still counts in equals, so AdSize(320, 50, 1) != BANNER.
     */
    val isAdaptive: Boolean
        get() = mode == 1

    val isInline: Boolean
        get() = mode == 2

    /**
     * The largest standard size that fits in this one, or null when none fits.
     */
    fun findClosestSize(): AdSize? =
        listOf(MEDIUM_RECTANGLE, LEADERBOARD, BANNER).firstOrNull { it.width <= width && it.height <= height }

    /**
     * mode is left out, so adaptive and fixed sizes of equal dimensions print alike.
     */
    override fun toString(): String = "(${width}x$height)"

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmField
        val LEADERBOARD = AdSize(728, 90)

        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
