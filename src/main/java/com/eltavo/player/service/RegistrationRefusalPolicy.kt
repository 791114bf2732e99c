package com.eltavo.player.service

/**
 * No branch clears identity or playback state on a refusal. Pairing only decides the UI flag.
 */
object RegistrationRefusalPolicy {
    data class Decision(
        val preserveIdentity: Boolean,
        val preservePlaybackState: Boolean,
        val showPairingUi: Boolean,
    )

    // Identity and playback state are always preserved; the pairing UI is
    // shown only when the panel is not paired.
    fun decide(isPaired: Boolean): Decision = Decision(
        preserveIdentity = true,
        preservePlaybackState = true,
        showPairingUi = !isPaired,
    )
}
