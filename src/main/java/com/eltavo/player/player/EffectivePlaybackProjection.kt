/*
 * Holds the resolved playback state for a player and flattens it into a string-keyed map in the
 * legacy payload shape. asLegacyPayload always writes the six base keys in a fixed order, then
 * appends takeover, pacing and the two item_ref lists only when they have content. requiredAssets
 * is carried on the projection but not written into the payload.
 */
package com.eltavo.player.player

import com.eltavo.player.data.EnvelopePacingEntry
import com.eltavo.player.data.EnvelopeTakeover

data class EffectivePlaybackProjection(
    val assignments: List<Map<String, Any?>>,
    val layout: Map<String, Any?>?,
    val orientation: String,
    val timezone: String?,
    val requiredAssets: List<RequiredPlanAsset>,
    val takeover: EnvelopeTakeover? = null,
    /** Pacing entries, emitted under "pacing" in the legacy payload when non-empty. */
    val pacing: List<EnvelopePacingEntry> = emptyList(),
    /** item_refs that are pacing-only. */
    val pacingOnlyItemRefs: Set<String> = emptySet(),
    /** item_refs whose pacing was suppressed. */
    val pacingSuppressed: Set<String> = emptySet(),
) {
    /**
     * wall_config and group_sync are always emitted as explicit nulls; linkedMapOf keeps keys in
     * the order listed, so optional keys land after timezone.
     */
    fun asLegacyPayload(): Map<String, Any?> = linkedMapOf(
        "assignments" to assignments,
        "layout" to layout,
        "orientation" to orientation,
        "wall_config" to null,
        "group_sync" to null,
        "timezone" to timezone,
    ).apply {
        // With no takeover the key is left out entirely rather than set to null.
        takeover?.let { t ->
            this["takeover"] = mapOf(
                "schedule_id" to t.scheduleId,
                "assignment_id" to t.assignmentId,
                "priority" to t.priority,
                "starts_at_ms" to t.startsAtMs,
                "ends_at_ms" to t.endsAtMs,
                "restore" to t.restore,
            )
        }
        if (pacing.isNotEmpty()) {
            // Each entry gets its own linkedMapOf, so every pacing map lists its fields in the
            // same order.
            this["pacing"] = pacing.map { p ->
                linkedMapOf(
                    "pacing_entry_id" to p.pacingEntryId,
                    "campaign_id" to p.campaignId,
                    "campaign_booking_id" to p.campaignBookingId,
                    "assignment_id" to p.assignmentId,
                    "item_refs" to p.itemRefs,
                    "interval_kind" to p.intervalKind,
                    "interval_seconds" to p.intervalSeconds,
                    "timezone" to p.timezone,
                    "plays_per_interval" to p.playsPerInterval,
                    "slot_offsets_sec" to p.slotOffsetsSec,
                    "slot_window_sec" to p.slotWindowSec,
                    "min_gap_sec" to p.minGapSec,
                    "spacing" to p.spacing,
                )
            }
        }
        // Sorting gives a stable order whatever the set's iteration order, e.g. {"b","a"} becomes
        // ["a","b"].
        if (pacingOnlyItemRefs.isNotEmpty()) this["pacing_only_item_refs"] = pacingOnlyItemRefs.toList().sorted()
        if (pacingSuppressed.isNotEmpty()) this["pacing_suppressed"] = pacingSuppressed.toList().sorted()
    }
}
