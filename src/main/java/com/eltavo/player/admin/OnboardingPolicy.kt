package com.eltavo.player.admin

/**
 * Onboarding switches; the home launcher is not enabled automatically.
 */
object OnboardingPolicy {
    /**
     * A const val, so changing it takes a rebuild rather than a runtime setting.
     */
    const val AUTO_ENABLE_HOME_LAUNCHER = false
}
