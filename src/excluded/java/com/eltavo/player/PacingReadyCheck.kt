/*
 * Wraps the playlist controller's pacing-readiness query as a plain function from item id to
 * Boolean.
 */
package com.eltavo.player

import com.eltavo.player.player.PlaylistController

internal class PacingReadyCheck(
    private val controller: PlaylistController,
) : (String) -> Boolean {
    override fun invoke(itemId: String) = controller.isPacingItemReady(itemId)
}
