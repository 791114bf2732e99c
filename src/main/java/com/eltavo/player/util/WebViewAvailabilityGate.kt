/*
 * Allows construction when the cached result is null or true; only a cached false blocks it.
 */
package com.eltavo.player.util

object WebViewAvailabilityGate {
    fun shouldAttemptConstruction(cached: Boolean?): Boolean = cached != false
}
