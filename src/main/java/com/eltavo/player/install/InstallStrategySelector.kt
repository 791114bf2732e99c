package com.eltavo.player.install

/**
 * Pure path-selection policy. Silent installation is chosen when the player can install
 * silently, as Device Owner or as a delegated installer. Usable root selects the root path,
 * which is never armed. Otherwise no strategy is available, and the reason tells whether
 * root was undetermined, present but not granted, or absent.
 */
object InstallStrategySelector {

    /**
     * The first matching branch wins. Silent capability beats root, and Device Owner changes only
     * the reason.
     */
    fun select(capability: InstallCapability): InstallDecision = when {
        capability.canInstallSilently && capability.deviceOwner -> InstallDecision(
            InstallStrategy.SILENT_SESSION, REASON_DEVICE_OWNER,
        )
        capability.canInstallSilently -> InstallDecision(
            InstallStrategy.SILENT_SESSION, REASON_DELEGATED,
        )
        // ROOT_PM is selected, but InstallDecision.armed reports false for it.
        capability.rootUsable == true -> InstallDecision(
            InstallStrategy.ROOT_PM, REASON_ROOT_NOT_ARMED,
        )
        // Checked before su presence, so undetermined root reports REASON_ROOT_UNKNOWN even when
        // su was found.
        capability.rootUsable == null -> InstallDecision(
            InstallStrategy.NONE, REASON_ROOT_UNKNOWN,
        )
        // Reached only when rootUsable is false.
        capability.suPathPresent && !capability.rootGrantedByOperator -> InstallDecision(
            InstallStrategy.NONE, REASON_ROOT_NOT_GRANTED,
        )
        else -> InstallDecision(InstallStrategy.NONE, REASON_NONE)
    }

    const val REASON_DEVICE_OWNER = "device_owner_silent_session"
    const val REASON_DELEGATED = "delegated_installer_silent_session"
    const val REASON_ROOT_NOT_ARMED = "root_usable_but_automatic_root_install_not_enabled"
    /** A `su` binary exists but root was not granted to this app. */
    const val REASON_ROOT_NOT_GRANTED = "su_present_but_root_not_granted_by_operator"
    const val REASON_ROOT_UNKNOWN = "no_silent_capability_and_root_not_determined"
    const val REASON_NONE = "no_app_verifiable_silent_install_capability"
}
