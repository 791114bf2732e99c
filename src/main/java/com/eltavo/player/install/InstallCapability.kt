package com.eltavo.player.install

/**
 * Snapshot of the install preconditions the player observed on this device.
 */
data class InstallCapability(
    /** A PackageInstaller session can be committed without user interaction. */
    val canInstallSilently: Boolean,
    /** This app is the Device Owner. */
    val deviceOwner: Boolean,
    /** Whether root is usable; null when it could not be determined. */
    val rootUsable: Boolean?,
    val apiLevel: Int,
    /** A `su` binary was found on this device. */
    val suPathPresent: Boolean = false,
    /** Root has been granted to this app by the operator. */
    val rootGrantedByOperator: Boolean = false,
)
