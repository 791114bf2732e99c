package com.eltavo.player.install

/** The selected strategy plus the reason it was chosen. */
data class InstallDecision(
    val strategy: InstallStrategy,
    val reason: String,
) {
    /** Silent-install capability is ARMED iff the selected execution strategy is
     *  [InstallStrategy.SILENT_SESSION]. */
    val armed: Boolean get() = strategy == InstallStrategy.SILENT_SESSION
}
