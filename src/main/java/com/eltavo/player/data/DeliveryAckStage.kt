package com.eltavo.player.data

/**
 * Pure delivery-ack stage model.
 * Stage flow: received → validated → prepared → applied (or failed from any non-applied stage).
 */
object DeliveryAckStage {
    enum class Stage(val wireValue: String) {
        RECEIVED("received"),
        VALIDATED("validated"),
        PREPARED("prepared"),
        APPLIED("applied"),
        FAILED("failed"),
    }

    enum class Transition {
        ADVANCE,
        ALREADY_AT_OR_PAST,
        OUT_OF_ORDER,
        TERMINAL,
    }

    /**
     * A null or unknown wire value gives null.
     */
    fun fromWire(value: String?): Stage? = Stage.entries.firstOrNull { it.wireValue == value }

    /** Ordinal on the delivery-ack track; higher means further along. */
    private val RANK = mapOf(
        Stage.RECEIVED to 1,
        Stage.VALIDATED to 2,
        Stage.PREPARED to 3,
        Stage.APPLIED to 4,
    )

    /** Whether a confirmed stage satisfies an expected threshold. */
    fun confirms(confirmed: Stage, expected: Stage): Boolean {
        // FAILED has no rank and getValue would throw, so it confirms only itself.
        if (confirmed == Stage.FAILED || expected == Stage.FAILED) {
            return confirmed == expected
        }
        return RANK.getValue(confirmed) >= RANK.getValue(expected)
    }

    /**
     * Returns how [next] should be applied relative to [current] last-sent stage.
     * [Stage.APPLIED] and [Stage.FAILED] are terminal — no further updates after completion.
     */
    fun evaluate(current: Stage?, next: Stage): Transition {
        if (current == Stage.APPLIED) return Transition.TERMINAL
        if (current == Stage.FAILED) {
            return if (next == Stage.FAILED) Transition.ALREADY_AT_OR_PAST else Transition.TERMINAL
        }
        // Failure may follow any non-terminal stage, bypassing rank order.
        if (next == Stage.FAILED) return Transition.ADVANCE
        // With nothing sent yet, rank 0 lets only RECEIVED advance.
        val currentRank = current?.let { RANK.getValue(it) } ?: 0
        val nextRank = RANK.getValue(next)
        if (currentRank >= nextRank) return Transition.ALREADY_AT_OR_PAST
        // A skipped stage, such as rank 0 straight to PREPARED (rank 3), is out of order; only the
        // next rank advances.
        if (nextRank != currentRank + 1) return Transition.OUT_OF_ORDER
        return Transition.ADVANCE
    }
}
