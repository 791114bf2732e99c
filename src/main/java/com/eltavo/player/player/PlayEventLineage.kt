package com.eltavo.player.player

/**
 * Immutable run identity + schedule lineage for play events.
 */
data class PlayEventLineage(
    val planId: String,
    val planVersion: Long,
    val semanticHash: String,
    val workspaceId: String,
    val displayId: String,
    val bindingId: String,
    val bindingGeneration: Long,
    val assignmentId: String?,
    val playlistId: String?,
    val campaignId: String?,
    val itemRef: String?,
    /**
     * Pacing slot lineage; null when the item has none.
     */
    val pacing: PacingPlayLineage? = null,
)
