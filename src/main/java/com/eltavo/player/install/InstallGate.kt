package com.eltavo.player.install

/**
 * Pure policy: an install request is admitted only on an armed silent path or when user
 * confirmation is allowed.
 */
object InstallGate {

    /** True if the install request must be refused. */
    fun shouldRefuse(decision: InstallDecision, allowUserConfirmation: Boolean): Boolean =
        !decision.armed && !allowUserConfirmation

    /**
     * True if an install that went pending-user-action must be abandoned because user
     * confirmation is not allowed.
     */
    fun shouldAbandonOnPendingUserAction(allowUserConfirmation: Boolean): Boolean =
        !allowUserConfirmation
}
