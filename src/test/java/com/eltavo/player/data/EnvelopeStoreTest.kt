package com.eltavo.player.data

import com.eltavo.player.EnvelopeSlots
import com.eltavo.player.data.DeliveryAckStage.Stage
import com.eltavo.player.data.EnvelopeStore.OfferOutcome
import com.eltavo.player.data.EnvelopeStore.UpdateOutcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EnvelopeStoreTest {
    private fun envelope(
        planVersion: Long,
        attempt: Long = 1,
        generation: Long = 3,
        screenId: String = "screen-1",
        workspaceId: String = "ws-1",
        content: String = "clip-$planVersion",
        takeover: EnvelopeTakeover? = null,
    ): PersistedEnvelope {
        val payload = mapOf(
            "contract" to "plan",
            "version" to 1,
            "playback" to mapOf("items" to listOf(mapOf("item" to mapOf("ref" to content)))),
        )
        val delivery = PlanDeliveryEnvelope(
            contract = "plan-delivery",
            version = 1,
            delivery = EnvelopeDelivery("d$planVersion", "a$attempt", attempt, 1_000L),
            target = EnvelopeTarget(workspaceId, screenId, "device-1", "binding-1", generation),
            plan = EnvelopePlan(
                "p$planVersion", planVersion, EffectivePlanSemanticHash.calculate(payload)!!, "c1", payload,
            ),
            takeover = takeover,
        )
        return PersistedEnvelope.from(delivery, "raw-$planVersion")
    }

    @Test
    fun planIsOfferedAdvancedPromotedAndRestoredAfterATakeover() {
        val slots = EnvelopeSlots()
        val store = slots.store
        assertEquals(OfferOutcome.ACCEPTED, store.offerCandidate(envelope(1)))
        assertEquals(UpdateOutcome.ADVANCED, store.advance("d1", "a1", Stage.VALIDATED))
        assertEquals(UpdateOutcome.ADVANCED, store.advance("d1", "a1", Stage.PREPARED))
        assertEquals(EnvelopeStore.PromoteOutcome.PROMOTED, store.promote("d1", "a1"))
        assertEquals(Stage.APPLIED, slots.applied!!.stage)
        assertEquals(slots.applied, slots.previous)
        assertTrue(store.isNoOp(envelope(2, content = "clip-1")))
        assertFalse(store.isNoOp(envelope(2)))

        val takeover = envelope(2, takeover = EnvelopeTakeover("sch-1", "as-1", 10, 0L, 60_000L, "previous"))
        assertEquals(OfferOutcome.ACCEPTED, store.offerCandidate(takeover))
        assertTrue(store.hasRestorableBaseFor(takeover))
        assertEquals(EnvelopeStore.PromoteOutcome.PROMOTED, store.promote("d2", "a1"))
        assertEquals("p2", slots.applied!!.planId)
        assertEquals("p1", slots.previous!!.planId)
        assertEquals(EnvelopeStore.RestoreOutcome.RESTORED, store.restorePreviousNonTakeover("p2"))
        assertEquals("p1", slots.applied!!.planId)

        store.offerCandidate(envelope(3))
        assertEquals(EnvelopeStore.ClearOutcome.REJECTED_NO_MATCH, store.clearCandidate("d3", "a2"))
        assertEquals(EnvelopeStore.ClearOutcome.CLEARED, store.clearCandidate("d3", "a1"))
        assertNull(slots.candidate)
    }

    @Test
    fun offersSupersedeOnlyByScopeGenerationVersionAndAttempt() {
        val current = envelope(5)
        fun offer(incoming: PersistedEnvelope) = EnvelopeStore.evaluateOffer(current, incoming)
        assertEquals(OfferOutcome.ACCEPTED, EnvelopeStore.evaluateOffer(null, current))
        assertEquals(OfferOutcome.REJECTED_STALE, offer(envelope(6, workspaceId = "ws-2")))
        assertEquals(OfferOutcome.REJECTED_STALE, offer(envelope(6, generation = 2)))
        assertEquals(OfferOutcome.REJECTED_STALE, offer(envelope(6, screenId = "screen-2")))
        assertEquals(OfferOutcome.ACCEPTED, offer(envelope(1, generation = 4, screenId = "screen-2")))
        assertEquals(OfferOutcome.ACCEPTED_IDEMPOTENT, offer(envelope(5)))
        assertEquals(OfferOutcome.REJECTED_STALE, offer(envelope(4)))
        assertEquals(OfferOutcome.ACCEPTED, offer(envelope(5, attempt = 2)))
        assertEquals(OfferOutcome.REJECTED_STALE, offer(current.copy(attemptId = "a9")))

        // The newer slot, here the applied one, is the reference.
        val slots = EnvelopeSlots().apply { candidate = envelope(5); applied = envelope(7) }
        assertEquals(OfferOutcome.REJECTED_STALE, slots.store.offerCandidate(envelope(6)))
        slots.writable = false
        assertEquals(OfferOutcome.ACCEPTED_IDEMPOTENT, slots.store.offerCandidate(envelope(7)))
        assertEquals(OfferOutcome.PERSIST_FAILED, slots.store.offerCandidate(envelope(8)))
        assertEquals("p5", slots.candidate!!.planId)
    }

    @Test
    fun stagesAdvanceInOrderUntilTerminal() {
        val slots = EnvelopeSlots().apply { candidate = envelope(1) }
        val store = slots.store
        assertEquals(UpdateOutcome.REJECTED_NO_MATCH, store.advance("d1", "a2", Stage.VALIDATED))
        assertEquals(UpdateOutcome.OUT_OF_ORDER, store.advance("d1", "a1", Stage.PREPARED))
        assertEquals(UpdateOutcome.ALREADY_AT_OR_PAST, store.advance("d1", "a1", Stage.RECEIVED))
        slots.writable = false
        assertEquals(UpdateOutcome.PERSIST_FAILED, store.advance("d1", "a1", Stage.VALIDATED))
        assertEquals(EnvelopeStore.PromoteOutcome.PERSIST_FAILED, store.promote("d1", "a1"))
        slots.writable = true
        assertEquals(UpdateOutcome.ADVANCED, store.advance("d1", "a1", Stage.FAILED, "E1", "bad asset"))
        assertEquals("E1", slots.candidate!!.errorCode)
        assertEquals(UpdateOutcome.ALREADY_AT_OR_PAST, store.advance("d1", "a1", Stage.FAILED))
        assertEquals(UpdateOutcome.TERMINAL, store.advance("d1", "a1", Stage.VALIDATED))
        assertEquals(EnvelopeStore.PromoteOutcome.PROMOTED, store.promote("d1", "a1"))
        assertNull(slots.applied!!.errorCode)
        assertEquals(EnvelopeStore.PromoteOutcome.REJECTED_NO_MATCH, store.promote("d1", "a1"))

        assertTrue(DeliveryAckStage.confirms(Stage.APPLIED, Stage.PREPARED))
        assertFalse(DeliveryAckStage.confirms(Stage.FAILED, Stage.RECEIVED))
        assertEquals(Stage.PREPARED, DeliveryAckStage.fromWire("prepared"))
        assertNull(DeliveryAckStage.fromWire("done"))
    }

    @Test
    fun restoreNeedsTheNamedTakeoverAndABaseInItsScope() {
        val takeover = EnvelopeTakeover("sch-1", "as-1", 10, 0L, 60_000L, "previous")
        val slots = EnvelopeSlots().apply { applied = envelope(1) }
        assertEquals(EnvelopeStore.RestoreOutcome.REJECTED_NO_MATCH, slots.store.restorePreviousNonTakeover("p1"))
        slots.applied = envelope(2, takeover = takeover)
        assertEquals(EnvelopeStore.RestoreOutcome.REJECTED_NO_MATCH, slots.store.restorePreviousNonTakeover("p9"))
        assertEquals(EnvelopeStore.RestoreOutcome.NO_RETAINED_PLAN, slots.store.restorePreviousNonTakeover("p2"))
        slots.previous = envelope(1, generation = 2)
        assertFalse(slots.store.hasRestorableBaseFor(slots.applied!!))
        assertEquals(EnvelopeStore.RestoreOutcome.NO_RETAINED_PLAN, slots.store.restorePreviousNonTakeover("p2"))
        slots.previous = envelope(1)
        slots.writable = false
        assertEquals(EnvelopeStore.RestoreOutcome.PERSIST_FAILED, slots.store.restorePreviousNonTakeover("p2"))
    }
}
