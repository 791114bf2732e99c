/*
 * Bundles the workspace, display, device and plan ids, compared by value.
 */
package com.eltavo.player.player

data class PacingPlanLineage(
    val workspaceId: String,
    val displayId: String,
    val deviceId: String,
    val planId: String,
)
