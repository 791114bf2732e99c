package com.eltavo.player

import com.eltavo.player.data.DeliveryAckStage
import com.eltavo.player.data.EffectivePlanSemanticHash
import com.eltavo.player.data.EnvelopeDelivery
import com.eltavo.player.data.EnvelopePlan
import com.eltavo.player.data.EnvelopeStore
import com.eltavo.player.data.EnvelopeTarget
import com.eltavo.player.data.PersistedEnvelope
import com.eltavo.player.data.PlanDeliveryEnvelope

/** The player's three envelope slots, kept in memory; every write fails while [writable] is false. */
internal class EnvelopeSlots {
    var candidate: PersistedEnvelope? = null
    var applied: PersistedEnvelope? = null
    var previous: PersistedEnvelope? = null
    var writable = true
    val store = EnvelopeStore(
        readCandidate = { candidate },
        readApplied = { applied },
        readPreviousNonTakeover = { previous },
        writeCandidate = { if (writable) candidate = it; writable },
        promoteCandidateToApplied = { next, base ->
            if (writable) {
                applied = next
                previous = base
                candidate = null
            }
            writable
        },
        restorePreviousNonTakeoverToApplied = { if (writable) applied = it; writable },
        clearCandidateSlot = { candidate = null; true },
    )
}

/**
 * One plan delivery as the player handles it: hashed, offered, acked stage by stage and applied.
 */
fun main() {
    val payload = mapOf(
        "contract" to "effective-plan",
        "version" to 1,
        "playback" to mapOf(
            "orientation" to "landscape",
            "timezone" to "Europe/Berlin",
            "items" to listOf(mapOf("item" to mapOf("ref" to "welcome.mp4", "duration_ms" to 15_000))),
        ),
    )
    val hash = EffectivePlanSemanticHash.calculate(payload)!!
    val delivery = PlanDeliveryEnvelope(
        contract = "plan-delivery",
        version = 1,
        delivery = EnvelopeDelivery("delivery-1", "attempt-1", 1, System.currentTimeMillis()),
        target = EnvelopeTarget("workspace-1", "screen-1", "device-1", "binding-1", 1),
        plan = EnvelopePlan("plan-1", 3, hash, "compiler-1", payload),
    )
    println("semantic hash $hash, matches the envelope: ${EffectivePlanSemanticHash.matches(delivery)}")

    val slots = EnvelopeSlots()
    val envelope = PersistedEnvelope.from(delivery, raw = delivery.toString())
    println("offer: ${slots.store.offerCandidate(envelope)}")
    for (stage in listOf(DeliveryAckStage.Stage.VALIDATED, DeliveryAckStage.Stage.PREPARED)) {
        println("advance to ${stage.wireValue}: ${slots.store.advance("delivery-1", "attempt-1", stage)}")
    }
    println("no-op against the applied plan: ${slots.store.isNoOp(envelope)}")
    println("promote: ${slots.store.promote("delivery-1", "attempt-1")}")
    val applied = slots.applied!!
    println("applied ${applied.planId} v${applied.planVersion} at stage ${applied.stage.wireValue}")
    println("no-op when offered again: ${slots.store.isNoOp(envelope)}")
}
