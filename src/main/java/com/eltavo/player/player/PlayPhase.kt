/*
 * Models one item's play as a Start and a matching End, which points back to the Start through its
 * eventUid.
 */
package com.eltavo.player.player

sealed class PlayPhase {
    data class Start(
        val item: PlaylistItem,
        val eventUid: String,
        val startedAtMs: Long,
    ) : PlayPhase()

    data class End(
        val item: PlaylistItem,
        val startEventUid: String,
        val startedAtMs: Long,
        val endedAtMs: Long,
        val completed: Boolean,
        val exitReason: String,
    ) : PlayPhase()
}
