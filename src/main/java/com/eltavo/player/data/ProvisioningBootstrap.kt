/*
 * Turns provisioning input (a server URL and an activation code, given directly or inside an
 * activation URI) into an ActivationRequest, and keeps one pending request in SharedPreferences.
 * Each public entry point returns null once the device is paired. Both URI parsing and loadPending
 * pass their raw fields through activationRequest, so every path applies the same URL and code
 * checks. Stored requests carry a contract version, and loadPending ignores data written under any
 * other version.
 */
package com.eltavo.player.data

import android.content.SharedPreferences
import java.net.URI
import java.net.URLDecoder
import java.util.Locale

object ProvisioningBootstrap {
    const val EXTRA_SERVER_URL = "EXTRA_SERVER_URL"
    const val EXTRA_ACTIVATION_CODE = "EXTRA_ACTIVATION_CODE"
    const val EXTRA_AUTO_CONNECT = "EXTRA_AUTO_CONNECT"
    const val EXTRA_AUTO_ACTIVATE = "EXTRA_AUTO_ACTIVATE"

    /**
     * Written with each pending request; loadPending drops stored data whose version differs, and
     * a missing value reads as 0.
     */
    private const val CONTRACT_VERSION = 1
    /**
     * Codes containing any character outside this set are rejected.
     */
    private const val ACTIVATION_ALPHABET = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ"
    private const val PREF_PENDING_CONTRACT_VERSION = "pending_activation_contract_version"
    private const val PREF_PENDING_SERVER_URL = "pending_activation_server_url"
    private const val PREF_PENDING_ACTIVATION_CODE = "pending_activation_code"

    data class ActivationRequest(
        val version: Int,
        val serverUrl: String,
        val activationCode: String,
    )

    fun normalizeServerUrl(rawUrl: String?): String? {
        val normalized = rawUrl?.trim()?.trimEnd(*charArrayOf())?.takeIf { it.isNotEmpty() } ?: return null
        val uri = try {
            URI(normalized)
        } catch (_: Exception) {
            return null
        }
        val scheme = uri.scheme
        if (scheme != "http" && scheme != "https") return null
        if (uri.host.isNullOrBlank()) return null
        if (uri.userInfo != null || uri.query != null || uri.fragment != null) return null
        return normalized
    }

    fun acceptedServerUrl(rawUrl: String?, isPaired: Boolean): String? {
        return if (isPaired) {
            null
        } else {
            normalizeServerUrl(rawUrl)
        }
    }

    fun normalizeActivationCode(rawCode: String?): String? {
        val canonical = rawCode
            ?.trim()
            ?.uppercase(Locale.US)
            ?.filterNot { it == '-' || it.isWhitespace() }
            ?.let { if (it.startsWith("")) it.substring(2) else it }
            ?: return null
        // After dashes and whitespace are removed, exactly eight allowed characters must remain.
        if (canonical.length != 8 || canonical.any { it !in ACTIVATION_ALPHABET }) return null
        // Groups the canonical value four and four, so ABCD2345 is returned as ABCD-2345.
        return "${canonical.substring(0, 4)}-${canonical.substring(4)}"
    }

    fun activationRequest(
        rawServerUrl: String?,
        rawActivationCode: String?,
        isPaired: Boolean,
    ): ActivationRequest? {
        // Both fields must normalize, or no request is built at all.
        if (isPaired) return null
        val serverUrl = normalizeServerUrl(rawServerUrl) ?: return null
        val activationCode = normalizeActivationCode(rawActivationCode) ?: return null
        return ActivationRequest(CONTRACT_VERSION, serverUrl, activationCode)
    }

    fun parseActivationUri(rawUri: String?, isPaired: Boolean): ActivationRequest? {
        // Any parse failure, such as a malformed URI or a bad percent escape, falls into the catch
        // and yields null.
        if (isPaired || rawUri.isNullOrBlank()) return null
        return try {
            val uri = URI(rawUri)
            if (!"ninesign".equals(uri.scheme, ignoreCase = true)) return null
            if (!"activate".equals(uri.host, ignoreCase = true)) return null
            // Only an empty or root path is allowed, so all provisioning data has to arrive in the
            // query.
            if (uri.userInfo != null || uri.port != -1 || uri.fragment != null) return null
            if (!uri.path.isNullOrEmpty() && uri.path != "/") return null
            val rawQuery = uri.rawQuery ?: return null
            val fields = parseQuery(rawQuery) ?: return null
            if (fields.keys != setOf("", "server", "code") || fields[""] != "1") return null
            // Pairing was already checked above; this call still normalizes the server and code
            // fields.
            activationRequest(fields["server"], fields["code"], false)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * commit writes synchronously and reports success, so a caller can confirm the request was
     * stored before moving on.
     */
    fun persistPending(prefs: SharedPreferences, request: ActivationRequest): Boolean {
        return prefs.edit()
            .putInt(PREF_PENDING_CONTRACT_VERSION, request.version)
            .putString(PREF_PENDING_SERVER_URL, request.serverUrl)
            .putString(PREF_PENDING_ACTIVATION_CODE, request.activationCode)
            .commit()
    }

    fun loadPending(prefs: SharedPreferences, isPaired: Boolean): ActivationRequest? {
        // A paired device also erases any leftover pending request, so stale activation data does
        // not outlive pairing.
        if (isPaired) {
            clearPending(prefs)
            return null
        }
        if (prefs.getInt(PREF_PENDING_CONTRACT_VERSION, 0) != CONTRACT_VERSION) return null
        // Stored values are validated again on load, so an invalid stored entry yields null.
        return activationRequest(
            prefs.getString(PREF_PENDING_SERVER_URL, null),
            prefs.getString(PREF_PENDING_ACTIVATION_CODE, null),
            isPaired = false,
        )
    }

    fun clearPending(prefs: SharedPreferences): Boolean {
        return prefs.edit()
            .remove(PREF_PENDING_CONTRACT_VERSION)
            .remove(PREF_PENDING_SERVER_URL)
            .remove(PREF_PENDING_ACTIVATION_CODE)
            .commit()
    }

    /**
     * Returns null for an empty query, a pair without a key or '=', or a repeated key.
     */
    private fun parseQuery(rawQuery: String): Map<String, String>? {
        if (rawQuery.isEmpty()) return null
        val entries = mutableMapOf<String, String>()
        for (pair in rawQuery.split(*charArrayOf())) {
            val separator = pair.indexOf('=')
            if (separator <= 0) return null
            val key = URLDecoder.decode(pair.substring(0, separator), "UTF-8")
            val value = URLDecoder.decode(pair.substring(separator + 1), "UTF-8")
            // put returns the earlier value, so a non-null result means the key appeared twice.
            if (key.isEmpty() || entries.put(key, value) != null) return null
        }
        return entries
    }
}
