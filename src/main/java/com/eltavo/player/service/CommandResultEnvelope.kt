package com.eltavo.player.service

/**
 * Pure construction of the outbound command-result payload for a server-pushed
 * command once its terminal state is known. Kept free of Android/network
 * concerns so the wire shape (field names, null detail when absent) is testable.
 */
object CommandResultEnvelope {
    data class Payload(
        val commandId: String,
        val state: String,
        val detail: String?
    )

    /**
     * Builds the result payload for [commandId], or returns null when the command
     * carries no id (an id-less command cannot be correlated, so no result is sent).
     */
    fun build(commandId: String?, outcome: CommandOutcome): Payload? {
        /**
         * An empty id is treated like a missing one, so no payload is built for it.
         */
        if (commandId.isNullOrEmpty()) return null
        /**
         * Plain Applied carries a null detail, so the payload's detail is null rather than empty.
         */
        return Payload(commandId, outcome.wireValue, outcome.detail)
    }
}
