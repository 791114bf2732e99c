package com.eltavo.player.maintenance

object MaintenanceLogic {
    /**
     * A short readable duration, from the largest unit that is needed down to seconds; a part of
     * a second counts as a whole one, so 3_723_000 gives "1h 2m 3s" and 500 gives "1s". Zero or
     * less gives "0s".
     */
    fun describeRemaining(remainingMs: Long): String {
        val totalSeconds = if (remainingMs <= 0L) 0L else (remainingMs + 999L) / 1000L
        val hours = totalSeconds / 3600L
        val minutes = totalSeconds / 60L % 60L
        val seconds = totalSeconds % 60L
        return when {
            hours > 0L -> "${hours}h ${minutes}m ${seconds}s"
            minutes > 0L -> "${minutes}m ${seconds}s"
            else -> "${seconds}s"
        }
    }
}
