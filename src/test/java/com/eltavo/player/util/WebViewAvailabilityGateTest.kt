/*
 * Checks that construction is skipped only when WebView is known to be missing (false). An unknown
 * null still attempts construction.
 */
package com.eltavo.player.util

import org.junit.Assert.assertEquals
import org.junit.Test

class WebViewAvailabilityGateTest {
    @Test
    fun onlyAKnownMissingWebViewSkipsConstruction() {
        assertEquals(
            listOf(true, true, false),
            listOf(null, true, false).map(WebViewAvailabilityGate::shouldAttemptConstruction),
        )
    }
}
