/*
 * Checks that a refused registration always sets the first two decision flags, and sets the third
 * only when the device is unpaired.
 */
package com.eltavo.player.service

import org.junit.Assert.assertEquals
import org.junit.Test

class RegistrationRefusalPolicyTest {
    @Test
    fun refusalKeepsStateAndShowsPairingOnlyWhenUnpaired() {
        assertEquals(RegistrationRefusalPolicy.Decision(true, true, true), RegistrationRefusalPolicy.decide(isPaired = false))
        assertEquals(RegistrationRefusalPolicy.Decision(true, true, false), RegistrationRefusalPolicy.decide(isPaired = true))
    }
}
