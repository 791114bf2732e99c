/*
 * Immutable delivery record; the data class supplies equality, hashing and copy.
 */
package com.eltavo.player.data

data class EnvelopeDelivery(
    val id: String,
    val attemptId: String,
    val attempt: Long,
    val deliveredAt: Long,
)
