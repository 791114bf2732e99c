/*
 * Storage contract for interval states and queued interval reports. Every mutating call returns a
 * Boolean.
 */
package com.eltavo.player.player

interface PacingPersistence {
    fun readStates(): List<PacingIntervalState>

    fun writeState(state: PacingIntervalState): Boolean

    fun removeState(pacingEntryId: String, intervalKey: String): Boolean

    fun enqueueReport(report: PacingIntervalReport): Boolean
}
