package com.eltavo.player.install

/**
 * Pure policy of the short-lived, session-scoped install confirmation token: when it is
 * minted, when it expires, and whether an observed install step may be confirmed with it.
 * The clock and the observed package name are passed in explicitly.
 */
object InstallConfirmationGate {
    /** Token lifetime in milliseconds. */
    const val TTL_MS: Long = 120_000L

    /**
     * Minted at 1_000, the token stays live while now < 121_000.
     */
    fun mint(sessionId: Int, expectedPackage: String?, now: Long): InstallConfirmationToken =
        InstallConfirmationToken(sessionId, expectedPackage, now, now + TTL_MS)

    /**
     * Expiry is exclusive: at now == expiresAt the token is dead. A null token is never live.
     */
    fun isLive(token: InstallConfirmationToken?, now: Long): Boolean =
        token != null && now < token.expiresAt

    /** The observed package must be present and identical to the package the token was
     *  minted for. There is no prefix fallback. */
    fun packageMatches(token: InstallConfirmationToken, observedPackage: String?): Boolean =
        token.expectedPackage != null && observedPackage != null &&
            token.expectedPackage == observedPackage

    /**
     * True only for a live token, a session that is still pending and an observed package
     * that exactly matches the token's package.
     */
    fun mayConfirm(
        token: InstallConfirmationToken?,
        sessionStillPending: Boolean,
        observedPackage: String?,
        now: Long,
    ): Boolean {
        if (!isLive(token, now)) return false
        if (!sessionStillPending) return false
        // isLive already ruled out null, so this assertion cannot throw here.
        return packageMatches(token!!, observedPackage)
    }
}
