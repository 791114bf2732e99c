package com.eltavo.player.service

sealed class UpdateCheckOutcome {
    /**
     * A check actually started. The download/install is asynchronous and NOT
     * attempted here.
     */
    object Started : UpdateCheckOutcome()

    /** A check is already in flight — this request was coalesced, nothing started. */
    object Coalesced : UpdateCheckOutcome()

    /** A foreign (MDM) device owner manages this panel — self-OTA stands down. */
    object StoodDownForDeviceOwner : UpdateCheckOutcome()

    /** No server URL is configured. */
    object NotConfigured : UpdateCheckOutcome()

    /** The update check could not be started. */
    data class CouldNotStart(val reason: String) : UpdateCheckOutcome()

    /**
     * Coalesced maps to Unsupported rather than Applied because this request started nothing.
     * NotConfigured and CouldNotStart map to Failed because no check runs at all. Started means
     * only that a check began.
     */
    fun toCommandOutcome(): CommandOutcome = when (this) {
        is Started -> CommandOutcome.AppliedWith(detail)
        is Coalesced -> CommandOutcome.Unsupported(detail)
        // MDM owns updates here.
        is StoodDownForDeviceOwner -> CommandOutcome.Unsupported(detail)
        is NotConfigured -> CommandOutcome.Failed(detail)
        is CouldNotStart -> CommandOutcome.Failed(detail)
    }

    /**
     * Each message states exactly what happened, and Started explicitly does not claim an update
     * was found.
     */
    val detail: String
        get() = when (this) {
            is Started -> "update check started — the download/install continues asynchronously; this is not a claim that an update was found or installed"
            is Coalesced -> "an update check was already in flight — this request was coalesced into it and started nothing"
            is StoodDownForDeviceOwner -> "managed by a foreign device owner (MDM) — self-OTA stands down; the MDM owns updates on this panel"
            is NotConfigured -> "no server URL configured — the update check could not start"
            is CouldNotStart -> "the update check could not be started: $reason"
        }
}
