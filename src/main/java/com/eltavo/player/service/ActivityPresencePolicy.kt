package com.eltavo.player.service

/**
 * Decides whether the player Activity is *actually* visible to the user, so the
 * watchdog knows when to relaunch it.
 *
 * Visibility is tracked as a *fact* (is the window actually presented?) rather
 * than inferred from "time since a UI command was received".
 *
 * This policy is reactive rather than time-budgeted: it only acts once it is
 * observed that the Activity has NOT been presented for a long while. A display
 * that is working is left alone.
 *
 * Pure and side-effect free; the caller owns the Activity calls.
 */
object ActivityPresencePolicy {

    /**
     * How long the Activity may go without being presented before the watchdog
     * acts.
     */
    const val GRACE_MS: Long = 90_000L

    /** At this many consecutive unrecovered relaunches we stop trying. */
    const val MAX_ATTEMPTS: Int = 8

    /** The first attempts use a fixed backoff instead of the exponential one. */
    const val FREE_ATTEMPTS = 3
    /**
     * This equals BACKOFF_BASE_MS, so attempts 1 to 4 all wait 30 s.
     */
    const val FREE_BACKOFF_MS = 30_000L

    const val BACKOFF_BASE_MS = 30_000L
    const val BACKOFF_CAP_MS = 5L * 60_000L

    sealed class Decision {
        /** The display is visible to the user; leave the window alone. */
        object Healthy : Decision()

        /** Relaunching is currently suppressed; leave it there. */
        object Suppressed : Decision()

        /** Too long since the Activity was last presented, but we are inside the
            backoff window or have given up. */
        object Waiting : Decision()

        /** Gone dark: stop it and relaunch. `attempt` is counted from 1. */
        data class Relaunch(val attempt: Int) : Decision()
    }

    /** Whether the Activity counts as "absent" at [nowMs] given its last presence. */
    fun isAbsent(nowMs: Long, lastPresentAtMs: Long, graceMs: Long = GRACE_MS): Boolean =
        nowMs - lastPresentAtMs > graceMs

    /** Whether the give-up threshold has been reached (the caller should alert, not act). */
    fun isCircuitOpen(attemptCount: Int): Boolean = attemptCount >= MAX_ATTEMPTS

    /**
     * Checks run in a fixed order: a presented Activity is Healthy even when suppressed or past
     * the give-up limit, and suppression wins over the circuit and backoff checks.
     */
    fun evaluate(
        nowMs: Long,
        lastPresentAtMs: Long,
        attemptCount: Int,
        lastAttemptAtMs: Long,
        suppressed: Boolean
    ): Decision {
        if (!isAbsent(nowMs, lastPresentAtMs)) return Decision.Healthy
        // A suppressed state is deliberate, not a fault; do not force the
        // playback Activity back on top.
        if (suppressed) return Decision.Suppressed

        // Once MAX_ATTEMPTS is reached, this returns Waiting on every call until the caller lowers
        // attemptCount.
        if (isCircuitOpen(attemptCount)) return Decision.Waiting

        val next = attemptCount + 1
        val backoffMs = backoffMs(next)
        // A zero lastAttemptAtMs means no relaunch yet, so the first one is never delayed. The
        // wait used belongs to the attempt about to be made, not the last one.
        if (lastAttemptAtMs != 0L && nowMs - lastAttemptAtMs < backoffMs) return Decision.Waiting

        return Decision.Relaunch(next)
    }

    /** A fixed [FREE_BACKOFF_MS] for the first three attempts, then exponential
        from 30 s, doubling per attempt, capped at [BACKOFF_CAP_MS]. */
    fun backoffMs(attempt: Int): Long {
        if (attempt <= FREE_ATTEMPTS) return FREE_BACKOFF_MS
        // Clamping the shift to 20 keeps the shifted value inside Long range for any attempt
        // number.
        val exp = (attempt - FREE_ATTEMPTS - 1).coerceIn(0, 20)
        // With the 30 s base: attempt 4 waits 30 s, 5 waits 60 s, 6 waits 120 s, 7 waits 240 s,
        // and 8 would be 480 s but is capped at 300 s.
        return minOf(BACKOFF_BASE_MS shl exp, BACKOFF_CAP_MS)
    }
}
