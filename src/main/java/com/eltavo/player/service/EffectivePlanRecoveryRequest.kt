/*
 * Turns the player's cached plan state into a Snapshot for a plan recovery request: snapshot picks
 * a cache state and reports known plan fields only when an applied envelope exists.
 */
package com.eltavo.player.service

object EffectivePlanRecoveryRequest {
    const val CONTRACT = "9sign.effective-plan-request"
    const val VERSION = 1

    enum class CacheState(val wireValue: String) {
        APPLIED_ENVELOPE("applied_envelope"),
        LEGACY_PLAYLIST("legacy_playlist"),
        MISSING("missing"),
    }

    data class Snapshot(
        val reason: String,
        val cacheState: CacheState,
        val knownPlanId: String?,
        val knownPlanVersion: Long?,
        val knownSemanticHash: String?,
    )

    fun snapshot(
        reason: String,
        appliedEnvelopeRaw: String,
        cachedPlaylist: String,
        appliedPlanId: String,
        appliedPlanVersion: Long,
        appliedSemanticHash: String,
    ): Snapshot {
        val hasEnvelope = appliedEnvelopeRaw.isNotBlank()
        /**
         * The envelope takes priority over the playlist: if both are non-blank the state is
         * APPLIED_ENVELOPE, and if both are blank it is MISSING.
         */
        val cacheState = when {
            hasEnvelope -> CacheState.APPLIED_ENVELOPE
            cachedPlaylist.isNotBlank() -> CacheState.LEGACY_PLAYLIST
            else -> CacheState.MISSING
        }
        /**
         * A blank reason becomes "reconnect". Each known field is null without an envelope or when
         * its value is invalid, so a version of 0 with an envelope still gives null.
         */
        return Snapshot(
            reason = reason.trim().ifEmpty { "reconnect" },
            cacheState = cacheState,
            knownPlanId = appliedPlanId.takeIf { hasEnvelope && it.isNotBlank() },
            knownPlanVersion = appliedPlanVersion.takeIf { hasEnvelope && it > 0L },
            knownSemanticHash = appliedSemanticHash.takeIf { hasEnvelope && it.isNotBlank() },
        )
    }
}
