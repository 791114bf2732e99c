package com.eltavo.player.service

import com.eltavo.player.maintenance.MaintenanceLogic

/**
 * Why a requested foreground recovery could not fully run, or how it did run.
 */
sealed class RelaunchOutcome {
    data class Launched(val via: String) : RelaunchOutcome()
    data class NotificationOnly(val why: String) : RelaunchOutcome()
    data class SuppressedByMaintenance(val remainingMs: Long) : RelaunchOutcome()
    data class Failed(val reason: String) : RelaunchOutcome()

    /**
     * NotificationOnly still counts as applied even though nothing was launched. Its detail text
     * records that only a notification was posted.
     */
    fun toCommandOutcome(): CommandOutcome = when (this) {
        is Launched -> CommandOutcome.AppliedWith(detail)
        is NotificationOnly -> CommandOutcome.AppliedWith(detail)
        // Relaunch deliberately withheld while maintenance is in control — an
        // honest Unsupported rather than Applied(relaunch).
        is SuppressedByMaintenance -> CommandOutcome.Unsupported(detail)
        is Failed -> CommandOutcome.Failed(detail)
    }

    /**
     * This text is carried into every CommandOutcome, so changing the wording changes what the
     * command result reports.
     */
    val detail: String
        get() = when (this) {
            is Launched -> "launched ($via)"
            is NotificationOnly -> "recovery notification posted only — $why"
            is SuppressedByMaintenance ->
                "maintenance mode active (${MaintenanceLogic.describeRemaining(remainingMs)}) — foreground recovery deliberately withheld"
            is Failed -> reason
        }
}
