package com.eltavo.player.service

/**
 * The real terminal disposition of a server-pushed runtime command as applied
 * by the local player, so a command reaches a TRUE terminal state rather than
 * being reported as applied the moment it is received.
 */
sealed class CommandOutcome(val wireValue: String, val detail: String? = null) {
    /** The command was applied. */
    object Applied : CommandOutcome("applied")

    /** The command was applied with a non-fatal detail worth surfacing. */
    data class AppliedWith(val note: String) : CommandOutcome(
        "applied",
        note
    )

    /** A command the player did not carry out. */
    data class Unsupported(val reason: String? = null) : CommandOutcome(
        "unsupported",
        reason
    )

    /** The action was attempted but threw. */
    data class Failed(val reason: String? = null) : CommandOutcome(
        "failed",
        reason
    )

    /**
     * Applied and AppliedWith send the same wire value; only the detail differs.
     */
    companion object {
        /** Maps a boolean "did the side effect succeed" onto Applied / Unsupported. */
        fun fromApplied(success: Boolean, unsupportedReason: String? = null): CommandOutcome =
            if (success) Applied else Unsupported(unsupportedReason)

        /** Runs [action] and maps a clean return to Applied, a thrown Throwable
         *  to Failed. */
        fun fromAttempt(action: () -> Unit): CommandOutcome {
            return try {
                action()
                Applied
            } catch (exc: Throwable) {
                // This catches Errors as well as Exceptions. A throwable with no message yields
                // Failed with a null detail.
                Failed(exc.message)
            }
        }

        /** Runs [action] and returns its outcome, or Failed if it threw. */
        fun fromResult(action: () -> CommandOutcome): CommandOutcome {
            return try {
                // A Failed or Unsupported returned by the action passes through unchanged; only a
                // throw is mapped here.
                action()
            } catch (exc: Throwable) {
                Failed(exc.message)
            }
        }
    }
}
