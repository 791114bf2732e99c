package com.eltavo.player.data

/**
 * Two-slot envelope lifecycle.
 * - evaluateOffer: supersede comparison between a persisted envelope and an incoming one.
 * - offerCandidate: writes the candidate slot for a freshly-offered envelope.
 * - promote: moves the current candidate to the applied slot.
 * - advance: forward-only update on the candidate slot stage.
 * - clearCandidate: clears the candidate slot for a matching delivery and attempt.
 * - isNoOp: compares the candidate semanticHash against the currently applied plan.
 */
class EnvelopeStore(
    private val readCandidate: () -> PersistedEnvelope?,
    private val readApplied: () -> PersistedEnvelope?,
    private val readPreviousNonTakeover: () -> PersistedEnvelope?,
    private val writeCandidate: (PersistedEnvelope) -> Boolean,
    private val promoteCandidateToApplied: (
        PersistedEnvelope,
        PersistedEnvelope?
    ) -> Boolean,
    private val restorePreviousNonTakeoverToApplied: (
        PersistedEnvelope
    ) -> Boolean,
    private val clearCandidateSlot: () -> Boolean
) {
    fun candidate(): PersistedEnvelope? = readCandidate()
    fun applied(): PersistedEnvelope? = readApplied()
    fun previousNonTakeover(): PersistedEnvelope? = readPreviousNonTakeover()

    fun hasRestorableBaseFor(candidate: PersistedEnvelope): Boolean {
        if (candidate.takeover == null) return true
        // The previous non-takeover slot is preferred. The applied slot is used only when it is
        // not itself a takeover. With neither available, there is no base.
        val base = readPreviousNonTakeover() ?: readApplied()
            .takeIf { it?.takeover == null }
            ?: return false
        // The base must share scope and binding generation with the candidate. The last check
        // covers a previous slot value, which is not filtered by takeIf.
        return base.workspaceId == candidate.workspaceId &&
            base.screenId == candidate.screenId &&
            base.deviceId == candidate.deviceId &&
            base.bindingId == candidate.bindingId &&
            base.bindingGeneration == candidate.bindingGeneration &&
            base.takeover == null
    }

    /**
     * Returns whether [incoming] should be accepted as the new candidate, considering both
     * the candidate slot and the applied slot. The strictly-newer applied plan always wins.
     */
    fun offerCandidate(incoming: PersistedEnvelope): OfferOutcome {
        val candidate = readCandidate()
        val applied = readApplied()
        // The reference is whichever slot is newer, compared by bindingGeneration, then
        // planVersion, then attempt. Full ties go to the candidate. Example: candidate gen 3 v5
        // against applied gen 3 v7 gives applied.
        val reference = when {
            candidate == null -> applied
            applied == null -> candidate
            candidate.bindingGeneration > applied.bindingGeneration -> candidate
            candidate.bindingGeneration < applied.bindingGeneration -> applied
            candidate.planVersion > applied.planVersion -> candidate
            candidate.planVersion < applied.planVersion -> applied
            candidate.attempt >= applied.attempt -> candidate
            else -> applied
        }
        val outcome = evaluateOffer(reference, incoming)
        // The same delivery and attempt is already stored, so nothing is rewritten.
        if (outcome == OfferOutcome.ACCEPTED_IDEMPOTENT) return outcome
        return when {
            // Only ACCEPTED writes the slot. A failed write turns acceptance into PERSIST_FAILED,
            // while a stale rejection is returned unchanged.
            outcome == OfferOutcome.ACCEPTED && !writeCandidate(incoming) -> OfferOutcome.PERSIST_FAILED
            else -> outcome
        }
    }

    fun promote(deliveryId: String, attemptId: String): PromoteOutcome {
        val existing = readCandidate()
        // Both ids must match, so an older attempt of the same delivery cannot promote a newer
        // one.
        if (existing == null || existing.deliveryId != deliveryId || existing.attemptId != attemptId) {
            return PromoteOutcome.REJECTED_NO_MATCH
        }
        // Error fields are cleared on promotion whatever stage the candidate held.
        val applied = existing.copy(
            stage = DeliveryAckStage.Stage.APPLIED,
            errorCode = null,
            errorDetail = null
        )
        // A non-takeover plan becomes its own restore base. A takeover keeps the retained base,
        // which may be null.
        val restoreBase = if (applied.takeover == null) {
            applied
        } else {
            readPreviousNonTakeover() ?: readApplied().takeIf { it?.takeover == null }
        }
        if (!promoteCandidateToApplied(applied, restoreBase)) {
            return PromoteOutcome.PERSIST_FAILED
        }
        return PromoteOutcome.PROMOTED
    }

    fun restorePreviousNonTakeover(expectedTakeoverPlanId: String): RestoreOutcome {
        val applied = readApplied()
        // Only the named takeover, while it is still applied, can be undone.
        if (applied == null ||
            applied.planId != expectedTakeoverPlanId ||
            applied.takeover == null
        ) {
            return RestoreOutcome.REJECTED_NO_MATCH
        }
        val previous = readPreviousNonTakeover()
            ?: return RestoreOutcome.NO_RETAINED_PLAN
        // The retained plan must share scope and binding generation with the takeover being
        // replaced.
        if (!hasRestorableBaseFor(applied)) {
            return RestoreOutcome.NO_RETAINED_PLAN
        }
        return if (restorePreviousNonTakeoverToApplied(previous)) {
            RestoreOutcome.RESTORED
        } else {
            RestoreOutcome.PERSIST_FAILED
        }
    }

    fun advance(
        deliveryId: String,
        attemptId: String,
        stage: DeliveryAckStage.Stage,
        errorCode: String? = null,
        errorDetail: String? = null
    ): UpdateOutcome {
        val existing = readCandidate()
        if (existing == null || existing.deliveryId != deliveryId || existing.attemptId != attemptId) {
            return UpdateOutcome.REJECTED_NO_MATCH
        }
        // Only ADVANCE writes. Every other transition leaves the slot untouched.
        return when (DeliveryAckStage.evaluate(existing.stage, stage)) {
            DeliveryAckStage.Transition.ALREADY_AT_OR_PAST -> UpdateOutcome.ALREADY_AT_OR_PAST
            DeliveryAckStage.Transition.OUT_OF_ORDER -> UpdateOutcome.OUT_OF_ORDER
            DeliveryAckStage.Transition.TERMINAL -> UpdateOutcome.TERMINAL
            DeliveryAckStage.Transition.ADVANCE -> {
                // Error fields are kept only for FAILED, so an earlier error never leaks into a
                // later stage.
                val updated = existing.copy(
                    stage = stage,
                    errorCode = if (stage == DeliveryAckStage.Stage.FAILED) errorCode else null,
                    errorDetail = if (stage == DeliveryAckStage.Stage.FAILED) errorDetail else null
                )
                if (writeCandidate(updated)) {
                    UpdateOutcome.ADVANCED
                } else {
                    UpdateOutcome.PERSIST_FAILED
                }
            }
        }
    }

    /** Clears the candidate slot when it holds the given delivery and attempt. */
    fun clearCandidate(deliveryId: String, attemptId: String): ClearOutcome {
        val existing = readCandidate()
        if (existing == null || existing.deliveryId != deliveryId || existing.attemptId != attemptId) {
            return ClearOutcome.REJECTED_NO_MATCH
        }
        if (!clearCandidateSlot()) return ClearOutcome.PERSIST_FAILED
        return ClearOutcome.CLEARED
    }

    /**
     * Returns true when [candidate] has the same non-empty semanticHash as the
     * already-applied plan.
     */
    fun isNoOp(candidate: PersistedEnvelope): Boolean {
        val applied = readApplied() ?: return false
        // An empty hash never counts as a match, even against another empty hash.
        return applied.semanticHash.isNotEmpty() && applied.semanticHash == candidate.semanticHash
    }

    enum class OfferOutcome {
        ACCEPTED,
        ACCEPTED_IDEMPOTENT,
        REJECTED_STALE,
        PERSIST_FAILED
    }

    enum class UpdateOutcome {
        ADVANCED,
        ALREADY_AT_OR_PAST,
        REJECTED_NO_MATCH,
        OUT_OF_ORDER,
        TERMINAL,
        PERSIST_FAILED
    }

    enum class PromoteOutcome {
        PROMOTED,
        REJECTED_NO_MATCH,
        PERSIST_FAILED
    }

    enum class ClearOutcome {
        CLEARED,
        REJECTED_NO_MATCH,
        PERSIST_FAILED
    }

    enum class RestoreOutcome {
        RESTORED,
        REJECTED_NO_MATCH,
        NO_RETAINED_PLAN,
        PERSIST_FAILED
    }

    companion object {
        /**
         * Evaluates whether [incoming] is acceptable given the currently-persisted plan.
         * Rules:
         *  - Same workspaceId+deviceId is required.
         *  - Higher binding generation is accepted; lower binding generation is rejected.
         *  - At the same binding generation, a different bindingId or screenId is rejected.
         *  - Same delivery + attempt at the current generation is idempotent;
         *  - Higher planVersion always supersedes;
         *  - Same planVersion + same planId + same deliveryId requires higher attempt;
         *  - Anything else is rejected as stale.
         */
        fun evaluateOffer(
            existing: PersistedEnvelope?,
            incoming: PersistedEnvelope
        ): OfferOutcome {
            // An empty slot accepts any incoming envelope.
            if (existing == null) return OfferOutcome.ACCEPTED
            if (existing.workspaceId != incoming.workspaceId ||
                existing.deviceId != incoming.deviceId
            ) {
                return OfferOutcome.REJECTED_STALE
            }
            // A higher generation is accepted before the bindingId and screenId checks, so a
            // rebinding may change both.
            if (incoming.bindingGeneration > existing.bindingGeneration) {
                return OfferOutcome.ACCEPTED
            }
            if (incoming.bindingGeneration < existing.bindingGeneration ||
                existing.bindingId != incoming.bindingId ||
                existing.screenId != incoming.screenId
            ) {
                return OfferOutcome.REJECTED_STALE
            }
            // Checked after the scope checks, so a repeat is idempotent only within the same
            // binding.
            if (existing.deliveryId == incoming.deliveryId &&
                existing.attemptId == incoming.attemptId
            ) {
                return OfferOutcome.ACCEPTED_IDEMPOTENT
            }
            if (incoming.planVersion > existing.planVersion) {
                return OfferOutcome.ACCEPTED
            }
            // A retry of the same plan and delivery is accepted only with a strictly higher
            // attempt counter. A differing attemptId alone is not enough.
            if (incoming.planVersion == existing.planVersion &&
                incoming.planId == existing.planId &&
                incoming.deliveryId == existing.deliveryId &&
                incoming.attempt > existing.attempt
            ) {
                return OfferOutcome.ACCEPTED
            }
            return OfferOutcome.REJECTED_STALE
        }
    }
}
