package com.eltavo.player.data

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EffectivePlanSemanticHashTest {
    private fun payload(item: Any?, playback: Map<String, Any?> = emptyMap()) = mapOf(
        "version" to 1,
        "contract" to "c",
        "playback" to mapOf("orientation" to "landscape", "items" to listOf(mapOf("item" to item))) + playback,
    )

    @Test
    fun hashIsSha256OfTheSortedCanonicalPlanAndMatchesItsEnvelope() {
        val plan = payload(mapOf("n" to 1.50, "id" to "a"))
        // sha256 of {"contract":"c","playback":{"assignments":[{"id":"a","n":1.5}],"layout":null,
        // "orientation":"landscape","timezone":null},"version":1}
        val expected = "8f9087d46b4f8e51deb55cdfc212a52f426d025b09a94dad80f595a281a39e14"
        assertEquals(expected, EffectivePlanSemanticHash.calculate(plan))

        fun envelope(hash: String) = PlanDeliveryEnvelope(
            "plan-delivery", 1, EnvelopeDelivery("d1", "a1", 1, 0L),
            EnvelopeTarget("ws", "screen", "device", "binding", 1), EnvelopePlan("p1", 1, hash, "c1", plan),
        )
        assertTrue(EffectivePlanSemanticHash.matches(envelope(expected)))
        assertFalse(EffectivePlanSemanticHash.matches(envelope("0".repeat(64))))
    }

    @Test
    fun equalContentHashesAlikeAndOnlySemanticFieldsCount() {
        fun hash(item: Any?, playback: Map<String, Any?> = emptyMap()) =
            EffectivePlanSemanticHash.calculate(payload(item, playback))
        val base = hash(mapOf("n" to 100, "z" to 0))
        assertEquals(base, hash(mapOf("z" to -0.0, "n" to BigDecimal("100.000"))))
        assertNotEquals(base, hash(mapOf("n" to 100.5, "z" to 0)))
        assertEquals(base, hash(mapOf("n" to 100, "z" to 0), mapOf("pacing" to emptyList<Any>(), "takeover" to emptyMap<String, Any>())))
        assertNotEquals(base, hash(mapOf("n" to 100, "z" to 0), mapOf("pacing" to listOf("p1"))))
        val layout = mapOf("id" to "l1", "zones" to listOf(mapOf("id" to "z1", "x_percent" to 0)))
        assertEquals(
            hash("x", mapOf("layout" to layout)),
            hash("x", mapOf("layout" to layout + ("name" to "ignored"))),
        )
        assertEquals(hash(1e-7), hash(BigDecimal("0.0000001")))
    }

    @Test
    fun unreadablePlansHashToNull() {
        assertNull(EffectivePlanSemanticHash.calculate(mapOf("contract" to "c")))
        assertNull(EffectivePlanSemanticHash.calculate(payload(null)))
        assertNull(EffectivePlanSemanticHash.calculate(payload(mapOf(1 to "non-string key"))))
        assertNull(EffectivePlanSemanticHash.calculate(payload(BigDecimal("1e400"))))
        assertNull(EffectivePlanSemanticHash.calculate(payload(Double.NaN)))
        assertNull(EffectivePlanSemanticHash.calculate(payload(Any())))
        val nonMapAssignment = mapOf("playback" to mapOf("items" to listOf("a")))
        assertNull(EffectivePlanSemanticHash.calculate(nonMapAssignment))
    }
}
