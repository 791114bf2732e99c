/*
 * Records one pacing entry's progress through a single interval as an immutable data class.
 * Changes are made by building a new instance, such as with copy(). Timestamps come in wall-clock
 * and elapsed-ms pairs.
 */
package com.eltavo.player.player

/**
 * The four nullable reservation and playback fields default to null, so constructors may omit
 * them.
 */
data class PacingIntervalState(
    val pacingEntryId: String,
    val campaignBookingId: String,
    val planId: String,
    val workspaceId: String,
    val displayId: String,
    val deviceId: String,
    val intervalKey: String,
    val intervalStartMs: Long,
    val intervalEndMs: Long,
    val targetPlays: Int,
    val slotTargetsMs: List<Long>,
    val fulfilledSlotMask: Long,
    val slotOutcomes: List<PacingSlotOutcome>,
    val pendingReasons: Map<Int, String>,
    val lastPlayMs: Long,
    val lastPlayElapsedMs: Long,
    val lastObservedWallMs: Long,
    val lastObservedElapsedMs: Long,
    val reservedSlotIndex: Int? = null,
    val reservedItemRef: String? = null,
    val playbackStartedAtMs: Long? = null,
    val playbackStartedElapsedMs: Long? = null,
)
