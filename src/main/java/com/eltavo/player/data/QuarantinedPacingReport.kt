/*
 * Holds a rejected pacing report with its status, optional error and rejection time.
 */
package com.eltavo.player.data

import com.eltavo.player.player.PacingIntervalReport

data class QuarantinedPacingReport(
    val report: PacingIntervalReport,
    val status: String,
    val error: String?,
    val rejectedAtMs: Long,
)
