/*
 * Immutable pacing entry that holds identifiers, item references, and interval, slot and spacing
 * settings as plain values, with no validation.
 */
package com.eltavo.player.data

data class EnvelopePacingEntry(
    val pacingEntryId: String,
    val campaignId: String,
    val campaignBookingId: String,
    val assignmentId: String,
    val itemRefs: List<String>,
    val intervalKind: String,
    val intervalSeconds: Long,
    val timezone: String,
    val playsPerInterval: Int,
    val slotOffsetsSec: List<Long>,
    val slotWindowSec: Long,
    val minGapSec: Long,
    val spacing: String,
)
