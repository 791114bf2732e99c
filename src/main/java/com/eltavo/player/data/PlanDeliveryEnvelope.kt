/*
 * Holds one plan delivery: its contract and envelope version, delivery attempt, target, plan and
 * optional takeover, plus pacing data whose list and sets default to empty.
 */
package com.eltavo.player.data

data class PlanDeliveryEnvelope(
    val contract: String,
    val version: Long, // envelope version, not plan version
    val delivery: EnvelopeDelivery,
    val target: EnvelopeTarget,
    val plan: EnvelopePlan,
    val takeover: EnvelopeTakeover? = null,
    val pacing: List<EnvelopePacingEntry> = emptyList(),
    val pacingOnlyItemRefs: Set<String> = emptySet(),
    val pacingSuppressed: Set<String> = emptySet(),
)
