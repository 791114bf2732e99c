package com.eltavo.player.service

import android.os.SystemClock

/**
 * Tracks whether the player Activity's window is actually presented to the user.
 *
 * This is the watchdog's ground truth (see [ActivityPresencePolicy]). It is meant
 * to be fed by the lifecycle callbacks and by window-focus changes, not by the
 * command heartbeat.
 *
 * "Resumed" means more `onResume` calls than matching `onPause` calls have been
 * recorded. Window focus is tracked separately.
 *
 * Process-scoped; fields are `@Volatile` so readers on other threads see the
 * latest writes.
 */
object ActivityPresenceTracker {

    @Volatile
    var lastPresentAtMs: Long = 0L
        /**
         * Only markPresent, markResumed and reset write this.
         */
        private set

    @Volatile
    private var resumedCount: Int = 0

    @Volatile
    private var windowFocused: Boolean = false

    /** True while at least one `onResume` has no matching `onPause`. */
    val isCurrentlyResumed: Boolean get() = resumedCount > 0

    fun hasWindowFocus(): Boolean = windowFocused

    /** The Activity came on screen. Also stamps presence so a freshly-resumed
        Activity is never immediately judged absent. */
    fun markResumed(nowMs: Long = SystemClock.elapsedRealtime()) {
        // A count rather than a flag, so overlapping resume/pause pairs read as not resumed only
        // once every resume is matched.
        resumedCount++
        markPresent(nowMs)
    }

    fun markPaused() {
        // An unmatched pause is ignored, so the count never goes negative and the next resume
        // still reads as resumed.
        if (resumedCount > 0) {
            resumedCount--
        }
    }

    fun markPresent(nowMs: Long = SystemClock.elapsedRealtime()) {
        lastPresentAtMs = nowMs
    }

    fun markWindowFocus(focused: Boolean) {
        windowFocused = focused
    }

    /** Clears all tracked state. */
    fun reset() {
        resumedCount = 0
        windowFocused = false
        // With a zero stamp, the Activity reads as absent once the elapsed-realtime clock passes
        // GRACE_MS.
        lastPresentAtMs = 0L
    }
}
