package com.eltavo.player.player

/** Pacing result of one pacing entry over one interval. */
data class PacingIntervalReport(
    val eventUid: String,
    val workspaceId: String,
    val displayId: String,
    val deviceId: String,
    val pacingEntryId: String,
    val campaignBookingId: String,
    val planId: String,
    val intervalKey: String,
    val intervalStartMs: Long,
    val intervalEndMs: Long,
    val targetPlays: Int,
    val achievedPlays: Int,
    val slotOutcomes: List<PacingSlotOutcome>,
)
