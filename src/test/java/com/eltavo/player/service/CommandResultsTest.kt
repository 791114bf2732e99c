/*
 * Checks how command attempts become wire results. CommandOutcome.fromAttempt and fromResult wrap
 * a block, fromApplied turns a flag into an outcome, and relaunch and update-check outcomes
 * convert through toCommandOutcome. The envelope builders then pair an outcome or a receipt with a
 * command id. The assertions compare whole values, so any change to a payload's fields or
 * formatting shows up here.
 */
package com.eltavo.player.service

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CommandResultsTest {
    @Test
    fun commandOutcomesBecomeResultPayloads() {
        // A block that returns normally yields an applied outcome, and its payload carries no
        // detail.
        val applied = CommandOutcome.fromAttempt { }
        assertEquals(CommandResultEnvelope.Payload("cmd-1", "applied", null), CommandResultEnvelope.build("cmd-1", applied))
        // A thrown exception becomes failed, with the exception message as the detail.
        val failed = CommandOutcome.fromAttempt { throw IllegalStateException("no display") }
        assertEquals(CommandResultEnvelope.Payload("cmd-2", "failed", "no display"), CommandResultEnvelope.build("cmd-2", failed))
        // A blank or null command id produces no payload at all rather than one with an empty id.
        assertNull(CommandResultEnvelope.build("", applied))
        assertNull(CommandResultEnvelope.build(null, applied))

        // The ack builder trims both values, so " cmd-3 " becomes "cmd-3" and "r-1\n" becomes
        // "r-1"; a whitespace-only receipt or a null id yields null.
        assertEquals(UpdateCommandAckEnvelope.Payload("cmd-3", "r-1"), UpdateCommandAckEnvelope.build(" cmd-3 ", "r-1\n"))
        assertNull(UpdateCommandAckEnvelope.build("cmd-3", "  "))
        assertNull(UpdateCommandAckEnvelope.build(null, "r-1"))
    }

    @Test
    fun outcomesMapEachCaseToItsWireState() {
        // fromResult catches an Error as well as an Exception, and a throwable without a message
        // leaves the detail null.
        assertEquals(CommandOutcome.Failed(null), CommandOutcome.fromResult { throw Error() })
        // When the block returns an outcome, that outcome is passed through unchanged.
        assertEquals(CommandOutcome.Unsupported("busy"), CommandOutcome.fromResult { CommandOutcome.Unsupported("busy") })
        // The reason is dropped when the flag is true and is used only as the Unsupported detail.
        assertEquals(CommandOutcome.Applied, CommandOutcome.fromApplied(true, "ignored"))
        assertEquals(CommandOutcome.Unsupported("no api"), CommandOutcome.fromApplied(false, "no api"))

        // A launch reports applied with its mode wrapped as "launched (activity)", and a
        // notification-only relaunch still maps to the applied wire value.
        assertEquals(CommandOutcome.AppliedWith("launched (activity)"), RelaunchOutcome.Launched("activity").toCommandOutcome())
        assertEquals("applied", RelaunchOutcome.NotificationOnly("background").toCommandOutcome().wireValue)
        assertEquals(CommandOutcome.Failed("denied"), RelaunchOutcome.Failed("denied").toCommandOutcome())
        // Maintenance suppression is unsupported, with the remaining time in the detail. Worked:
        // 3,723,001 ms is 1h 2m 3s plus 1 ms, shown as 4s, so a partial second rounds up; 300,000
        // ms shows 5m 0s without hours; a negative remainder shows 0s.
        fun maintenance(remainingMs: Long) = RelaunchOutcome.SuppressedByMaintenance(remainingMs).toCommandOutcome()
        assertEquals(
            CommandOutcome.Unsupported("maintenance mode active (1h 2m 4s) — foreground recovery deliberately withheld"),
            maintenance(3_723_001L),
        )
        assertEquals("maintenance mode active (5m 0s) — foreground recovery deliberately withheld", maintenance(300_000L).detail)
        assertEquals("maintenance mode active (0s) — foreground recovery deliberately withheld", maintenance(-5L).detail)

        // Only Started counts as applied. Coalesced and the device-owner stand-down are
        // unsupported, while a missing configuration or a start error is failed, with the error
        // behind a fixed prefix.
        assertEquals("applied", UpdateCheckOutcome.Started.toCommandOutcome().wireValue)
        assertEquals("unsupported", UpdateCheckOutcome.Coalesced.toCommandOutcome().wireValue)
        assertEquals("unsupported", UpdateCheckOutcome.StoodDownForDeviceOwner.toCommandOutcome().wireValue)
        assertEquals("failed", UpdateCheckOutcome.NotConfigured.toCommandOutcome().wireValue)
        assertEquals(
            CommandOutcome.Failed("the update check could not be started: offline"),
            UpdateCheckOutcome.CouldNotStart("offline").toCommandOutcome(),
        )
    }
}
