package com.eltavo.player.player

/**
 * Pacing slot lineage for a single played item.
 *
 * [slotLatenessMs] is how late the slot started, in milliseconds.
 */
data class PacingPlayLineage(
    val pacingEntryId: String,
    val campaignBookingId: String,
    val intervalKey: String,
    val slotIndex: Int,
    val slotLatenessMs: Long,
)
