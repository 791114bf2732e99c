/*
 * A shared zero-argument task that does nothing when invoked.
 */
package com.eltavo.player

internal val NoOpTask: () -> Unit = {}
