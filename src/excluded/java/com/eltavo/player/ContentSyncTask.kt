/*
 * Runs as a function object: it walks every assignment, skips widget entries and entries without a
 * content id, marks remote-URL content ready, and passes local content to the activity's download
 * coordinator. Only after the loop does it post work to the activity's handler. That posted work
 * starts the playlist unless a zone manager exists and reports zones.
 */
package com.eltavo.player

import android.os.Handler

import com.eltavo.player.player.PlaylistController
import com.eltavo.player.player.ZoneManager

import org.json.JSONArray
import org.json.JSONObject

/**
 * Queues downloads for assignments that are not widgets, then starts the playlist
 * on the main thread when no zones are active.
 */
internal class ContentSyncTask(
    private val assignments: JSONArray,
    private val activity: MainActivity,
    private val contentChanged: Boolean,
) : () -> Unit {
    override fun invoke() {
        for (index in 0 until assignments.length()) {
            val entry: JSONObject = assignments.getJSONObject(index)
            // The isNull check comes first so that a JSON null counts as absent and not as the
            // text "null".
            val widgetId = if (entry.isNull("widget_id")) "" else entry.optString("widget_id", "")
            if (widgetId.isNotEmpty()) continue
            val cid = if (entry.isNull("content_id")) "" else entry.optString("content_id", "")
            if (cid.isEmpty()) continue
            val fname = entry.optString("filename", "content")
            val remoteUrl = if (entry.isNull("remote_url")) null else entry.optString("remote_url", null)
            if (!remoteUrl.isNullOrEmpty()) {
                // Remote content needs no download; just confirm readiness once.
                activity.ackContentOnce(cid, "ready")
                continue
            }
            // Backoff is cleared only when content changed, and always before ensure is called for
            // the same id.
            if (contentChanged) activity.downloadCoordinator.resetBackoff(cid)
            activity.downloadCoordinator.ensure(cid, fname)
        }
        val handler: Handler = activity.handler
        handler.post {
            val manager: ZoneManager? = activity.zoneManager
            if (manager == null || !manager.hasZones()) {
                val controller: PlaylistController = activity.playlistController
                controller.startIfNeeded()
            }
        }
    }
}
