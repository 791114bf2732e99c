/*
 * Exercises the policy that decides when the player asks for its effective plan, and the snapshot
 * sent with that ask. State moves through pure calls: onConnected starts a connection, shouldAsk
 * checks the state, onAsked records an ask, and onResult folds a server reply into the next
 * allowed time.
 */
package com.eltavo.player.service

import com.eltavo.player.service.EffectivePlanRecoveryPolicy.onAsked
import com.eltavo.player.service.EffectivePlanRecoveryPolicy.onResult
import com.eltavo.player.service.EffectivePlanRecoveryPolicy.shouldAsk
import com.eltavo.player.service.EffectivePlanRecoveryRequest.CacheState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EffectivePlanRecoveryTest {
    @Test
    fun playerAsksOnceAConnectionThenBacksOffWhileTheCacheIsMissing() {
        // A fresh connection asks once, whatever the cache state.
        var state = EffectivePlanRecoveryPolicy.onConnected()
        assertTrue(shouldAsk(state, cacheMissing = false, force = false, nowMs = 0L))
        // Asking while the cache is missing sets a 60,000 ms gate. From 1,000 ms, the next ask is
        // allowed at 61,000 but not at 60,999.
        state = onAsked(state, cacheMissing = true, nowMs = 1_000L)
        assertFalse(shouldAsk(state, cacheMissing = true, force = false, nowMs = 60_999L))
        assertTrue(shouldAsk(state, cacheMissing = true, force = false, nowMs = 61_000L))
        // With the cache present, a second ask on the same connection is refused. Force overrides
        // that rule.
        assertFalse(shouldAsk(state, cacheMissing = false, force = false, nowMs = 61_000L))
        assertTrue(shouldAsk(state, cacheMissing = false, force = true, nowMs = 0L))
        // A second missing-cache ask lengthens the wait to 120,000 ms, so 61,000 + 120,000 =
        // 181,000.
        state = onAsked(state, cacheMissing = true, nowMs = 61_000L)
        assertEquals(181_000L, state.nextEmptyCacheAskAtMs)

        // A blank reason becomes "reconnect", a non-blank envelope marks the cache as
        // APPLIED_ENVELOPE, and the zero numeric argument is sent as null.
        val snapshot = EffectivePlanRecoveryRequest.snapshot(" ", "{}", "", "p1", 0L, "h1")
        assertEquals(
            EffectivePlanRecoveryRequest.Snapshot("reconnect", CacheState.APPLIED_ENVELOPE, "p1", null, "h1"),
            snapshot,
        )
    }

    @Test
    fun gateIsOnlyEverExtendedAndLegacyCachesSendNoPlan() {
        val state = EffectivePlanRecoveryPolicy.State(askedThisConnection = true, nextEmptyCacheAskAtMs = 500_000L)
        // onResult never moves the gate earlier. A 10,000 ms retry from 1,000 ms lands before
        // 500,000 and is ignored, and server_error leaves the state alone.
        assertEquals(state, onResult(state, "rate_limited", 10_000L, nowMs = 1_000L))
        assertEquals(state, onResult(state, "server_error", 0L, nowMs = 900_000L))
        // A long rate-limit hint is capped at 900,000 ms, giving 1,000 + 900,000 = 901,000.
        // no_current_plan waits the same 900,000 ms from now.
        assertEquals(901_000L, onResult(state, "rate_limited", 3_600_000L, nowMs = 1_000L).nextEmptyCacheAskAtMs)
        assertEquals(1_500_000L, onResult(state, "no_current_plan", 0L, nowMs = 600_000L).nextEmptyCacheAskAtMs)
        // Asking with the cache present only sets the asked flag and leaves the gate untouched.
        assertEquals(state, onAsked(state.copy(askedThisConnection = false), cacheMissing = false, nowMs = 0L))
        assertEquals(900_000L, EffectivePlanRecoveryPolicy.backoffMs(5))

        // A non-blank legacy playlist with a blank envelope is LEGACY_PLAYLIST and sends none of
        // the plan fields. When everything is blank, the state is MISSING.
        val legacy = EffectivePlanRecoveryRequest.snapshot("boot", " ", "[1]", "p1", 3L, "h1")
        assertEquals(EffectivePlanRecoveryRequest.Snapshot("boot", CacheState.LEGACY_PLAYLIST, null, null, null), legacy)
        assertEquals(CacheState.MISSING, EffectivePlanRecoveryRequest.snapshot("boot", "", "", "", 0L, "").cacheState)
    }
}
