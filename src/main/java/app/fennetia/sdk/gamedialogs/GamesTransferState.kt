/*
 * Defines four game-transfer states with integer codes that ascend in declaration order; fromCode
 * maps a code back by linear search.
 */
package app.fennetia.sdk.gamedialogs

enum class GamesTransferState(val code: Int) {
    NO_TRANSFER(0),
    NEEDS_TRANSFER(1),
    TRANSFER_COMPLETED(2),
    TRANSFER_PROCESS_ENDED(3);

    companion object {
        /** Unknown codes fall back to NO_TRANSFER. */
        fun fromCode(code: Int): GamesTransferState = entries.find { it.code == code } ?: NO_TRANSFER
    }
}
