package com.eltavo.player.player

/**
 * Outcome of a single pacing slot.
 */
data class PacingSlotOutcome(
    val slotIndex: Int,
    val outcome: String,
    val targetAtMs: Long,
    val actualAtMs: Long?,
    val latenessMs: Long?,
)
