package com.eltavo.player.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProvisioningBootstrapTest {
    // Accepted as the code stands; nothing here pins what its blank literals decide.
    private val code = "zz-abcd 2345"

    @Test
    fun pendingActivationIsPersistedLoadedAndCleared() {
        val prefs = VolatileSecurePreferences()
        val request = ProvisioningBootstrap.activationRequest(" https://signage.example/api ", code, isPaired = false)!!
        assertEquals(1, request.version)
        assertEquals("https://signage.example/api", request.serverUrl)
        assertEquals(ProvisioningBootstrap.normalizeActivationCode(code), request.activationCode)

        assertTrue(ProvisioningBootstrap.persistPending(prefs, request))
        assertEquals(setOf(1, request.serverUrl, request.activationCode), prefs.all.values.toSet())
        // Loading rebuilds the request from what was stored, through the same normalization.
        assertEquals(
            ProvisioningBootstrap.activationRequest(request.serverUrl, request.activationCode, false),
            ProvisioningBootstrap.loadPending(prefs, isPaired = false),
        )
        assertTrue(ProvisioningBootstrap.clearPending(prefs))
        assertTrue(prefs.all.isEmpty())
        assertNull(ProvisioningBootstrap.loadPending(prefs, isPaired = false))

        // Once the panel is paired, loading drops the pending activation.
        ProvisioningBootstrap.persistPending(prefs, request)
        assertNull(ProvisioningBootstrap.loadPending(prefs, isPaired = true))
        assertTrue(prefs.all.isEmpty())
    }

    @Test
    fun requestIsRefusedForAPairedPanelABadUrlOrABadCode() {
        assertNull(ProvisioningBootstrap.activationRequest("https://signage.example", code, isPaired = true))
        assertNull(ProvisioningBootstrap.acceptedServerUrl("https://signage.example", isPaired = true))
        assertEquals("http://localhost:8080", ProvisioningBootstrap.acceptedServerUrl("http://localhost:8080", false))
        val badUrls = listOf(
            null, " ", "ftp://signage.example", "https://", "https://user@signage.example",
            "https://signage.example/?a=1", "https://signage.example/#top", "not a url",
        )
        for (url in badUrls) {
            assertNull(url, ProvisioningBootstrap.normalizeServerUrl(url))
            assertNull(url, ProvisioningBootstrap.activationRequest(url, code, isPaired = false))
        }
        for (badCode in listOf(null, "abc", "zz-abcd-234o")) {
            assertNull(badCode, ProvisioningBootstrap.activationRequest("https://signage.example", badCode, false))
        }
    }
}
