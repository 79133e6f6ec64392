package com.velvovik

import android.os.Looper
import com.velvovik.sdk.base.CASHandler
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the SDK's thread and the main thread until the condition holds, as the device would.
 */
object Loopers {

    /**
     * Checks the condition before each pass, so a condition that already holds runs nothing; the
     * timeout is measured in wall-clock time.
     */
    fun runUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("Condition not met in $timeoutMs ms")
            idle()
            // The sleep lets work on threads outside the two loopers post its results before the
            // next pass.
            Thread.sleep(5)
        }
    }

    fun idle() {
        shadowOf(CASHandler.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Moves the clock on, running what falls due on both threads.
     */
    fun advance(ms: Long) {
        var left = ms
        while (left > 0) {
            // Steps of at most 500 ms let the SDK thread run what each main-thread step posts;
            // advance(1_200) steps 500, 500, then 200.
            val step = minOf(left, 500L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            shadowOf(CASHandler.looper).idle()
            left -= step
        }
        idle()
    }
}
