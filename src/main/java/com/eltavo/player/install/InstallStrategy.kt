package com.eltavo.player.install

/**
 * The wire value is separate from the constant name, so renaming a constant leaves it unchanged.
 */
enum class InstallStrategy(val wire: String) {
    /** A PackageInstaller session committed without user interaction. */
    SILENT_SESSION("silent_session"),

    /** `su pm install` — root. Selected as a path but never armed. */
    ROOT_PM("root_pm"),

    /** No usable install capability. */
    NONE("none"),
}
