package com.eltavo.player.data

/**
 * A scheduled takeover; a plan that carries one is not itself a restore base.
 */
data class EnvelopeTakeover(
    val scheduleId: String,
    val assignmentId: String,
    val priority: Int,
    val startsAtMs: Long,
    val endsAtMs: Long,
    val restore: String,
)
