package com.eltavo.player.service

object EffectivePlanRecoveryPolicy {
    data class State(
        val askedThisConnection: Boolean = false,
        val emptyCacheAsks: Int = 0,
        val nextEmptyCacheAskAtMs: Long = 0L
    )

    const val RATE_LIMITED_STATUS = "rate_limited"

    // Only these stable terminal answers earn the full cooldown; any other
    // status leaves the re-ask gate untouched.
    val TERMINAL_STATUSES = setOf("not_enrolled", "no_current_plan")

    const val EMPTY_CACHE_FIRST_RETRY_MS = 60_000L
    const val EMPTY_CACHE_MAX_RETRY_MS = 15L * 60_000L

    /**
     * Each connection starts fresh: the first ask is allowed and the backoff count and gate are
     * cleared.
     */
    fun onConnected(): State = State()

    fun shouldAsk(
        state: State,
        cacheMissing: Boolean,
        force: Boolean,
        nowMs: Long
    ): Boolean {
        // Force skips every gate. The first ask on a connection is always allowed. Later asks
        // happen only while the cache is missing and the gate has passed.
        if (force) return true
        if (!state.askedThisConnection) return true
        if (!cacheMissing) return false
        return nowMs >= state.nextEmptyCacheAskAtMs
    }

    fun onAsked(state: State, cacheMissing: Boolean, nowMs: Long): State {
        // A present cache leaves the empty-cache count and gate untouched, so any extension from
        // onResult survives.
        if (!cacheMissing) return state.copy(askedThisConnection = true)
        val nextAsks = state.emptyCacheAsks + 1
        return State(
            askedThisConnection = true,
            emptyCacheAsks = nextAsks,
            nextEmptyCacheAskAtMs = nowMs + backoffMs(nextAsks)
        )
    }

    /**
     * Record the outcome of an effective-plan fetch so the server's backoff
     * signals are honoured.
     *
     * - [RATE_LIMITED_STATUS]: honour the server's suggested [retryAfterMs]
     *   (clamped to the 15-minute maximum).
     * - A stable terminal status (see [TERMINAL_STATUSES]): cool down for the
     *   full maximum window.
     * - Anything else: leave the re-ask gate untouched.
     *
     * The gate is only ever *extended*, never shortened, so repeated signals
     * cannot re-open the window early.
     */
    fun onResult(
        state: State,
        status: String?,
        retryAfterMs: Long,
        nowMs: Long
    ): State {
        val extendUntil = when (status) {
            // A negative retryAfterMs clamps to 0, so the candidate gate is simply now.
            RATE_LIMITED_STATUS ->
                nowMs + retryAfterMs.coerceIn(0L, EMPTY_CACHE_MAX_RETRY_MS)
            in TERMINAL_STATUSES ->
                nowMs + EMPTY_CACHE_MAX_RETRY_MS
            else -> 0L
        }
        // Unknown statuses yield 0, which never passes this check against a non-negative gate, so
        // the state comes back unchanged.
        if (extendUntil <= state.nextEmptyCacheAskAtMs) return state
        return state.copy(nextEmptyCacheAskAtMs = extendUntil)
    }

    fun backoffMs(emptyCacheAsks: Int): Long {
        if (emptyCacheAsks <= 1) return EMPTY_CACHE_FIRST_RETRY_MS
        // Empty-cache asks back off as 1 → 60 s, 2 → 120 s, 3 → 240 s, 4 → 480 s and 5 → 960 s,
        // capped at 900 s. The shift clamp of 8 keeps the product inside Long range.
        val shift = (emptyCacheAsks - 1).coerceIn(0, 8)
        val multiplier = 1L shl shift
        val backoff = EMPTY_CACHE_FIRST_RETRY_MS * multiplier
        return if (backoff <= 0L) EMPTY_CACHE_MAX_RETRY_MS else backoff.coerceAtMost(EMPTY_CACHE_MAX_RETRY_MS)
    }
}
