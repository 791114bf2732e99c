/*
 * Computes a SHA-256 fingerprint of a plan payload over only the fields that affect playback.
 * calculate collects each assignment's item, a fixed projection of the layout, orientation,
 * timezone and any non-empty pacing or takeover data, wraps them with contract and version, and
 * serializes that through canonicalStringify and canonicalNumber. Any missing structure or
 * unsupported value gives null instead of a partial hash. matches compares the result with the
 * hash the plan carries.
 */
package com.eltavo.player.data

import com.google.gson.Gson
import java.math.BigDecimal
import java.security.MessageDigest
import java.util.Locale

object EffectivePlanSemanticHash {
    private val gson = Gson()

    fun calculate(payload: Map<*, *>): String? {
        val playback = payload["playback"] as? Map<*, *> ?: return null
        val rawItems = playback["items"] as? List<*> ?: return null
        val assignments = rawItems.map { rawAssignment ->
            val assignment = rawAssignment as? Map<*, *> ?: return null
            assignment["item"] ?: return null
        }
        val semanticPayload = linkedMapOf<String, Any?>(
            "assignments" to assignments,
            "layout" to semanticLayout(playback["layout"]),
            "orientation" to playback["orientation"],
            "timezone" to playback["timezone"],
        )
        (playback["pacing"] as? List<*>)?.takeIf { it.isNotEmpty() }?.let {
            semanticPayload["pacing"] = it
        }
        (playback["pacing_only_item_refs"] as? List<*>)?.takeIf { it.isNotEmpty() }?.let {
            semanticPayload["pacing_only_item_refs"] = it
        }
        (playback["takeover"] as? Map<*, *>)?.takeIf { it.isNotEmpty() }?.let {
            semanticPayload["takeover"] = it
        }

        val envelope = linkedMapOf<String, Any?>(
            "contract" to payload["contract"],
            "version" to payload["version"],
            "playback" to semanticPayload,
        )
        val canonical = canonicalStringify(envelope) ?: return null
        // Each digest byte becomes two lowercase hex digits, giving a 64-character string.
        return MessageDigest.getInstance("SHA-256")
            .digest(canonical.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    /**
     * A payload that cannot be hashed yields null, which does not equal a non-null stored hash.
     */
    fun matches(envelope: PlanDeliveryEnvelope): Boolean {
        return calculate(envelope.plan.payload) == envelope.plan.semanticHash
    }

    private val layoutFields = listOf("id", "width", "height", "zones")
    private val zoneFields = listOf(
        "id",
        "x_percent",
        "y_percent",
        "width_percent",
        "height_percent",
        "z_index",
        "zone_type",
        "fit_mode",
        "background_color",
        "sort_order",
    )

    /**
     * Keeps only the listed fields, so extra fields never change the hash. Absent fields become
     * null, a missing zones list becomes empty, and a zone that is not a map becomes a zone with
     * every field null.
     */
    private fun semanticLayout(value: Any?): Map<String, Any?>? {
        val layout = value as? Map<*, *> ?: return null
        return layoutFields.associateWithTo(linkedMapOf()) { key ->
            if (key == "zones") {
                val zones = layout[key] as? List<*> ?: emptyList<Any?>()
                zones.map { rawZone ->
                    val zone = rawZone as? Map<*, *> ?: emptyMap<Any?, Any?>()
                    zoneFields.associateWithTo(linkedMapOf<String, Any?>()) { zoneKey ->
                        zone[zoneKey]
                    }
                }
            } else {
                layout[key]
            }
        }
    }

    // Serializes with map keys sorted so equal content always yields the same string.
    private fun canonicalStringify(value: Any?): String? = when (value) {
        null -> "null"
        is String -> gson.toJson(value)
        is Boolean -> value.toString()
        is Number -> canonicalNumber(value)
        is List<*> -> value.map {
            canonicalStringify(it) ?: return null
        }.joinToString(prefix = "[", postfix = "]", separator = ",")
        is Map<*, *> -> {
            val entries = value.entries.map { entry ->
                val key = entry.key as? String ?: return null
                key to (canonicalStringify(entry.value) ?: return null)
            }.sortedBy { it.first }
            entries.joinToString(prefix = "{", postfix = "}", separator = ",") { (key, itemValue) ->
                "${gson.toJson(key)}:$itemValue"
            }
        }
        else -> null
    }

    private fun canonicalNumber(value: Number): String? {
        val decimal = try {
            // Parsing the number's decimal text keeps its digits exactly. A NaN or infinite Double
            // has no such text and is rejected here.
            BigDecimal(value.toString())
        } catch (_: NumberFormatException) {
            return null
        }
        // Values beyond Double range, such as 1E+400, are rejected as well.
        if (decimal.toDouble().isNaN() || decimal.toDouble().isInfinite()) return null
        val normalized = decimal.stripTrailingZeros()
        // Zero in any form, such as 0.00 or -0.0, collapses to "0".
        if (normalized.signum() == 0) return "0"
        val absolute = normalized.abs()
        // Magnitudes from 1e-6 up to but not including 1e21 print plainly, so 100.0 becomes "100"
        // and 1.50 becomes "1.5". Other magnitudes use lowercase exponent form, so 1e21 becomes
        // "1e+21" and 0.0000001 becomes "1e-7".
        return if (absolute >= BigDecimal("0.000001") &&
            absolute < BigDecimal("1000000000000000000000")
        ) {
            normalized.toPlainString()
        } else {
            normalized.toString().lowercase(Locale.ROOT)
        }
    }
}
