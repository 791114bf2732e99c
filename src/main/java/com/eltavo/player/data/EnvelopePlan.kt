/*
 * Immutable plan record whose payload map has star-projected, untyped keys and values.
 */
package com.eltavo.player.data

data class EnvelopePlan(
    val id: String,
    val version: Long,
    val semanticHash: String,
    val compilerVersion: String,
    val payload: Map<*, *>,
)
