/*
 * Flattens a parsed plan delivery envelope into one record that keeps its raw text beside the
 * delivery, target and plan fields, plus a delivery stage and an optional error code and detail.
 */
package com.eltavo.player.data

data class PersistedEnvelope(
    val raw: String,
    val deliveryId: String,
    val attemptId: String,
    val attempt: Long,
    val workspaceId: String,
    val screenId: String,
    val deviceId: String,
    val bindingId: String,
    val bindingGeneration: Long,
    val planId: String,
    val planVersion: Long,
    val semanticHash: String,
    val envelopeVersion: Long,
    val stage: DeliveryAckStage.Stage,
    val takeover: EnvelopeTakeover? = null,
    val errorCode: String? = null,
    val errorDetail: String? = null,
) {
    companion object {
        /**
         * Always starts at RECEIVED with no error fields set. The raw text is taken as given and
         * not checked against the envelope, and the envelope's pacing data is not carried over.
         */
        fun from(envelope: PlanDeliveryEnvelope, raw: String): PersistedEnvelope = PersistedEnvelope(
            raw = raw,
            deliveryId = envelope.delivery.id,
            attemptId = envelope.delivery.attemptId,
            attempt = envelope.delivery.attempt,
            workspaceId = envelope.target.workspaceId,
            screenId = envelope.target.screenId,
            deviceId = envelope.target.deviceId,
            bindingId = envelope.target.bindingId,
            bindingGeneration = envelope.target.bindingGeneration,
            planId = envelope.plan.id,
            planVersion = envelope.plan.version,
            semanticHash = envelope.plan.semanticHash,
            envelopeVersion = envelope.version,
            stage = DeliveryAckStage.Stage.RECEIVED,
            takeover = envelope.takeover,
        )
    }
}
