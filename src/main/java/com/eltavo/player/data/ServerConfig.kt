/*
 * Declares a single file-private string constant named TAG.
 */
package com.eltavo.player.data

private const val TAG = "ServerConfig"
