package com.eltavo.player.player

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Derives pacing intervals (hour or day buckets) from wall-clock time in a given time zone.
 *
 * Interval starts are bucketed on local time and converted back to UTC instants using the
 * offset observed at the computed boundary. When the offset differs (DST), the start is
 * recomputed with the boundary offset.
 *
 * Self-test:
 *   PacingClock.selfCheck() → Boolean
 *   deriveInterval(3723456L, HOUR, UTC) → Interval(3600000, 7200000, "1970-01-01T01+0000")
 */
object PacingClock {

    enum class IntervalKind { HOUR, DAY }

    data class Interval(
        val intervalStartMs: Long,
        val intervalEndMs: Long,
        val intervalKey: String,
    )

    private const val HOUR_MS = 3_600_000L
    private const val DAY_MS = 86_400_000L

    private fun unitMs(kind: IntervalKind): Long = when (kind) {
        IntervalKind.HOUR -> HOUR_MS
        IntervalKind.DAY -> DAY_MS
    }

    private fun offsetAt(utcMs: Long, tz: TimeZone): Long = tz.getOffset(utcMs).toLong()

    private fun computeIntervalStart(nowMs: Long, unit: Long, tz: TimeZone): Pair<Long, Long> {
        val offsetAtStart = offsetAt(nowMs, tz)
        // floorDiv rounds down for negative local times too. For example, 3_723_456 with offset 0
        // gives bucket 3_600_000.
        val localBucket = Math.floorDiv(nowMs + offsetAtStart, unit) * unit
        var start = localBucket - offsetAtStart
        val offsetAtBoundary = offsetAt(start, tz)
        // If the local-midnight or hour boundary lies on the other side of a DST switch, the start
        // is rebuilt with the offset in force at that boundary, and that offset is returned for
        // the key.
        if (offsetAtBoundary != offsetAtStart) {
            start = localBucket - offsetAtBoundary
        }
        return start to offsetAtBoundary
    }

    private fun offsetString(offMs: Long): String {
        val sign = if (offMs < 0) "-" else "+"
        val abs = abs(offMs)
        val h = abs / HOUR_MS
        // For example, -19_800_000 ms gives "-0530".
        val m = abs / 60_000L % 60L
        return "$sign${"%02d".format(Locale.ROOT, h)}${"%02d".format(Locale.ROOT, m)}"
    }

    private fun intervalKey(startMs: Long, offMs: Long, kind: IntervalKind): String {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            // Shifting by the offset and reading in UTC yields local wall-clock fields.
            timeInMillis = startMs + offMs
        }
        val y = cal.get(Calendar.YEAR)
        // Calendar months are zero-based.
        val mo = cal.get(Calendar.MONTH) + 1
        val d = cal.get(Calendar.DAY_OF_MONTH)
        val h = cal.get(Calendar.HOUR_OF_DAY)
        val datePart = "%04d-%02d-%02d".format(Locale.ROOT, y, mo, d)
        return when (kind) {
            IntervalKind.HOUR -> datePart + "T" + "%02d".format(Locale.ROOT, h) + offsetString(offMs)
            IntervalKind.DAY -> datePart + offsetString(offMs)
        }
    }

    fun deriveInterval(nowMs: Long, kind: IntervalKind, tz: TimeZone): Interval {
        val unit = unitMs(kind)
        val (start, offMs) = computeIntervalStart(nowMs, unit, tz)

        // Step forward until the next computed interval start lies after this one.
        var candidateT = start + unit
        var candidateEnd = computeIntervalStart(candidateT, unit, tz).first
        var iters = 0
        // Near a DST switch, start + unit can fall back into the same interval, so the search
        // steps further ahead and throws after a few tries rather than loop.
        while (candidateEnd <= start) {
            candidateT += unit
            candidateEnd = computeIntervalStart(candidateT, unit, tz).first
            iters++
            if (iters > 4) error("interval end search did not converge")
        }

        return Interval(start, candidateEnd, intervalKey(start, offMs, kind))
    }

    /**
     * Checks a fixed UTC hour vector; returns false on mismatch or any failure.
     */
    fun selfCheck(): Boolean = runCatching {
        val utc = TimeZone.getTimeZone("UTC")

        val interval = deriveInterval(3_723_456L, IntervalKind.HOUR, utc)
        interval.intervalStartMs == 3_600_000L &&
            interval.intervalEndMs == 7_200_000L &&
            interval.intervalKey == "1970-01-01T01+0000"
    }.getOrElse { false }

}
