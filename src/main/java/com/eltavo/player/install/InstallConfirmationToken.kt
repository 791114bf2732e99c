package com.eltavo.player.install

/** Confirmation token bound to one install session and valid until [expiresAt]. */
data class InstallConfirmationToken(
    val sessionId: Int,
    /** Exact package name the session installs. Null is not a wildcard: no package
     *  matches it. */
    val expectedPackage: String?,
    val mintedAt: Long,
    val expiresAt: Long,
)
