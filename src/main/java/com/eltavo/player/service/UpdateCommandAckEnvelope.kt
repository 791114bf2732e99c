/*
 * Builds an ack payload from trimmed ids; build returns null when either id is null or blank, so "
 * " gives null.
 */
package com.eltavo.player.service

object UpdateCommandAckEnvelope {
    data class Payload(
        val commandId: String,
        val rolloutId: String,
    )

    fun build(commandId: String?, rolloutId: String?): Payload? {
        val cmd = commandId?.trim().orEmpty()
        val rollout = rolloutId?.trim().orEmpty()
        if (cmd.isEmpty() || rollout.isEmpty()) return null
        return Payload(commandId = cmd, rolloutId = rollout)
    }
}
