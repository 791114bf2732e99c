package com.eltavo.player.data

/**
 * The scope an envelope is addressed to; PersistedEnvelope copies each field flat.
 */
data class EnvelopeTarget(
    val workspaceId: String,
    val screenId: String,
    val deviceId: String,
    val bindingId: String,
    val bindingGeneration: Long,
)
