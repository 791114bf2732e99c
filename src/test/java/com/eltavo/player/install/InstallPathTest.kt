package com.eltavo.player.install

import com.eltavo.player.install.InstallStrategySelector.select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class InstallPathTest {
    private fun capability(silent: Boolean = false, owner: Boolean = false, root: Boolean? = false, su: Boolean = false) =
        InstallCapability(silent, owner, root, apiLevel = 34, suPathPresent = su)

    @Test
    fun silentPathIsArmedAndAdmittedWithoutConfirmation() {
        val decision = select(capability(silent = true, owner = true))
        assertEquals(InstallDecision(InstallStrategy.SILENT_SESSION, InstallStrategySelector.REASON_DEVICE_OWNER), decision)
        assertTrue(decision.armed)
        assertFalse(InstallGate.shouldRefuse(decision, allowUserConfirmation = false))
        assertFalse(InstallGate.shouldAbandonOnPendingUserAction(allowUserConfirmation = true))
        assertTrue(InstallGate.shouldAbandonOnPendingUserAction(allowUserConfirmation = false))
    }

    @Test
    fun reasonsFollowTheSelectorsOrder() {
        assertEquals(InstallStrategySelector.REASON_DELEGATED, select(capability(silent = true, root = true)).reason)
        val root = select(capability(root = true, su = true))
        assertEquals(InstallStrategy.ROOT_PM, root.strategy)
        assertFalse(root.armed)
        assertTrue(InstallGate.shouldRefuse(root, allowUserConfirmation = false))
        assertFalse(InstallGate.shouldRefuse(root, allowUserConfirmation = true))
        assertEquals(InstallStrategySelector.REASON_ROOT_UNKNOWN, select(capability(root = null, su = true)).reason)
        assertEquals(InstallStrategySelector.REASON_ROOT_NOT_GRANTED, select(capability(su = true)).reason)
        assertEquals(
            InstallDecision(InstallStrategy.NONE, InstallStrategySelector.REASON_NONE),
            select(capability(su = true).copy(rootGrantedByOperator = true)),
        )
    }

    @Test
    fun confirmationTokenIsLiveUntilItsExclusiveExpiryForItsOwnPackage() {
        val token = InstallConfirmationGate.mint(7, "com.example.app", now = 1_000L)
        assertTrue(InstallConfirmationGate.mayConfirm(token, true, "com.example.app", now = 120_999L))
        assertFalse(InstallConfirmationGate.mayConfirm(token, true, "com.example.app", now = 121_000L))
        assertFalse(InstallConfirmationGate.mayConfirm(token, false, "com.example.app", now = 2_000L))
        assertFalse(InstallConfirmationGate.mayConfirm(token, true, "com.example.app.extra", now = 2_000L))
        assertFalse(InstallConfirmationGate.mayConfirm(null, true, "com.example.app", now = 2_000L))
        val unnamed = InstallConfirmationGate.mint(8, null, now = 1_000L)
        assertFalse(InstallConfirmationGate.mayConfirm(unnamed, true, null, now = 2_000L))
    }
}
