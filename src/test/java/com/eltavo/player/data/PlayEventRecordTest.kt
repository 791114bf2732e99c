package com.eltavo.player.data

import com.eltavo.player.LineageLookup
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class PlayEventRecordTest {
    private val record = PlayEventRecord(
        eventUid = "ev-1", eventType = "play_end", startEventUid = "ev-0", planId = "p1", planVersion = 4,
        semanticHash = "h", displayId = "dsp", bindingId = "b1", bindingGeneration = 2, assignmentId = "as-1",
        playlistId = null, campaignId = "camp", itemRef = "r1", contentId = "c1", declaredDurationMs = 10_000,
        actualDurationMs = 9_500, completed = false, reason = "skipped", occurredAtMs = 1_700_000_000_000,
        pacingEntryId = "pe-1", intervalKey = "2026-01-01T10+0000", slotIndex = 3, slotLatenessMs = 250,
    )

    @Test
    fun recordSurvivesItsJsonRoundTrip() {
        val json = record.toJson()
        assertFalse(json.has("playlist_id"))
        assertEquals(record, PlayEventRecord.fromJsonOrNull(JSONObject(json.toString())))
    }

    @Test
    fun missingIdsRefuseAndOtherFieldsAreOptional() {
        assertNull(PlayEventRecord.fromJsonOrNull(JSONObject("""{"event_type":"play_start"}""")))
        assertNull(PlayEventRecord.fromJsonOrNull(JSONObject("""{"event_uid":"ev-1","event_type":""}""")))
        val sparse = PlayEventRecord.fromJsonOrNull(
            JSONObject("""{"event_uid":"ev-1","event_type":"play_start","plan_id":null,"reason":"","plan_version":"7","completed":null}"""),
        )!!
        assertNull(sparse.planId)
        assertNull(sparse.reason)
        assertNull(sparse.completed)
        assertEquals(7L, sparse.planVersion)
        assertEquals(0L, sparse.occurredAtMs)
    }

    @Test
    fun lineageLookupReadsAnAssignmentsPlayLineage() {
        val lineage = JSONObject().put("plan_id", "p1")
        val lookup = LineageLookup(JSONArray().put(JSONObject().put("_play_lineage", lineage)).put("not an object").put(JSONObject()))
        assertEquals("p1", lookup(0)!!.getString("plan_id"))
        assertNull(lookup(1))
        assertNull(lookup(2))
        assertNull(lookup(3))
    }
}
