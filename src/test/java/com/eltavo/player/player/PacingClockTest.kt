package com.eltavo.player.player

import com.eltavo.player.player.PacingClock.Interval
import com.eltavo.player.player.PacingClock.IntervalKind
import com.eltavo.player.player.PacingClock.IntervalKind.DAY
import com.eltavo.player.player.PacingClock.IntervalKind.HOUR
import java.time.Instant
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PacingClockTest {
    private fun at(iso: String) = Instant.parse(iso).toEpochMilli()

    private fun assertInterval(now: String, kind: IntervalKind, zone: String, start: String, end: String, key: String) {
        val interval = PacingClock.deriveInterval(at(now), kind, TimeZone.getTimeZone(zone))
        assertEquals(Interval(at(start), at(end), key), interval)
    }

    @Test
    fun intervalsAreBucketedOnLocalTime() {
        assertTrue(PacingClock.selfCheck())
        assertInterval("2026-01-01T00:00:00Z", DAY, "Asia/Kolkata", "2025-12-31T18:30:00Z", "2026-01-01T18:30:00Z", "2026-01-01+0530")
        assertInterval("1969-12-31T23:59:59Z", HOUR, "UTC", "1969-12-31T23:00:00Z", "1970-01-01T00:00:00Z", "1969-12-31T23+0000")
    }

    @Test
    fun dstDaysAndRepeatedHoursKeepTheirLocalBoundaries() {
        // The spring-forward day lasts 23 hours and starts at midnight standard time.
        assertInterval("2026-03-08T16:00:00Z", DAY, "America/New_York", "2026-03-08T05:00:00Z", "2026-03-09T04:00:00Z", "2026-03-08-0500")
        // 01:30 comes twice on the fall-back night, once in each offset.
        assertInterval("2026-11-01T05:30:00Z", HOUR, "America/New_York", "2026-11-01T05:00:00Z", "2026-11-01T06:00:00Z", "2026-11-01T01-0400")
        assertInterval("2026-11-01T06:30:00Z", HOUR, "America/New_York", "2026-11-01T06:00:00Z", "2026-11-01T07:00:00Z", "2026-11-01T01-0500")
    }

    @Test
    fun keysKeepAsciiDigitsUnderAnArabicDefaultLocale() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"))
        try {
            assertTrue(PacingClock.selfCheck())
            assertInterval("2026-01-01T00:00:00Z", HOUR, "Asia/Kolkata", "2025-12-31T23:30:00Z", "2026-01-01T00:30:00Z", "2026-01-01T05+0530")
        } finally {
            Locale.setDefault(saved)
        }
    }
}
