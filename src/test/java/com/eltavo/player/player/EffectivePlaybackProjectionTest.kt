package com.eltavo.player.player

import com.eltavo.player.data.EnvelopePacingEntry
import com.eltavo.player.data.EnvelopeTakeover
import org.junit.Assert.assertEquals
import org.junit.Test

class EffectivePlaybackProjectionTest {
    private val assignments = listOf(mapOf<String, Any?>("id" to "as-1"))

    @Test
    fun legacyPayloadCarriesTakeoverAndPacingWhenPresent() {
        val pacing = EnvelopePacingEntry(
            "pe-1", "camp-1", "book-1", "as-1", listOf("r2", "r1"), "hour", 3600L, "UTC", 4,
            listOf(0L, 900L), 60L, 30L, "even",
        )
        val payload = EffectivePlaybackProjection(
            assignments = assignments,
            layout = null,
            orientation = "portrait",
            timezone = "Europe/Berlin",
            requiredAssets = listOf(RequiredPlanAsset()),
            takeover = EnvelopeTakeover("sch-1", "as-9", 5, 1_000L, 2_000L, "previous"),
            pacing = listOf(pacing),
            pacingOnlyItemRefs = setOf("r2", "r1"),
            pacingSuppressed = setOf("r3"),
        ).asLegacyPayload()

        assertEquals(
            listOf(
                "assignments", "layout", "orientation", "wall_config", "group_sync", "timezone", "takeover",
                "pacing", "pacing_only_item_refs", "pacing_suppressed",
            ),
            payload.keys.toList(),
        )
        assertEquals(
            mapOf(
                "schedule_id" to "sch-1", "assignment_id" to "as-9", "priority" to 5, "starts_at_ms" to 1_000L,
                "ends_at_ms" to 2_000L, "restore" to "previous",
            ),
            payload["takeover"],
        )
        val entry = (payload["pacing"] as List<*>).single() as Map<*, *>
        assertEquals("book-1", entry["campaign_booking_id"])
        assertEquals(listOf(0L, 900L), entry["slot_offsets_sec"])
        assertEquals(4, entry["plays_per_interval"])
        assertEquals(listOf("r1", "r2"), payload["pacing_only_item_refs"])
    }

    @Test
    fun legacyPayloadWithoutTakeoverOrPacingKeepsOnlyTheBaseKeys() {
        val payload = EffectivePlaybackProjection(assignments, null, "landscape", null, emptyList()).asLegacyPayload()
        assertEquals(
            linkedMapOf(
                "assignments" to assignments, "layout" to null, "orientation" to "landscape", "wall_config" to null,
                "group_sync" to null, "timezone" to null,
            ),
            payload,
        )
    }
}
