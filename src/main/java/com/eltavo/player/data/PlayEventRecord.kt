/*
 * Converts one play event between a Kotlin data class and an org.json JSONObject. toJson writes
 * each field under a snake_case key, and fromJsonOrNull reads the same keys back. Two private
 * extension helpers turn JSON nulls, missing keys and empty strings into Kotlin nulls. A record
 * parses only when its event uid and event type are present and non-empty.
 */
package com.eltavo.player.data

import org.json.JSONObject

/**
 * One play event, serialized with snake_case JSON keys.
 * Nullable fields are left out of the JSON when absent.
 */
data class PlayEventRecord(
    val eventUid: String,
    val eventType: String,
    val startEventUid: String?,
    val planId: String?,
    val planVersion: Long?,
    val semanticHash: String?,
    val displayId: String?,
    val bindingId: String?,
    val bindingGeneration: Long?,
    val assignmentId: String?,
    val playlistId: String?,
    val campaignId: String?,
    val itemRef: String?,
    val contentId: String?,
    val declaredDurationMs: Long?,
    val actualDurationMs: Long?,
    val completed: Boolean?,
    val reason: String?,
    val occurredAtMs: Long,
    // Optional pacing dispatch identifiers.
    val pacingEntryId: String? = null,
    val intervalKey: String? = null,
    val slotIndex: Int? = null,
    val slotLatenessMs: Long? = null
) {
    /**
     * Absent fields stay out of the output because org.json removes a key when put is given a null
     * value.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("event_uid", eventUid)
        put("event_type", eventType)
        put("start_event_uid", startEventUid)
        put("plan_id", planId)
        put("plan_version", planVersion)
        put("semantic_hash", semanticHash)
        put("display_id", displayId)
        put("binding_id", bindingId)
        put("binding_generation", bindingGeneration)
        put("assignment_id", assignmentId)
        put("playlist_id", playlistId)
        put("campaign_id", campaignId)
        put("item_ref", itemRef)
        put("content_id", contentId)
        put("declared_duration_ms", declaredDurationMs)
        put("actual_duration_ms", actualDurationMs)
        // completed is written only when non-null, so a record with completed = null has no
        // completed key and parses back as null.
        completed?.let { put("completed", it) }
        put("reason", reason)
        put("occurred_at_ms", occurredAtMs)
        put("pacing_entry_id", pacingEntryId)
        put("interval_key", intervalKey)
        put("slot_index", slotIndex)
        put("slot_lateness_ms", slotLatenessMs)
    }

    companion object {
        /**
         * Returns null instead of throwing when event_uid or event_type is missing or empty. Every
         * other field is optional, and a missing occurred_at_ms becomes 0.
         */
        fun fromJsonOrNull(obj: JSONObject): PlayEventRecord? {
            val eventUid = obj.optString("event_uid", "")
            if (eventUid.isEmpty()) return null
            val eventType = obj.optString("event_type", "")
            if (eventType.isEmpty()) return null
            // completed is set only when the key exists and is not JSON null. slot_index is read
            // as a Long and narrowed with toInt, so a value beyond Int range wraps; for example,
            // 4294967297 becomes 1.
            return PlayEventRecord(
                eventUid = eventUid,
                eventType = eventType,
                startEventUid = obj.optNonEmptyString("start_event_uid"),
                planId = obj.optNonEmptyString("plan_id"),
                planVersion = obj.optLongOrNull("plan_version"),
                semanticHash = obj.optNonEmptyString("semantic_hash"),
                displayId = obj.optNonEmptyString("display_id"),
                bindingId = obj.optNonEmptyString("binding_id"),
                bindingGeneration = obj.optLongOrNull("binding_generation"),
                assignmentId = obj.optNonEmptyString("assignment_id"),
                playlistId = obj.optNonEmptyString("playlist_id"),
                campaignId = obj.optNonEmptyString("campaign_id"),
                itemRef = obj.optNonEmptyString("item_ref"),
                contentId = obj.optNonEmptyString("content_id"),
                declaredDurationMs = obj.optLongOrNull("declared_duration_ms"),
                actualDurationMs = obj.optLongOrNull("actual_duration_ms"),
                completed = if (obj.has("completed") && !obj.isNull("completed")) obj.optBoolean("completed") else null,
                reason = obj.optNonEmptyString("reason"),
                occurredAtMs = obj.optLong("occurred_at_ms", 0L),
                pacingEntryId = obj.optNonEmptyString("pacing_entry_id"),
                intervalKey = obj.optNonEmptyString("interval_key"),
                slotIndex = obj.optLongOrNull("slot_index")?.toInt(),
                slotLatenessMs = obj.optLongOrNull("slot_lateness_ms")
            )
        }

        /**
         * isNull is true for both a missing key and a JSON null. An empty string also maps to
         * null, so a field written as "" reads back as null.
         */
        private fun JSONObject.optNonEmptyString(key: String): String? {
            if (isNull(key)) return null
            return optString(key, "").ifEmpty { null }
        }

        /**
         * A present value that org.json cannot read as a number gives 0 from optLong, not null.
         */
        private fun JSONObject.optLongOrNull(key: String): Long? =
            if (isNull(key) || !has(key)) null else optLong(key)
    }
}
